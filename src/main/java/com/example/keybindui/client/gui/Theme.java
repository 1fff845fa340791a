package com.example.keybindui.client.gui;

import net.minecraft.client.gui.GuiGraphics;

public final class Theme {

    public static final int ACCENT = 0xFF10B981;
    private static final int[] BADGES = {0xFF10B981, 0xFF3B82F6, 0xFFF59E0B, 0xFFEF4444, 0xFF8B5CF6, 0xFFEC4899, 0xFF14B8A6, 0xFFF97316};

    private Theme() {}

    /** A 1-pixel outline just inside the rectangle. */
    public static void border(GuiGraphics g, int x1, int y1, int x2, int y2, int color) {
        g.m_280509_(x1, y1, x2, y1 + 1, color);
        g.m_280509_(x1, y2 - 1, x2, y2, color);
        g.m_280509_(x1, y1 + 1, x1 + 1, y2 - 1, color);
        g.m_280509_(x2 - 1, y1 + 1, x2, y2 - 1, color);
    }

    /** A 7x7 pixel star. */
    public static void star(GuiGraphics g, int x, int y, int color) {
        g.m_280509_(x + 3, y, x + 4, y + 2, color);
        g.m_280509_(x, y + 2, x + 7, y + 3, color);
        g.m_280509_(x + 1, y + 3, x + 6, y + 5, color);
        g.m_280509_(x + 1, y + 5, x + 3, y + 7, color);
        g.m_280509_(x + 4, y + 5, x + 6, y + 7, color);
    }

    /** The same colour for the same mod, from a small palette. */
    public static int badgeColor(String key) { return BADGES[Math.floorMod(String.valueOf(key).hashCode(), BADGES.length)]; }

    /** A modal panel centred over a dimmed screen; returns its top-left corner. */
    public static int[] panel(GuiGraphics g, int width, int height, int w, int h) {
        int x = (width - w) / 2, y = (height - h) / 2;
        g.m_280509_(0, 0, width, height, 0xAA000000);
        g.m_280509_(x, y, x + w, y + h, 0xFF12121A);
        border(g, x, y, x + w, y + h, ACCENT);
        return new int[]{x, y};
    }
}
