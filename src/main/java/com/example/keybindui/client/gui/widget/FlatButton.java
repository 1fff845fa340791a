/*
 * A flat button that fills its bounds with one colour, or a lighter one under the mouse, draws its
 * label centred and runs the given Runnable when clicked. danger and primary replace the three
 * colours and return the same button, so they chain after the constructor.
 */
package com.example.keybindui.client.gui.widget;

import com.example.keybindui.client.gui.Theme;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarratedElementType;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

public class FlatButton extends AbstractWidget {

    private final Runnable onPress;
    private int background = 0xFF1E1E26, hover = 0xFF282835, text = 0xFFD1D5DB;

    public FlatButton(int x, int y, int w, int h, Component message, Runnable onPress) {
        super(x, y, w, h, message);
        this.onPress = onPress;
    }

    public FlatButton danger() {
        background = 0xFF3A1D22; hover = 0xFF4C232A; text = 0xFFF87171;
        return this;
    }

    public FlatButton primary() {
        background = Theme.ACCENT; hover = 0xFF34D399; text = 0xFF052E21;
        return this;
    }

    /**
     * Reached through the widget's click check, so only a left click inside the bounds runs
     * onPress.
     */
    @Override
    public void m_5716_(double mouseX, double mouseY) { onPress.run(); }

    @Override
    protected void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        Font font = Minecraft.m_91087_().f_91062_;
        int x = m_252754_(), y = m_252907_();
        g.m_280509_(x, y, x + f_93618_, y + f_93619_, m_5953_(mouseX, mouseY) ? hover : background);
        // The label is cut to fit the width less 4 pixels, which keeps text off the edges.
        String label = font.m_92834_(m_6035_().getString(), f_93618_ - 4);
        // Centres the 8-pixel line vertically: on a 20-high button it sits 6 pixels down.
        g.m_280137_(font, label, x + f_93618_ / 2, y + (f_93619_ - 8) / 2, text);
    }

    @Override
    protected void m_168797_(NarrationElementOutput output) { output.m_169146_(NarratedElementType.TITLE, m_6035_()); }
}
