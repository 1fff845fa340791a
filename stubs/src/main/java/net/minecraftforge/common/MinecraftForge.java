// Stand-in for Forge 47's MinecraftForge: the game's event bus; the launcher makes a new one at each start.
package net.minecraftforge.common;

import net.minecraftforge.eventbus.api.IEventBus;

public class MinecraftForge {
    /**
     * Unlike Forge's, this field is not final.
     */
    public static IEventBus EVENT_BUS = new IEventBus();
}
