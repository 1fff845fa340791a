// Stand-in for Minecraft 1.20.1's Minecraft: the font, the options and the open screen; no window, no world.
package net.minecraft.client;

import java.io.File;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;

public class Minecraft {
    /** The GUI-scaled size of the window that screens are laid out in. */
    public static final int WIDTH = 640, HEIGHT = 360;
    private static Minecraft instance;

    public final Font f_91062_ = new Font();
    public final File f_91069_;
    public final Options f_91066_;
    public Screen f_91080_;

    public Minecraft(File gameDirectory) {
        instance = this;
        f_91069_ = gameDirectory;
        f_91066_ = new Options(gameDirectory);
    }

    public static Minecraft m_91087_() { return instance; }

    /** setScreen: null means back in game. */
    public void m_91152_(Screen screen) {
        if (screen != null) {
            ScreenEvent.Opening event = new ScreenEvent.Opening(f_91080_, screen);
            MinecraftForge.EVENT_BUS.post(event);
            screen = event.getNewScreen();
        }
        f_91080_ = screen;
        if (screen != null) screen.m_6575_(this, WIDTH, HEIGHT);
    }
}
