/*
 * A scrolling widget that setSections lays out once, into parallel lists of items and their tops
 * in content space. Rendering, hit tests and selection then read those lists, offset by the scroll
 * position. A left click on a row is routed by column to the favourite, record, resolve or unbind
 * callback from setCallbacks. Keyboard moves arrive only through navKeyPressed, which the owning
 * screen must call. setSections must run again whenever the entries change, with ensureSelection
 * after it to keep the selection on a listed row.
 */
package com.example.keybindui.client.gui.widget;

import com.example.keybindui.client.gui.Lang;
import com.example.keybindui.client.gui.Theme;
import com.example.keybindui.client.keybind.KeybindEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarratedElementType;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

/** The bindings, by section: a row has the favourite star, name, mod, conflict mark, key and unbind button. */
public class KeybindGrid extends AbstractWidget {

    public record Section(String title, List<KeybindEntry> entries) {}

    /**
     * PAD insets the content on every side. TITLE_H and ROW_H are the heights taken by a title and
     * by an entry. KEY_W and MARK_W are the widths of the key box and the conflict mark.
     * SCROLL_SPEED is the number of pixels per wheel unit.
     */
    private static final int PAD = 8, TITLE_H = 16, ROW_H = 24, KEY_W = 100, MARK_W = 12, SCROLL_SPEED = 24;

    // A section title (String) or a KeybindEntry, each with its top in content coordinates.
    private final List<Object> items = new ArrayList<>();
    /**
     * Index for index with items.
     */
    private final List<Integer> tops = new ArrayList<>();
    /**
     * Only the entries, in display order, used for selection and for stepping with the arrow keys.
     */
    private final List<KeybindEntry> entries = new ArrayList<>();
    /**
     * Total content height including the bottom padding; clamp bounds the scroll with it.
     */
    private int contentHeight;
    private double scroll;
    private String highlight = "";
    private KeybindEntry selected;
    /**
     * No-op defaults let the grid handle clicks before setCallbacks is called.
     */
    private Consumer<KeybindEntry> onRecord = e -> {}, onResolve = e -> {}, onUnbind = e -> {}, onFavorite = e -> {};

    public KeybindGrid() {
        super(0, 0, 10, 10, Component.m_237119_());
    }

    public void setBounds(int x, int y, int w, int h) {
        m_264152_(x, y);
        f_93618_ = w;
        f_93619_ = h;
    }

    public void setCallbacks(Consumer<KeybindEntry> record, Consumer<KeybindEntry> resolve,
                             Consumer<KeybindEntry> unbind, Consumer<KeybindEntry> favorite) {
        onRecord = record;
        onResolve = resolve;
        onUnbind = unbind;
        onFavorite = favorite;
    }

    public void setHighlight(String term) { highlight = term; }

    /**
     * Rebuilds all three lists together, so indexes in items and tops stay aligned.
     */
    public void setSections(List<Section> sections) {
        items.clear();
        tops.clear();
        entries.clear();
        // Example: one section of 2 entries puts the title at 8 and the entries at 24 and 48, so
        // contentHeight becomes 72 + 8 = 80.
        int y = PAD;
        for (Section s : sections) {
            items.add(s.title());
            tops.add(y);
            y += TITLE_H;
            for (KeybindEntry e : s.entries()) {
                items.add(e);
                tops.add(y);
                entries.add(e);
                y += ROW_H;
            }
        }
        contentHeight = y + PAD;
        // Re-clamped so that a shorter list does not leave the view scrolled past its end.
        scroll = clamp(scroll);
    }

    public void ensureSelection() {
        // A selection that is no longer listed falls back to the first entry, or to null when
        // there are none.
        if (!entries.contains(selected)) select(entries.isEmpty() ? null : entries.get(0));
    }

