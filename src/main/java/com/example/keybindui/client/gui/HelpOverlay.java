/*
 * Draws a fixed panel of translated lines whose keys are built from LINES. It stays active from
 * open until the next key press or click handed to it, and both handlers report the event as
 * consumed.
 */
package com.example.keybindui.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;

/** What the screen offers, in brief; any key or click closes it. */
public class HelpOverlay {

    /**
     * Each entry is the suffix of a keybindui.help translation key, and every entry adds 12 px to
     * the panel height.
     */
    private static final String[] LINES = {"sidebar", "sidebar2", "search", "search2", "record", "record2",
            "conflicts", "conflicts2", "favorites", "keys", "close"};
    private static final int W = 400;

    private boolean active;

    public void open() { active = true; }

    public boolean isActive() { return active; }

    public boolean keyPressed(int keyCode) {
        active = false;
        return true;
    }

    public boolean mouseClicked() {
        active = false;
        return true;
    }

    public void render(GuiGraphics g, int width, int height, int mouseX, int mouseY) {
        Font font = Minecraft.m_91087_().f_91062_;
        // 34 px of frame plus 12 px per line: the 11 entries give 166 px.
        int[] p = Theme.panel(g, width, height, W, 34 + 12 * LINES.length);
        g.m_280137_(font, Lang.t("keybindui.help.title"), width / 2, p[1] + 10, Theme.ACCENT);
        for (int i = 0; i < LINES.length; i++) {
            g.m_280056_(font, Lang.t("keybindui.help." + LINES[i]), p[0] + 12, p[1] + 26 + 12 * i, 0xFFD1D5DB, false);
        }
    }
}
