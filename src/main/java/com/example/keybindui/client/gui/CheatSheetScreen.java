/*
 * Shows a centred panel listing every non-null key mapping from the given Options, with a search
 * box above it and a vertical scroll. m_7856_ rebuilds all entries, sizes the panel from the
 * screen dimensions and wires the search box so that each edit stores the text in search and
 * reruns applyFilter. applyFilter rebuilds filtered and resets scroll. Rendering reads filtered,
 * recomputes maxScroll and clamps scroll, then draws only the rows inside the list band; wheel
 * scrolling uses the maxScroll from the last render.
 */
package com.example.keybindui.client.gui;

import com.example.keybindui.client.keybind.ConflictService;
import com.example.keybindui.client.keybind.KeybindEntry;
import com.example.keybindui.client.keybind.SearchQuery;
import com.example.keybindui.client.keybind.VanillaKeyMappings;
import com.example.keybindui.config.Config;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Options;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class CheatSheetScreen extends Screen {

    /**
     * Pixel sizes: a list row is 13 tall. The list band starts 44 below the panel top, leaving
     * room for the title at +7 and the 16-tall search box at +20, and ends 16 above the bottom,
     * where the close hint is drawn at -12.
     */
    private static final int MAX_PANEL_W = 340, ROW_H = 13, HEADER_H = 44, FOOTER_H = 16;

    private final Options options;
    private final ConflictService conflicts = new ConflictService();
    /**
     * Holds every entry built from the options; filtered is always a separate new list, so
     * filtering never changes this one.
     */
    private final List<KeybindEntry> all = new ArrayList<>();
    private List<KeybindEntry> filtered = new ArrayList<>();

    private String search = "";
    /**
     * Pixel offset into the list; it may briefly exceed maxScroll after filtering and is clamped
     * on the next render.
     */
    private double scroll = 0;
    private int maxScroll = 0;
    private EditBox searchBox;

    /**
     * Derived only in m_7856_ from the screen size, so they stay fixed until that method runs
     * again.
     */
    private int panelX, panelY, panelW, panelH, listTop, listBottom;

    public CheatSheetScreen(Options options) {
        super(Component.m_237113_("Atalhos"));
        this.options = options;
    }

    @Override
    protected void m_7856_() {
        // Entries are rebuilt before layout, so conflicts and favourite flags reflect the options
        // each time this runs.
        buildEntries();
        panelW = Math.min(MAX_PANEL_W, this.f_96543_ - 20);
        // The height is 72% of the screen, capped at 40 less than the screen and never below 160;
        // for a height of 300 this gives min(260, 216) = 216, then max(160, 216) = 216.
        panelH = Math.max(160, Math.min(this.f_96544_ - 40, (int) (this.f_96544_ * 0.72)));
        panelX = (this.f_96543_ - panelW) / 2;
        panelY = (this.f_96544_ - panelH) / 2;
        listTop = panelY + HEADER_H;
        listBottom = panelY + panelH - FOOTER_H;

        searchBox = new EditBox(this.f_96547_, panelX + 12, panelY + 20, panelW - 24, 16, Component.m_237113_("Buscar"));
        // search survives a re-run of this method, so the previous query is restored into the new
        // box before its responder is attached.
        searchBox.m_94144_(search);
        searchBox.m_257771_(Component.m_237113_(Lang.t("keybindui.gui.search_hint")));
        searchBox.m_94151_(t -> { search = t; applyFilter(); });
        this.m_142416_(searchBox);
        this.m_264313_(searchBox);

        // Runs once here so that filtered matches the restored query even if no edit ever fires
        // the responder.
        applyFilter();
    }

    private void buildEntries() {
        all.clear();
        // The conflict data is rebuilt from the whole mapping array before the loop, so every
        // entry is refreshed against the complete set.
        conflicts.rebuild(options.f_92059_);
        VanillaKeyMappings vanilla = VanillaKeyMappings.of(options);
        if (options.f_92059_ == null) return;
        for (KeyMapping km : options.f_92059_) {
            if (km == null) continue;
            KeybindEntry e = new KeybindEntry(km, vanilla);
            e.refresh(conflicts);
            // Favourite state comes from Config, keyed by the entry's keyName.
            e.setFavorite(Config.isFavorite(e.keyName()));
            all.add(e);
        }
    }

    private void applyFilter() {
        SearchQuery query = SearchQuery.parse(search);
        List<KeybindEntry> list = new ArrayList<>();
        for (KeybindEntry e : all) if (query.matches(e)) list.add(e);
        // Favorites first; the sort is stable, so the original order is kept otherwise.
        list.sort((a, b) -> Boolean.compare(b.isFavorite(), a.isFavorite()));
        this.filtered = list;
        this.scroll = 0;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.m_280509_(0, 0, this.f_96543_, this.f_96544_, 0x88000000);
        g.m_280509_(panelX, panelY, panelX + panelW, panelY + panelH, 0xF012121A);
        Theme.border(g, panelX, panelY, panelX + panelW, panelY + panelH, Theme.ACCENT);

        g.m_280056_(f_96547_, Lang.t("keybindui.cheatsheet.title"), panelX + 12, panelY + 7, Theme.ACCENT, false);
        String count = Lang.t(filtered.size() == 1 ? "keybindui.cheatsheet.one" : "keybindui.cheatsheet.many", filtered.size());
        g.m_280056_(f_96547_, count, panelX + panelW - 12 - f_96547_.m_92895_(count), panelY + 7, 0xFF4B5563, false);

        super.m_88315_(g, mouseX, mouseY, partialTick);

        int areaH = listBottom - listTop;
        // The extra 6 covers the 4-pixel top offset applied when drawing plus 2 pixels of bottom
        // margin.
        int contentH = filtered.size() * ROW_H + 6;
        maxScroll = Math.max(0, contentH - areaH);
        // Clamping here keeps scroll valid after the list shrinks through filtering or after the
        // screen is resized.
        scroll = Math.max(0, Math.min(scroll, maxScroll));

        if (filtered.isEmpty()) {
            String msg = Lang.t("keybindui.cheatsheet.empty");
            g.m_280056_(f_96547_, msg, panelX + (panelW - f_96547_.m_92895_(msg)) / 2,
                    listTop + areaH / 2 - 4, 0xFF6B7280, false);
        } else {
            g.m_280588_(panelX, listTop, panelX + panelW, listBottom);
            // The first row starts 4 pixels below the band top, shifted up by the whole-pixel part
            // of scroll.
            int y = listTop + 4 - (int) scroll;
            for (KeybindEntry e : filtered) {
                // Rows entirely above or below the band are skipped, but y still advances so that
                // later rows stay aligned.
                if (y + ROW_H < listTop || y > listBottom) { y += ROW_H; continue; }
                // Hover requires the pointer inside the list band too, so a row that is partly
                // scrolled out is not highlighted from outside the band.
                boolean hov = mouseY >= listTop && mouseY < listBottom
                        && mouseX >= panelX && mouseX < panelX + panelW
                        && mouseY >= y && mouseY < y + ROW_H;
                if (hov) g.m_280509_(panelX + 4, y - 1, panelX + panelW - 4, y + ROW_H - 1, 0xFF1E1E26);

                int tx = panelX + 12;
                if (e.isFavorite()) { Theme.star(g, panelX + 5, y + 2, 0xFFFBBF24); tx = panelX + 15; }

                String key = e.keyText();
                int keyX = panelX + panelW - 12 - f_96547_.m_92895_(key);
                // The name gets the width between its start and the right-aligned key text, less a
                // 6-pixel gap; the star shifts the start from +12 to +15.
                String name = ellipsize(e.displayName, keyX - tx - 6);
                g.m_280056_(f_96547_, name, tx, y + 2, 0xFFF3F4F6, false);
                g.m_280056_(f_96547_, key, keyX, y + 2, e.isUnbound() ? 0xFF4B5563 : Theme.ACCENT, false);
                y += ROW_H;
            }
            g.m_280618_();

            if (maxScroll > 0) {
                int trackX = panelX + panelW - 4;
                // The thumb height is proportional to the visible share and is at least 20; for
                // areaH 100 and maxScroll 300, 100*100/400 = 25. The product is done in long, and
                // thumbY moves through the 75 remaining pixels as scroll goes from 0 to 300.
                int thumbH = Math.max(20, (int) ((long) areaH * areaH / (areaH + maxScroll)));
                int thumbY = listTop + (int) ((areaH - thumbH) * (scroll / maxScroll));
                g.m_280509_(trackX, thumbY, trackX + 2, thumbY + thumbH, 0xFF2B2B36);
            }
        }

        g.m_280137_(f_96547_, Lang.t("keybindui.cheatsheet.close"), panelX + panelW / 2, panelY + panelH - 12, 0xFF4B5563);
    }

    @Override
    public boolean m_6050_(double mx, double my, double delta) {
        if (maxScroll > 0 && mx >= panelX && mx < panelX + panelW && my >= listTop && my < listBottom) {
            // Each wheel unit moves 26 pixels (two rows); positive delta moves toward the top.
            // This is only consumed when the pointer is over the list band and there is something
            // to scroll.
            scroll = Math.max(0, Math.min(scroll - delta * ROW_H * 2, maxScroll));
            return true;
        }
        return super.m_6050_(mx, my, delta);
    }

    private String ellipsize(String text, int maxWidth) {
        // A width of zero or less returns the text whole; otherwise only wider text is passed to
        // m_92834_ with 5 fewer units and gets "..." appended.
        return maxWidth > 0 && f_96547_.m_92895_(text) > maxWidth
                ? f_96547_.m_92834_(text, Math.max(0, maxWidth - 5)) + "..." : text;
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
