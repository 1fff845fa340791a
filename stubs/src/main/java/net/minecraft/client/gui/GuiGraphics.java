// Stand-in for Minecraft 1.20.1's GuiGraphics: renders as text. It keeps each string drawn and where, drops
// what the scissor cuts, and lets an opaque fill hide the strings drawn before it under it.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class GuiGraphics {
    public record Text(int x, int y, String text, int color) {}

    private final List<Text> texts = new ArrayList<>();
    private int[] scissor;

    public List<Text> texts() { return texts; }

    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        if (color >>> 24 != 0xFF) return;
        texts.removeIf(t -> t.x >= x1 && t.x < x2 && t.y >= y1 && t.y < y2 && visible(t.x, t.y));
    }

    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        if (!text.isEmpty() && visible(x, y)) texts.add(new Text(x, y, text, color));
        return x + font.m_92895_(text);
    }

    public void m_280137_(Font font, String text, int centerX, int y, int color) {
        m_280056_(font, text, centerX - font.m_92895_(text) / 2, y, color, true);
    }

    public void m_280588_(int x1, int y1, int x2, int y2) { scissor = new int[]{x1, y1, x2, y2}; }

    public void m_280618_() { scissor = null; }

    private boolean visible(int x, int y) {
        return scissor == null || x >= scissor[0] && x < scissor[2] && y >= scissor[1] && y < scissor[3];
    }

    /** One line for each y, top to bottom: the y, then each string at that height as x:text. */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        int lastY = Integer.MIN_VALUE;
        for (Text t : texts.stream().sorted(Comparator.comparingInt(Text::y).thenComparingInt(Text::x)).toList()) {
            if (t.y != lastY) sb.append(lastY == Integer.MIN_VALUE ? "" : "\n").append(String.format("%4d", t.y));
            sb.append("  ").append(t.x).append(':').append(t.text);
            lastY = t.y;
        }
        return sb.append('\n').toString();
    }
}
