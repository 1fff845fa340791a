/*
 * Shows a modal list of binding pairs, each row with buttons built from its actions, above a close
 * button. open keeps at most MAX_ROWS rows, builds one button list per kept row and sets the
 * footer. layout then right-aligns each row's buttons for the current screen size; mouseClicked
 * and render both call it first, so hit tests match what is drawn. The overlay stays active until
 * close runs, from the button or from Esc.
 */
package com.example.keybindui.client.gui;

import com.example.keybindui.client.gui.widget.FlatButton;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** Lists pairs of bindings, left ↔ right, each with its actions; Esc or Close closes it. */
public class ConflictReviewOverlay {

    /**
     * danger switches the action's button to its danger() styling.
     */
    public record Action(String label, Runnable run, boolean danger) {}

    /**
     * left and right are joined with a two-way arrow when drawn, and the text is shortened to fit
     * before the row's buttons.
     */
    public record Row(String left, String right, List<Action> actions) {}

    private static final int W = 440, ROW_H = 20, MAX_ROWS = 8;

    private final FlatButton closeBtn = new FlatButton(0, 0, 80, 20, Component.m_237115_("keybindui.review.close"), this::close);
    private final List<List<FlatButton>> rowButtons = new ArrayList<>();
    private boolean active;
    private String title = "";
    // The empty text, or how many rows a long list leaves out.
    private String footer = "";
    private List<String> notes = List.of();
    private List<Row> rows = List.of();

    public void open(String title, List<String> notes, List<Row> rows, String emptyText) {
        Font font = Minecraft.m_91087_().f_91062_;
        this.title = title;
        this.notes = notes;
        // subList is a view of the caller's list, so that list must not be structurally changed
        // while the overlay holds it.
        this.rows = rows.subList(0, Math.min(rows.size(), MAX_ROWS));
        // Example: 11 rows keep 8 and set a footer for 3 more. No rows show emptyText. 1 to 8 rows
        // leave the footer empty, so the panel adds no footer height.
        this.footer = rows.isEmpty() ? emptyText : rows.size() > MAX_ROWS ? Lang.t("keybindui.confirm.more", rows.size() - MAX_ROWS) : "";
        rowButtons.clear();
        for (Row row : this.rows) {
            List<FlatButton> buttons = new ArrayList<>();
            for (Action a : row.actions()) {
                // Each button is as wide as its label plus 12 px.
                FlatButton b = new FlatButton(0, 0, font.m_92895_(a.label()) + 12, 16, Component.m_237113_(a.label()), a.run());
                buttons.add(a.danger() ? b.danger() : b);
            }
            rowButtons.add(buttons);
        }
        active = true;
    }

    public void close() { active = false; }

    public boolean isActive() { return active; }

    public boolean keyPressed(int keyCode) {
        if (keyCode == 256) close();
        return true;
    }

    public boolean mouseClicked(double mouseX, double mouseY, int width, int height) {
        layout(width, height);
        // The first button that takes the click ends the search. True is returned either way, so
        // every click is consumed.
        if (closeBtn.m_6375_(mouseX, mouseY, 0)) return true;
        for (List<FlatButton> buttons : rowButtons) {
            for (FlatButton b : buttons) if (b.m_6375_(mouseX, mouseY, 0)) return true;
        }
        return true;
    }

    /**
     * Example: 2 notes, 3 rows and a footer give 58 + 24 + 60 + 14 = 156 px.
     */
    private int height() { return 58 + 12 * notes.size() + ROW_H * rows.size() + (footer.isEmpty() ? 0 : 14); }

    /** Places the buttons; returns the top of the first row. */
    private int layout(int width, int height) {
        // Rows begin below the title and the notes: 24 px plus 12 px per note from the top of the
        // centred panel.
        int top = (height - height()) / 2 + 24 + 12 * notes.size();
        int right = (width + W) / 2 - 10;
        for (int i = 0; i < rowButtons.size(); i++) {
            int x = right;
            // The first pass steps left from right by each button's width plus a 4 px gap to find
            // where the row starts. The second pass places the buttons left to right from there,
            // so the last one ends exactly at right.
            for (FlatButton b : rowButtons.get(i)) x -= b.m_5711_() + 4;
            for (FlatButton b : rowButtons.get(i)) {
                b.m_264152_(x + 4, top + i * ROW_H);
                x += b.m_5711_() + 4;
            }
        }
        closeBtn.m_264152_(width / 2 - 40, (height + height()) / 2 - 28);
        return top;
    }

    public void render(GuiGraphics g, int width, int height, int mouseX, int mouseY) {
        Font font = Minecraft.m_91087_().f_91062_;
        int[] p = Theme.panel(g, width, height, W, height());
        int cx = width / 2, top = layout(width, height);
        g.m_280137_(font, title, cx, p[1] + 10, Theme.ACCENT);
        for (int i = 0; i < notes.size(); i++) g.m_280137_(font, notes.get(i), cx, p[1] + 24 + 12 * i, 0xFF9CA3AF);
        for (int i = 0; i < rows.size(); i++) {
            List<FlatButton> buttons = rowButtons.get(i);
            // Row text may run up to 16 px short of the row's leftmost button, or across the
            // panel's inner width when the row has no buttons.
            int textW = buttons.isEmpty() ? W - 20 : buttons.get(0).m_252754_() - p[0] - 16;
            String text = rows.get(i).left() + " ↔ " + rows.get(i).right();
            // Text wider than textW is passed to m_92834_ with 15 px less room and then ends in
            // "...".
            g.m_280056_(font, font.m_92895_(text) > textW ? font.m_92834_(text, textW - 15) + "..." : text, p[0] + 10, top + i * ROW_H + 4, 0xFFF3F4F6, false);
            for (FlatButton b : buttons) b.m_88315_(g, mouseX, mouseY, 0);
        }
        // Drawn even when empty, just below the last kept row.
        g.m_280137_(font, footer, cx, top + ROW_H * rows.size() + 2, 0xFF6B7280);
        closeBtn.m_88315_(g, mouseX, mouseY, 0);
    }
}
