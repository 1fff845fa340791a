/*
 * A switch that flips its state on each click and passes the new value to the callback. It draws a
 * 20x10 track, a knob that slides to show the state, and the label to the right.
 */
package com.example.keybindui.client.gui.widget;

import com.example.keybindui.client.gui.Theme;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarratedElementType;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

/** A switch with its label; a click flips it. */
public class ToggleButton extends AbstractWidget {

    private final Consumer<Boolean> onChange;
    private boolean on;

    public ToggleButton(int x, int y, int w, int h, Component message, boolean initial, Consumer<Boolean> onChange) {
        super(x, y, w, h, message);
        this.on = initial;
        this.onChange = onChange;
    }

    @Override
    public void m_5716_(double mouseX, double mouseY) {
        // The state is flipped before the callback runs, so the callback receives the new value.
        on = !on;
        onChange.accept(on);
    }

    @Override
    protected void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        int x = m_252754_(), y = m_252907_() + (f_93619_ - 10) / 2;
        g.m_280509_(x, y, x + 20, y + 10, on ? Theme.ACCENT : 0xFF2B2B36);
        // The 8x8 knob sits at the left end when off and at the right end when on.
        g.m_280509_(on ? x + 11 : x + 1, y + 1, on ? x + 19 : x + 9, y + 9, 0xFFF3F4F6);
        // The label is accent-coloured when on, brighter when hovered, and grey otherwise.
        g.m_280056_(Minecraft.m_91087_().f_91062_, m_6035_().getString(), x + 26, y + 1,
                on ? Theme.ACCENT : m_5953_(mouseX, mouseY) ? 0xFFF3F4F6 : 0xFF9CA3AF, false);
    }

    @Override
    protected void m_168797_(NarrationElementOutput output) { output.m_169146_(NarratedElementType.TITLE, m_6035_()); }
}
