// Stand-in for Forge 47's ModContainer: a loaded mod's info.
package net.minecraftforge.fml;

import net.minecraftforge.forgespi.language.IModInfo;

public class ModContainer {
    private final String displayName;

    ModContainer(String displayName) { this.displayName = displayName; }

    public IModInfo getModInfo() { return () -> displayName; }
}
