/*
 * Draws a 130-wide, vertically scrolling column of SidebarTab rows and turns clicks into
 * callbacks. setTabs flattens the top-level tabs into rows, adding the children of expanded MOD
 * tabs one indent deeper. Rendering and hit-testing share rowRect and toggleRect, so both use the
 * same geometry and the same scroll offset. Left clicks select a row and fire onSelect, right
 * clicks fire onTabAction, and a click on the optional group toggle on the ALL row fires
 * onToggleAllGroups. The owner must call setTabs again after changing expanded or the children for
 * the rows to change.
 */
package com.example.keybindui.client.gui.widget;

import com.example.keybindui.client.gui.Theme;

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

public class Sidebar extends AbstractWidget {

    /**
     * A row with its gap takes 22 pixels; TOP_PAD is added both above and below the rows when the
     * content height is computed.
     */
    private static final int ROW_H = 18;
    private static final int ROW_GAP = 4;
    private static final int TOP_PAD = 10;
    private static final int SCROLL_SPEED = 18;
    private static final int INDENT = 12;
    private static final int TOGGLE_W = 14;

    /**
     * indent is 0 for top-level tabs and 1 for children; it is multiplied by INDENT to get the
     * text offset.
     */
    private record Row(SidebarTab tab, int indent) {}

    private final List<Row> rows = new ArrayList<>();
    /**
     * Compared with equals, so a rebuilt tab with the same type, key and owner stays highlighted.
     */
    private SidebarTab selected;
    /**
     * The callbacks default to no-ops, so clicks are safe before any setter is called.
     */
    private Consumer<SidebarTab> onSelect = t -> {};
    private Consumer<SidebarTab> onTabAction = t -> {};
    private Runnable onToggleAllGroups = () -> {};
    private boolean hasGroups = false;
    /**
     * Chooses the chevron direction: true draws it pointing down, false pointing right.
     */
    private boolean toggleExpands = true;
    private double scroll = 0;
    private int maxScroll = 0;

    public Sidebar() {
        super(0, 0, 130, 10, Component.m_237119_());
    }

    public void setOnSelect(Consumer<SidebarTab> onSelect) {
        this.onSelect = onSelect;
    }

    public void setOnTabAction(Consumer<SidebarTab> onTabAction) {
        this.onTabAction = onTabAction;
    }

    public void setOnToggleAllGroups(Runnable onToggleAllGroups) {
        this.onToggleAllGroups = onToggleAllGroups;
    }

    public void setGroupToggleState(boolean hasGroups, boolean toggleExpands) {
        this.hasGroups = hasGroups;
        this.toggleExpands = toggleExpands;
    }

    /**
     * Only MOD tabs that are expanded contribute their children, and only one level deep; the
     * children of other types, and grandchildren, never become rows. scroll is kept, and the next
     * render clamps it.
     */
    public void setTabs(List<SidebarTab> topTabs, SidebarTab selected) {
        rows.clear();
        for (SidebarTab tab : topTabs) {
            rows.add(new Row(tab, 0));
            if (tab.type == SidebarTab.Type.MOD && tab.expanded) {
                for (SidebarTab child : tab.children) rows.add(new Row(child, 1));
            }
        }
        this.selected = selected;
    }

    /**
     * Width stays at the 130 set in the constructor; only the position and height change.
     */
    public void setBounds(int x, int y, int h) {
        m_264152_(x, y);
        this.f_93619_ = h;
    }

    private int contentHeight() {
        // Example: 10 rows give 10 + 10 + 10*22 = 240, so with a height of 200 the maximum scroll
        // is 40.
        return TOP_PAD * 2 + rows.size() * (ROW_H + ROW_GAP);
    }

    // Returns {x, y, width, height} of the row, shifted by the current scroll.
    private int[] rowRect(int index) {
        int y = m_252907_() + TOP_PAD + index * (ROW_H + ROW_GAP) - (int) scroll;
        // x is inset 5 from the widget's left and the width is fixed at 120, leaving room for the
        // scroll thumb at the right edge.
        return new int[]{m_252754_() + 5, y, 120, ROW_H};
    }

