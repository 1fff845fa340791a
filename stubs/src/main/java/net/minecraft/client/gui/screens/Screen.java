// Stand-in for Minecraft 1.20.1's Screen: widgets in order, one focused; Esc closes.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected Minecraft f_96541_;
    public int f_96543_, f_96544_;
    protected Font f_96547_;
    private final List<AbstractWidget> children = new ArrayList<>();
    private AbstractWidget focused;

    protected Screen(Component title) {}

    /** init(minecraft, width, height) */
    public void m_6575_(Minecraft minecraft, int width, int height) {
        f_96541_ = minecraft;
        f_96547_ = minecraft.f_91062_;
        f_96543_ = width;
        f_96544_ = height;
        children.clear();
        focused = null;
        m_7856_();
    }

    protected void m_7856_() {}

    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        for (AbstractWidget w : children) w.m_88315_(g, mouseX, mouseY, partialTick);
    }

    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Esc closes without consulting m_7043_, which vanilla checks first; the Tab and arrow-key
        // focus navigation of vanilla screens is absent here.
        if (keyCode == 256) {
            m_7379_();
            return true;
        }
        return focused != null && focused.m_7933_(keyCode, scanCode, modifiers);
    }

    /** keyReleased: no widget here acts on a release. */
    public boolean m_7920_(int keyCode, int scanCode, int modifiers) { return false; }

    public boolean m_5534_(char c, int modifiers) { return focused != null && focused.m_5534_(c, modifiers); }

    public boolean m_6375_(double mouseX, double mouseY, int button) {
        for (AbstractWidget w : children) {
            if (w.m_6375_(mouseX, mouseY, button)) {
                m_7522_(w);
                return true;
            }
        }
        return false;
    }

    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Every widget is offered the scroll in turn, whereas vanilla offers it only to the widget
        // under the cursor.
        for (AbstractWidget w : children) if (w.m_6050_(mouseX, mouseY, delta)) return true;
        return false;
    }

    /** onClose: back to the game. */
    public void m_7379_() { f_96541_.m_91152_(null); }

    public boolean m_7043_() { return true; }

    protected <T extends AbstractWidget> T m_142416_(T widget) {
        children.add(widget);
        return widget;
    }

    protected void m_264313_(AbstractWidget widget) { m_7522_(widget); }

    public void m_7522_(AbstractWidget widget) {
        if (focused != null) focused.m_93692_(false);
        focused = widget;
        if (widget != null) widget.m_93692_(true);
    }
}