    /** Up and Down move the selection, Enter records it; other keys are not the grid's. */
    public boolean navKeyPressed(int keyCode) {
        if (keyCode == 257 || keyCode == 335) {
            // Enter is consumed even when nothing is selected.
            if (entries.contains(selected)) onRecord.accept(selected);
            return true;
        }
        if (keyCode != 264 && keyCode != 265) return false;
        if (!entries.isEmpty()) {
            // With no selection indexOf gives -1, so 264 yields 0 and 265 yields -2, which is
            // clamped to 0: both pick the first entry. The step is clamped at both ends and never
            // wraps.
            int i = entries.indexOf(selected) + (keyCode == 264 ? 1 : -1);
            select(entries.get(Math.max(0, Math.min(entries.size() - 1, i))));
        }
        return true;
    }

    private void select(KeybindEntry e) {
        selected = e;
        if (e == null) return;
        // Scrolls just enough to show the whole row: up to its top when it is above the view, or
        // until its bottom meets the lower edge when it is below.
        int top = tops.get(items.indexOf(e));
        if (top < scroll) scroll = top;
        else if (top + ROW_H > scroll + f_93619_) scroll = clamp(top + ROW_H - f_93619_);
    }

    /**
     * The lower bound of 0 applies last, so content shorter than the widget pins the scroll at 0
     * even though the upper bound is negative.
     */
    private double clamp(double s) { return Math.max(0, Math.min(s, contentHeight - f_93619_)); }

    private int right() { return m_252754_() + f_93618_ - PAD; }

    private KeybindEntry entryAt(double mouseY) {
        for (int i = 0; i < items.size(); i++) {
            // Each top is moved into screen space with the current scroll. Titles never match, so
            // a click on one falls through to null.
            int y = m_252907_() + tops.get(i) - (int) scroll;
            if (items.get(i) instanceof KeybindEntry e && mouseY >= y && mouseY < y + ROW_H) return e;
        }
        return null;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (!m_5953_(mouseX, mouseY)) return false;
        KeybindEntry e = entryAt(mouseY);
        // Clicks on titles or gaps, or with a button other than 0, are consumed without any
        // action.
        if (e == null || button != 0) return true;
        selected = e;
        // Column layout: the star takes the first 12 px, the key box is KEY_W wide and ends 18 px
        // before right(), the mark is MARK_W wide and sits 4 px left of the key box, and the last
        // 14 px hold unbind.
        int x = m_252754_() + PAD, keyX = right() - 18 - KEY_W, markX = keyX - MARK_W - 4;
        if (mouseX < x + 12) onFavorite.accept(e);
        else if (mouseX >= keyX && mouseX < keyX + KEY_W) onRecord.accept(e);
        else if (mouseX >= markX && mouseX < markX + MARK_W && (e.isConflicting() || e.hasIgnoredConflict())) onResolve.accept(e);
        else if (mouseX >= right() - 14 && !e.isUnbound()) onUnbind.accept(e);
        return true;
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        if (!m_5953_(mouseX, mouseY)) return false;
        // A positive delta lowers the offset by 24 px per unit, moving the view toward the top.
        scroll = clamp(scroll - delta * SCROLL_SPEED);
        return true;
    }

