/*
 * Holds one pending confirmation. open stores the title, the lines and the callback, and the
 * overlay counts as active for as long as that callback is non-null. The owning screen must
 * forward keys, clicks and rendering while isActive is true. Both input methods return true, so
 * the overlay consumes every event. Button positions are recomputed from the screen size on each
 * click and each render, which keeps the click targets on the drawn panel.
 */
package com.example.keybindui.client.gui;

import com.example.keybindui.client.gui.widget.FlatButton;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** Asks before a bulk change: the lines it affects over confirm and cancel. Enter confirms, Esc cancels. */
public class ConfirmOverlay {

    /**
     * W is the panel width. MAX_LINES caps how many lines count toward the panel height.
     */
    private static final int W = 320, MAX_LINES = 8;

    private final FlatButton confirmBtn = new FlatButton(0, 0, 100, 20,
            Component.m_237115_("keybindui.confirm.yes"), this::confirm).danger();
    private final FlatButton cancelBtn = new FlatButton(0, 0, 100, 20,
            Component.m_237115_("keybindui.confirm.no"), this::cancel);
    private String title = "";
    private List<String> lines = List.of();
    private Runnable onConfirm;

    /**
     * Passing a null callback leaves the overlay inactive, because activity is judged only by
     * onConfirm.
     */
    public void open(String title, List<String> lines, Runnable onConfirm) {
        this.title = title;
        this.lines = lines;
        this.onConfirm = onConfirm;
    }

    public boolean isActive() { return onConfirm != null; }

    public boolean keyPressed(int keyCode) {
        // Any other key is swallowed without effect.
        if (keyCode == 257 || keyCode == 335) confirm();
        else if (keyCode == 256) cancel();
        return true;
    }

    public boolean mouseClicked(double mouseX, double mouseY, int width, int height) {
        layout(width, height);
        // Cancel is tried only when confirm did not take the click. Clicks that land elsewhere are
        // still consumed.
        if (!confirmBtn.m_6375_(mouseX, mouseY, 0)) cancelBtn.m_6375_(mouseX, mouseY, 0);
        return true;
    }

    private void confirm() {
        // The callback is cleared before it runs, so the overlay is already inactive during the
        // call. The callback can therefore open a new confirmation without having it wiped
        // afterwards.
        Runnable run = onConfirm;
        onConfirm = null;
        run.run();
    }

    private void cancel() { onConfirm = null; }

    // A long list shows one line fewer, then how many more.
    private int shown() { return lines.size() > MAX_LINES ? MAX_LINES - 1 : lines.size(); }

    /**
     * Example: 3 lines give 64 + 36 = 100 px, and 12 lines are capped at 8, giving 160 px.
     */
    private int height() { return 64 + 12 * Math.min(lines.size(), MAX_LINES); }

    private void layout(int width, int height) {
        // The panel is centred with height(), so (height + height()) / 2 is its bottom edge; the
        // buttons sit 28 px above it.
        int y = (height + height()) / 2 - 28;
        confirmBtn.m_264152_(width / 2 - 104, y);
        cancelBtn.m_264152_(width / 2 + 4, y);
    }

    public void render(GuiGraphics g, int width, int height, int mouseX, int mouseY) {
        Font font = Minecraft.m_91087_().f_91062_;
        int[] p = Theme.panel(g, width, height, W, height());
        int cx = width / 2, y = p[1] + 18;
        g.m_280137_(font, title, cx, p[1] + 10, Theme.ACCENT);
        // y is advanced before each draw, so the first line lands at panel top + 30, below the
        // title at + 10.
        for (int i = 0; i < shown(); i++) g.m_280137_(font, lines.get(i), cx, y += 12, 0xFFF3F4F6);
        // Example: 10 lines show 7, then a note for the 3 more.
        if (shown() < lines.size()) g.m_280137_(font, Lang.t("keybindui.confirm.more", lines.size() - shown()), cx, y + 12, 0xFF9CA3AF);
        layout(width, height);
        confirmBtn.m_88315_(g, mouseX, mouseY, 0);
        cancelBtn.m_88315_(g, mouseX, mouseY, 0);
    }
}