    private int indexOfAllRow() {
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).tab.type == SidebarTab.Type.ALL) return i;
        }
        return -1;
    }

    // The expand/collapse-all button sits at the right end of the "all" row, only when visible.
    private int[] toggleRect() {
        // No toggle exists without groups or without an ALL row.
        int index = hasGroups ? indexOfAllRow() : -1;
        if (index < 0) return null;
        int[] r = rowRect(index);
        // Returns null when the ALL row is scrolled fully out of view, so a hidden toggle can
        // neither be drawn nor clicked.
        if (r[1] + r[3] < m_252907_() || r[1] > m_252907_() + f_93619_) return null;
        // The button is 14 wide at the row's right end and 2 pixels shorter at top and bottom, so
        // 14 tall for an 18-tall row.
        return new int[]{r[0] + r[2] - TOGGLE_W, r[1] + 2, TOGGLE_W, r[3] - 4};
    }

    @Override
    protected void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        Font font = Minecraft.m_91087_().f_91062_;
        // maxScroll is recomputed only here, so wheel handling uses the value from the most recent
        // render.
        maxScroll = Math.max(0, contentHeight() - f_93619_);
        scroll = Math.max(0, Math.min(scroll, maxScroll));

        g.m_280509_(m_252754_(), m_252907_(), m_252754_() + 130, m_252907_() + f_93619_, 0xFF141419);
        g.m_280509_(m_252754_() + 130 - 1, m_252907_(), m_252754_() + 130, m_252907_() + f_93619_, 0xFF202028);

        g.m_280588_(m_252754_(), m_252907_(), m_252754_() + 130, m_252907_() + f_93619_);

        for (int i = 0; i < rows.size(); i++) {
            int[] r = rowRect(i);
            // Partly visible rows are still drawn; fully hidden ones are skipped.
            if (r[1] + r[3] < m_252907_() || r[1] > m_252907_() + f_93619_) continue;
            Row row = rows.get(i);
            SidebarTab tab = row.tab;
            boolean active = tab.equals(selected);
            boolean hovered = mouseX >= r[0] && mouseX < r[0] + r[2]
                    && mouseY >= r[1] && mouseY < r[1] + r[3];

            if (active) {
                g.m_280509_(r[0], r[1], r[0] + r[2], r[1] + r[3], 0xFF172B24);
                g.m_280509_(r[0], r[1] + 2, r[0] + 2, r[1] + r[3] - 2, Theme.ACCENT);
            } else if (hovered) {
                g.m_280509_(r[0], r[1], r[0] + r[2], r[1] + r[3], 0xFF1E1E26);
            }

            int textColor = active ? Theme.ACCENT : hovered ? 0xFFF3F4F6 : 0xFF9CA3AF;
            // The text starts 4 pixels into the row plus 12 per indent level.
            int x = r[0] + 4 + row.indent * INDENT;
            int midY = r[1] + 6;

            // MOD rows get an expand arrow and a 9x9 badge in Theme.badgeColor of the key, holding
            // the label's first letter upper-cased with Locale.ROOT, or "?" for an empty label;
            // together they push the label 20 pixels right.
            if (tab.type == SidebarTab.Type.MOD) {
                drawArrow(g, x, midY, tab.expanded, active ? Theme.ACCENT : 0xFF6B7280);
                x += 8;
                int by = r[1] + (ROW_H - 9) / 2;
                g.m_280509_(x, by, x + 9, by + 9, Theme.badgeColor(tab.key));
                String initial = tab.label.isEmpty() ? "?" : tab.label.substring(0, 1).toUpperCase(Locale.ROOT);
                g.m_280056_(font, initial, x + (9 - font.m_92895_(initial)) / 2 + 1, by + 1, 0xFF000000, false);
                x += 12;
            } else if (row.indent > 0) {
                // Indented non-MOD rows get a 1-pixel guide line instead of the badge.
                g.m_280509_(r[0] + 6, r[1], r[0] + 7, r[1] + r[3], 0xFF202028);
            }

            boolean carriesToggle = tab.type == SidebarTab.Type.ALL && hasGroups;
            int rightInset = carriesToggle ? TOGGLE_W : 0;

            // Keeps 22 pixels for the count and, on the ALL row with groups, another 14 for the
            // toggle; a top-level plain row gets 120 - 4 - 22 = 94 pixels.
            int labelMax = (r[0] + r[2]) - x - 22 - rightInset;
            g.m_280056_(font, ellipsize(font, tab.label, labelMax), x, r[1] + (ROW_H - 8) / 2, textColor, false);

            String countStr = String.valueOf(tab.count);
            // The count is right-aligned 5 pixels inside the row, or inside the toggle when one is
            // present.
            g.m_280056_(font, countStr, r[0] + r[2] - rightInset - font.m_92895_(countStr) - 5,
                    r[1] + (ROW_H - 8) / 2, active ? Theme.ACCENT : 0xFF4B5563, false);

            if (carriesToggle) renderToggle(g, mouseX, mouseY, active);
        }
        g.m_280618_();

        if (maxScroll > 0) {
            int trackX = m_252754_() + 130 - 4;
            int thumbH = Math.max(20, (int) ((long) f_93619_ * f_93619_ / (f_93619_ + maxScroll)));
            int thumbY = m_252907_() + (int) ((f_93619_ - thumbH) * (scroll / maxScroll));
            g.m_280509_(trackX, thumbY, trackX + 2, thumbY + thumbH, 0xFF2B2B36);
        }
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (!m_5953_(mouseX, mouseY)) return false;
        // The toggle is tested before the rows, so a click on it never also selects the ALL row.
        int[] t = toggleRect();
        if (t != null && button == 0
                && mouseX >= t[0] && mouseX < t[0] + t[2]
                && mouseY >= t[1] && mouseY < t[1] + t[3]) {
            onToggleAllGroups.run();
            return true;
        }
        for (int i = 0; i < rows.size(); i++) {
            int[] r = rowRect(i);
            // Rows fully scrolled out are not clickable, which matches what render skips.
            if (r[1] + r[3] < m_252907_() || r[1] > m_252907_() + f_93619_) continue;
            if (mouseX >= r[0] && mouseX < r[0] + r[2] && mouseY >= r[1] && mouseY < r[1] + r[3]) {
                SidebarTab tab = rows.get(i).tab;
                // Right button triggers the tab action without changing the selection; any other
                // button selects.
                if (button == 1) {
                    onTabAction.accept(tab);
                } else {
                    selected = tab;
                    onSelect.accept(tab);
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        if (m_5953_(mouseX, mouseY) && maxScroll > 0) {
            // Each wheel unit moves 18 pixels, clamped to [0, maxScroll].
            scroll = Math.max(0, Math.min(scroll - delta * SCROLL_SPEED, maxScroll));
            return true;
        }
        return false;
    }

    private void renderToggle(GuiGraphics g, int mouseX, int mouseY, boolean rowActive) {
        int[] t = toggleRect();
        if (t == null) return;
        boolean hovered = mouseX >= t[0] && mouseX < t[0] + t[2] && mouseY >= t[1] && mouseY < t[1] + t[3];
        if (hovered) g.m_280509_(t[0], t[1], t[0] + t[2], t[1] + t[3], 0xFF282835);
        // Accent when hovered or when the ALL row is selected, grey otherwise.
        int color = hovered ? Theme.ACCENT : (rowActive ? Theme.ACCENT : 0xFF6B7280);
        drawDoubleChevron(g, t[0] + (TOGGLE_W - 6) / 2, t[1] + (t[3] - 8) / 2, toggleExpands, color);
    }

    private static void drawDoubleChevron(GuiGraphics g, int x, int y, boolean down, int color) {
        // Two arrows 4 pixels apart form the double chevron.
        drawArrow(g, x, y - 1, down, color);
        drawArrow(g, x, y + 3, down, color);
    }

    // Small pixel arrow: pointing down when expanded, right otherwise.
    private static void drawArrow(GuiGraphics g, int x, int y, boolean expanded, int color) {
        if (expanded) {
            // Rows 5, 3 and 1 pixels wide, stacked downward, form a down triangle; the other
            // branch uses columns 5, 3 and 1 tall for a right triangle.
            g.m_280509_(x, y + 1, x + 5, y + 2, color);
            g.m_280509_(x + 1, y + 2, x + 4, y + 3, color);
            g.m_280509_(x + 2, y + 3, x + 3, y + 4, color);
        } else {
            g.m_280509_(x + 1, y, x + 2, y + 5, color);
            g.m_280509_(x + 2, y + 1, x + 3, y + 4, color);
            g.m_280509_(x + 3, y + 2, x + 4, y + 3, color);
        }
    }

    private static String ellipsize(Font font, String text, int maxWidth) {
        // Same rule as the cheat sheet: only text wider than a positive maxWidth is cut to 5 less
        // and gets "...".
        return maxWidth > 0 && font.m_92895_(text) > maxWidth
                ? font.m_92834_(text, Math.max(0, maxWidth - 5)) + "..." : text;
    }

    @Override
    protected void m_168797_(NarrationElementOutput output) {
        // Nothing is narrated until a tab has been selected.
        if (selected != null) output.m_169146_(NarratedElementType.TITLE,
                Component.m_237113_("Categoria: " + selected.label));
    }
}
