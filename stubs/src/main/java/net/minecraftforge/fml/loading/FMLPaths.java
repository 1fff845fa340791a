// Stand-in for Forge 47's FMLPaths: the config folder inside the game directory.
package net.minecraftforge.fml.loading;

import java.nio.file.Path;

import net.minecraft.client.Minecraft;

public enum FMLPaths {
    /**
     * Only CONFIGDIR here; Forge also has GAMEDIR and MODSDIR.
     */
    CONFIGDIR;

    public Path get() { return Minecraft.m_91087_().f_91069_.toPath().resolve("config"); }
}