    @Override
    protected void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        Font font = Minecraft.m_91087_().f_91062_;
        int x = m_252754_(), top = m_252907_();
        // Clamped on every frame because setBounds can change the height without setSections
        // running.
        scroll = clamp(scroll);
        g.m_280588_(x, top, x + f_93618_, top + f_93619_);
        if (entries.isEmpty()) g.m_280137_(font, Lang.t("keybindui.grid.empty"), x + f_93618_ / 2, top + 30, 0xFF6B7280);
        for (int i = 0; i < items.size(); i++) {
            int y = top + tops.get(i) - (int) scroll;
            // Skips items wholly outside the view. ROW_H is used for titles too, which only widens
            // the band that is kept.
            if (y + ROW_H < top || y > top + f_93619_) continue;
            if (items.get(i) instanceof KeybindEntry e) {
                renderRow(g, font, e, y, mouseX, mouseY);
            } else {
                g.m_280056_(font, (String) items.get(i), x + PAD, y + 3, Theme.ACCENT, false);
                g.m_280509_(x + PAD, y + 13, right(), y + 14, 0xFF202028);
            }
        }
        g.m_280618_();
    }

    private void renderRow(GuiGraphics g, Font font, KeybindEntry e, int y, int mouseX, int mouseY) {
        int x = m_252754_() + PAD, right = right(), keyX = right - 18 - KEY_W, markX = keyX - MARK_W - 4;
        boolean hovered = m_5953_(mouseX, mouseY) && mouseY >= y && mouseY < y + ROW_H;
        // Selection takes precedence over hover for the row background.
        if (e == selected) {
            g.m_280509_(x - 4, y, right + 4, y + ROW_H - 2, 0xFF172B24);
            g.m_280509_(x - 4, y + 2, x - 2, y + ROW_H - 4, Theme.ACCENT);
        } else if (hovered) {
            g.m_280509_(x - 4, y, right + 4, y + ROW_H - 2, 0xFF1E1E26);
        }
        Theme.star(g, x, y + 7, e.isFavorite() ? 0xFFFBBF24 : 0xFF374151);

        // Name, mod and conflict text all stop 6 px before the conflict mark.
        int nameX = x + 14, textW = markX - 6 - nameX;
        String name = ellipsize(font, e.displayName, textW);
        // Searches the already shortened name, so a match lying in the part replaced by "..." is
        // not marked. Because the name is lower-cased, a highlight containing capitals never
        // matches.
        int at = highlight.isEmpty() ? -1 : name.toLowerCase(Locale.ROOT).indexOf(highlight);
        if (at >= 0) {
            int hx = nameX + font.m_92895_(name.substring(0, at));
            g.m_280509_(hx - 1, y + 2, hx + font.m_92895_(name.substring(at, at + highlight.length())), y + 12, 0xFF5B4A0E);
        }
        g.m_280056_(font, name, nameX, y + 3, 0xFFF3F4F6, false);
        String mod = ellipsize(font, e.modName, textW);
        g.m_280056_(font, mod, nameX, y + 13, 0xFF6B7280, false);
        if (e.isConflicting()) {
            // The conflict note follows the mod name 6 px to its right and is shortened to the
            // room left before the mark.
            int cx = nameX + font.m_92895_(mod) + 6;
            String with = Lang.t("keybindui.grid.conflicts_with", String.join(", ", e.conflictWith()));
            g.m_280056_(font, ellipsize(font, with, markX - 6 - cx), cx, y + 13, 0xFFF87171, false);
        }

        // Hard conflicts in red; shared contexts and ignored conflicts more quietly.
        String mark = e.isConflicting() || e.hasIgnoredConflict() ? "!" : e.isSharedContext() ? "~" : "";
        g.m_280137_(font, mark, markX + MARK_W / 2, y + 7, e.isConflicting() ? 0xFFEF4444 : 0xFF6B7280);

        boolean keyHovered = hovered && mouseX >= keyX && mouseX < keyX + KEY_W;
        g.m_280509_(keyX, y + 2, keyX + KEY_W, y + ROW_H - 4, keyHovered ? 0xFF282835 : 0xFF1E1E26);
        if (e.isConflicting()) Theme.border(g, keyX, y + 2, keyX + KEY_W, y + ROW_H - 4, 0xFFEF4444);
        // Unbound takes precedence over conflicting for the key text colour.
        int keyColor = e.isUnbound() ? 0xFF6B7280 : e.isConflicting() ? 0xFFF87171 : 0xFFF3F4F6;
        g.m_280137_(font, ellipsize(font, e.keyText(), KEY_W - 6), keyX + KEY_W / 2, y + 7, keyColor);
        if (!e.isUnbound()) g.m_280056_(font, "x", right - 10, y + 7, 0xFF6B7280, false);
    }

    private static String ellipsize(Font font, String text, int maxWidth) {
        // A width of zero or less leaves the text unchanged. Otherwise overlong text is passed to
        // m_92834_ with 5 px less room and ends in "...".
        return maxWidth > 0 && font.m_92895_(text) > maxWidth
                ? font.m_92834_(text, Math.max(0, maxWidth - 5)) + "..." : text;
    }

    @Override
    protected void m_168797_(NarrationElementOutput output) {
        // Only the selected entry's name is narrated; without a selection nothing is output.
        if (selected != null) output.m_169146_(NarratedElementType.TITLE, Component.m_237113_(selected.displayName));
    }
}
