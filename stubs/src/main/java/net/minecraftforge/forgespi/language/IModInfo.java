// Stand-in for Forge 47's IModInfo: what mods.toml says of a mod.
package net.minecraftforge.forgespi.language;

public interface IModInfo {
    /**
     * Forge's IModInfo also has getModId, getVersion and more.
     */
    String getDisplayName();
}
