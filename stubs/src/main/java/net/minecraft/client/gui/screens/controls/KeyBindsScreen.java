// Stand-in for Minecraft 1.20.1's vanilla Key Binds screen: a plain screen that Done or Esc leaves.
package net.minecraft.client.gui.screens.controls;

import net.minecraft.client.Options;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class KeyBindsScreen extends Screen {
    private final Screen lastScreen;

    public KeyBindsScreen(Screen lastScreen, Options options) {
        super(Component.m_237115_("controls.keybinds.title"));
        this.lastScreen = lastScreen;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.m_280137_(f_96547_, Component.m_237115_("controls.keybinds.title").getString(), f_96543_ / 2, 8, 0xFFFFFFFF);
    }

    @Override
    public void m_7379_() { f_96541_.m_91152_(lastScreen); }
}
