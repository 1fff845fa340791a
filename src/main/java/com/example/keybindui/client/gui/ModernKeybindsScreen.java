/*
 * Builds and drives a keybind editor over the options' KeyMapping array. buildEntries wraps each
 * non-null mapping in a KeybindEntry. refreshData recomputes conflicts, favorites and ignored
 * pairs, then calls rebuildTabs and applyFilter, which turn the entries into counted sidebar tabs
 * and grid sections. Every edit (unbind, bulk unbind, resolve all, reset, ignore or restore)
 * changes mappings or overrides and then calls refreshData again, so counts, tabs and the grid
 * stay in step. Input handlers check the active overlay first, then the search key-capture mode,
 * and only then the normal widgets.
 */
package com.example.keybindui.client.gui;

import com.example.keybindui.client.gui.widget.FlatButton;
import com.example.keybindui.client.gui.widget.KeybindGrid;
import com.example.keybindui.client.gui.widget.Sidebar;
import com.example.keybindui.client.gui.widget.SidebarTab;
import com.example.keybindui.client.gui.widget.ToggleButton;
import com.example.keybindui.client.keybind.ConflictOverrideService;
import com.example.keybindui.client.keybind.ConflictService;
import com.example.keybindui.client.keybind.GroupExpansion;
import com.example.keybindui.client.keybind.IgnoredConflictPair;
import com.example.keybindui.client.keybind.KeyPlanner;
import com.example.keybindui.client.keybind.KeybindEntry;
import com.example.keybindui.client.keybind.ModResolver;
import com.example.keybindui.client.keybind.SearchQuery;
import com.example.keybindui.client.keybind.VanillaKeyMappings;
import com.example.keybindui.config.Config;
import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Options;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.settings.KeyModifier;

/** The modern keybinds screen. Coordinates the sidebar, the grid, the toolbar
 *  and the key/mouse-combination capture overlay. */
public class ModernKeybindsScreen extends Screen {

    /**
     * Screen passed in by the caller; m_7379_ hands control back to it.
     */
    private final Screen lastScreen;
    private final Options options;
    /**
     * Ignored conflict pairs read from the config store. The same instance is given to
     * ConflictService and is reloaded in refreshData after each conflict rebuild.
     */
    private final ConflictOverrideService overrides = new ConflictOverrideService(Config.ignoredConflictStore());
    private final ConflictService conflicts = new ConflictService(overrides);
    /**
     * One entry per non-null mapping, refilled only by buildEntries. Filtering never removes
     * anything from this list; it only picks what reaches the grid.
     */
    private final List<KeybindEntry> allEntries = new ArrayList<>();
    /**
     * Built in the constructor rather than as a field initializer because it needs options, which
     * is assigned there; it calls refreshData back after a recording changes a mapping.
     */
    private final RecordingOverlay overlay;
    private final HelpOverlay help = new HelpOverlay();
    private final ConfirmOverlay confirm = new ConfirmOverlay();
    private final ConflictReviewOverlay review = new ConflictReviewOverlay();

    /**
     * Raw search text, kept across re-layouts so m_7856_ can put it back into the newly created
     * EditBox.
     */
    private String search = "";
    private boolean showConflictsOnly = false;
    /**
     * Starts on the ALL tab. rebuildTabs falls back to the first tab whenever no tab in the new
     * list equals this one.
     */
    private SidebarTab selectedTab = new SidebarTab(SidebarTab.Type.ALL, "", "Todos");
    /**
     * Mod keys whose sidebar groups are open. Selecting a MOD tab flips its key in or out of this
     * set.
     */
    private final Set<String> expandedMods = new HashSet<>();
    private VanillaKeyMappings vanillaKeys = VanillaKeyMappings.empty();
    /**
     * Mod names in sidebar order from the last rebuildTabs; toggleAllGroups works from this set.
     */
    private final Set<String> knownMods = new LinkedHashSet<>();
    /**
     * True between the first and second click on reset. cancelResetConfirm clears it on every
     * applyFilter, so the confirming click must come before anything refilters.
     */
    private boolean confirmingReset = false;
    /**
     * While true, the next key or mouse button becomes a key: search instead of reaching the
     * widgets, and a hint is drawn over the search box.
     */
    private boolean capturingSearchKey = false;
    /**
     * Number of entries that passed the last applyFilter, drawn in the footer.
     */
    private int lastResultCount = 0;
    private int conflictCount = 0;
    private int ignoredCount = 0;

    private EditBox searchBox;
    private Sidebar sidebar;
    private KeybindGrid grid;
    private FlatButton resetBtn;
    private FlatButton keyCaptureBtn;
    private FlatButton resolveAllBtn;
    private FlatButton ignoredBtn;
    // Search box bounds, reused to draw the key-capture hint over it, and the
    // help button's x, which bounds the footer buttons and the result count.
    private int sbX = 15, sbY = 12, sbW = 120, sbH = 20;
    /**
     * Stays 0 until m_7856_ sets it; refreshData is first called after that, so its width caps use
     * the real help-button position.
     */
    private int bottomHelpX = 0;

    public ModernKeybindsScreen(Screen lastScreen, Options options) {
        super(Component.m_237115_("keybindui.gui.title"));
        this.lastScreen = lastScreen;
        this.options = options;
        // refreshData is passed as the callback the overlay uses after it finishes a recording.
        this.overlay = new RecordingOverlay(options, conflicts, this::refreshData);
    }

    /**
     * Rebuilds the entries and lays out every widget from f_96543_ and f_96544_. Header widgets
     * are placed right to left from the toggle, so the search box takes whatever width is left.
     * Pending reset confirmation and key capture are dropped because the widgets they act on are
     * recreated. refreshData runs last because it sizes buttons that must already exist.
     */
    @Override
    protected void m_7856_() {
        buildEntries();
        confirmingReset = false;
        capturingSearchKey = false;

        final int headerH = 45;
        final int footerH = 40;
        final int top = headerH;
        // The content band between header and footer holds the sidebar and the grid.
        final int bottom = f_96544_ - footerH;
        final int contentH = bottom - top;

        // Header: search box, clear, key capture and the conflicts-only toggle.
        // Help, ignored and done stay in the bottom row.
        final int toggleW = 125;
        final int btnH = 20;
        final int marginR = 12;
        final int clearW = 18;
        final int keyW = 46;
        final int gapS = 4;
        final int gapG = 8;
        int xToggle = f_96543_ - marginR - toggleW;
        int xKey = xToggle - gapG - keyW;
        int xClear = xKey - gapS - clearW;
        // The search box keeps at least 120 wide even if that makes it overlap the buttons; e.g.
        // f_96543_ = 500 gives xToggle 363, xKey 309, xClear 287 and sbW = 287 - 6 - 15 = 266.
        sbX = 15; sbW = Math.max(120, xClear - 6 - sbX); sbH = btnH;

        searchBox = new EditBox(f_96547_, sbX, sbY, sbW, btnH, Component.m_237113_("Buscar..."));
        // The text is set before the responder is attached, so restoring it does not call
        // applyFilter before the grid exists.
        searchBox.m_94144_(search);
        searchBox.m_257771_(Component.m_237115_("keybindui.gui.search_hint"));
        // Each text change stores the text and refilters the grid.
        searchBox.m_94151_(v -> { search = v; applyFilter(); });

        FlatButton clearBtn = new FlatButton(xClear, sbY, clearW, btnH,
                Component.m_237113_("×"), this::clearSearch);
        keyCaptureBtn = new FlatButton(xKey, sbY, keyW, btnH,
                Component.m_237115_("keybindui.button.key"), this::toggleCaptureSearchKey);
        // Its initial state comes from showConflictsOnly, so a re-layout keeps the toggle as it
        // was.
        ToggleButton toggle = new ToggleButton(xToggle, sbY + 1, toggleW, btnH - 2,
                Component.m_237115_("keybindui.button.only_conflicts"), showConflictsOnly, v -> {
                    showConflictsOnly = v;
                    applyFilter();
                });

        sidebar = new Sidebar();
        sidebar.setBounds(0, top, contentH);
        // Selecting a MOD tab both filters by that mod and opens or closes its group, then
        // rebuilds the tabs so the children show or hide.
        sidebar.setOnSelect(tab -> {
            selectedTab = tab;
            if (tab.type == SidebarTab.Type.MOD) {
                // remove returns false when the key was absent, so this single line toggles
                // membership.
                if (!expandedMods.remove(tab.key)) expandedMods.add(tab.key);
                rebuildTabs();
            }
            applyFilter();
        });
        sidebar.setOnTabAction(this::onTabAction);
        sidebar.setOnToggleAllGroups(this::toggleAllGroups);

        grid = new KeybindGrid();
        grid.setCallbacks(this::beginRecording, this::resolveConflict, this::quickUnbind, this::toggleFavorite);
        grid.setBounds(130, top, f_96543_ - 130, contentH);

        // Bottom row: reset, resolve and ignored on the left; help and done on the right.
        final int bottomY = f_96544_ - footerH + 10;
        int resetW = f_96547_.m_92852_(Component.m_237115_("keybindui.button.reset")) + 16;
        // The reset button needs two clicks; see onResetClicked.
        resetBtn = new FlatButton(142, bottomY, resetW, btnH,
                Component.m_237115_("keybindui.button.reset"), this::onResetClicked).danger();
        resolveAllBtn = new FlatButton(142 + resetW + 8, bottomY, 150, btnH,
                Component.m_237110_("keybindui.button.resolve", 0), this::resolveAllConflicts);
        // Starts at the same x as resolveAllBtn; refreshData moves it right of resolveAllBtn when
        // that one is shown, or right of reset otherwise.
        ignoredBtn = new FlatButton(142 + resetW + 8, bottomY,
                120, btnH, Component.m_237110_("keybindui.button.ignored", 0), this::openIgnoredList);

        int doneW = f_96547_.m_92852_(Component.m_237115_("keybindui.button.done")) + 24;
        FlatButton doneBtn = new FlatButton(f_96543_ - marginR - doneW, bottomY, doneW, btnH,
                Component.m_237115_("keybindui.button.done"), this::m_7379_).primary();
        // Help sits 6 left of done and is 22 wide. The resolve and ignored widths and the result
        // count are all kept left of this x.
        bottomHelpX = f_96543_ - marginR - doneW - 6 - 22;
        FlatButton helpBtn = new FlatButton(bottomHelpX, bottomY, 22, btnH, Component.m_237113_("?"), help::open);

        m_142416_(sidebar);
        m_142416_(grid);
        m_142416_(searchBox);
        m_142416_(clearBtn);
        m_142416_(keyCaptureBtn);
        m_142416_(toggle);
        m_142416_(resetBtn);
        m_142416_(resolveAllBtn);
        m_142416_(ignoredBtn);
        m_142416_(helpBtn);
        m_142416_(doneBtn);

        // Computes conflicts and counts, sizes the footer buttons, builds tabs and fills the grid
        // for the first time.
        refreshData();
        m_264313_(searchBox);
    }

    private void buildEntries() {
        allEntries.clear();
        // Taken before the entries are built, because each KeybindEntry and nameOf use this
        // snapshot.
        vanillaKeys = VanillaKeyMappings.of(options);
        if (options.f_92059_ != null) {
            for (KeyMapping km : options.f_92059_) {
                if (km != null) allEntries.add(new KeybindEntry(km, vanillaKeys));
            }
        }
    }

    /**
     * Order matters: conflicts are rebuilt from the live mappings before each entry refreshes from
     * them, and rebuildTabs and applyFilter run last so tab counts and the grid see the new flags.
     * The null checks let it run before any buttons are created.
     */
    private void refreshData() {
        conflicts.rebuild(options.f_92059_);
        conflictCount = 0;
        for (KeybindEntry e : allEntries) {
            e.refresh(conflicts);
            e.setFavorite(Config.isFavorite(e.keyName()));
            if (e.isConflicting()) conflictCount++;
        }
        overrides.reload();
        ignoredCount = overrides.size();
        if (resolveAllBtn != null) {
            // Resolve all is shown only while at least one entry conflicts.
            resolveAllBtn.f_93624_ = conflictCount > 0;
            Component msg = Component.m_237110_("keybindui.button.resolve", conflictCount);
            resolveAllBtn.m_93666_(msg);
            // The width is the text width plus 16, capped to end 12 before the help button and
            // never below 40; e.g. bottomHelpX 400 and button x 210 give a cap of 400 - 12 - 210 =
            // 178.
            int maxW = Math.max(40, bottomHelpX - 12 - resolveAllBtn.m_252754_());
            resolveAllBtn.m_93674_(Math.min(f_96547_.m_92852_(msg) + 16, maxW));
        }
        if (ignoredBtn != null) {
            ignoredBtn.f_93624_ = ignoredCount > 0;
            Component msg = Component.m_237110_("keybindui.button.ignored", ignoredCount);
            ignoredBtn.m_93666_(msg);
            // Ignored follows resolve all when that button is visible, otherwise it follows reset,
            // 8 pixels apart.
            int x = resolveAllBtn != null && resolveAllBtn.f_93624_
                    ? resolveAllBtn.m_252754_() + resolveAllBtn.m_5711_() + 8
                    : (resetBtn != null ? resetBtn.m_252754_() + resetBtn.m_5711_() + 8 : 142);
            ignoredBtn.m_252865_(x);
            int maxW = Math.max(40, bottomHelpX - 12 - x);
            ignoredBtn.m_93674_(Math.min(f_96547_.m_92852_(msg) + 16, maxW));
            // Also hidden when its cap is 40 or less, which means there is no room left before the
            // help button.
            ignoredBtn.f_93624_ = ignoredCount > 0 && maxW > 40;
        }
        rebuildTabs();
        applyFilter();
    }

    private void rebuildTabs() {
        int fav = 0, conf = 0, unb = 0;
        Map<String, Integer> modCount = new LinkedHashMap<>();
        Map<String, Map<String, Integer>> modCatCount = new HashMap<>();
        Map<String, String> catLabel = new HashMap<>();
        for (KeybindEntry e : allEntries) {
            if (e.isFavorite()) fav++;
            if (e.isConflicting()) conf++;
            if (e.isUnbound()) unb++;
            modCount.merge(e.modName, 1, Integer::sum);
            // Only entries with a non-empty category whose label differs from their mod name
            // become category children; the rest are counted under the mod tab alone.
            if (!e.rawCategory.isEmpty() && !e.categoryLabel.equals(e.modName)) {
                // Counts are keyed by raw category per mod, so two mods that share a raw category
                // get separate child tabs.
                modCatCount.computeIfAbsent(e.modName, k -> new LinkedHashMap<>()).merge(e.rawCategory, 1, Integer::sum);
                catLabel.putIfAbsent(e.rawCategory, e.categoryLabel);
            }
        }
        List<SidebarTab> tabs = new ArrayList<>();
        tabs.add(withCount(new SidebarTab(SidebarTab.Type.ALL, "", Lang.t("keybindui.tab.all")), allEntries.size()));
        tabs.add(withCount(new SidebarTab(SidebarTab.Type.FAVORITES, "", Lang.t("keybindui.tab.favorites")), fav));
        List<String> modOrder = new ArrayList<>();
        // The Minecraft group always comes first when present; the other mods follow in
        // case-insensitive order.
        if (modCount.containsKey(ModResolver.MINECRAFT)) modOrder.add(ModResolver.MINECRAFT);
        TreeSet<String> others = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
        for (String m : modCount.keySet()) if (!m.equals(ModResolver.MINECRAFT)) others.add(m);
        modOrder.addAll(others);
        for (String mod : modOrder) {
            SidebarTab modTab = new SidebarTab(SidebarTab.Type.MOD, mod, mod);
            modTab.count = modCount.get(mod);
            modTab.expanded = expandedMods.contains(mod);
            Map<String, Integer> cats = modCatCount.getOrDefault(mod, Map.of());
            List<String> catKeys = new ArrayList<>(cats.keySet());
            // Children are ordered by their display label, falling back to the raw key when no
            // label was recorded.
            catKeys.sort((a, b) -> catLabel.getOrDefault(a, a).compareToIgnoreCase(catLabel.getOrDefault(b, b)));
            for (String raw : catKeys) {
                modTab.children.add(withCount(new SidebarTab(SidebarTab.Type.CATEGORY, raw, mod,
                        catLabel.getOrDefault(raw, raw)), cats.get(raw)));
            }
            tabs.add(modTab);
        }
        tabs.add(withCount(new SidebarTab(SidebarTab.Type.CONFLICTS, "", Lang.t("keybindui.tab.conflicts")), conf));
        tabs.add(withCount(new SidebarTab(SidebarTab.Type.UNBOUND, "", Lang.t("keybindui.tab.unbound")), unb));

        // Keeps the selection when an equal tab still exists at top level or as a child; otherwise
        // selects ALL, the first tab.
        if (!tabExists(tabs, selectedTab)) selectedTab = tabs.get(0);
        knownMods.clear();
        knownMods.addAll(modOrder);
        // The group toggle is enabled only when there is at least one mod; GroupExpansion decides
        // which state it shows from the known and expanded sets.
        sidebar.setGroupToggleState(!knownMods.isEmpty(), GroupExpansion.shouldExpand(knownMods, expandedMods));
        sidebar.setTabs(tabs, selectedTab);
    }

    /**
     * Replaces the contents of expandedMods with the set GroupExpansion.toggleAll returns, then
     * rebuilds the tabs without refiltering.
     */
    private void toggleAllGroups() {
        Set<String> next = GroupExpansion.toggleAll(knownMods, expandedMods);
        expandedMods.clear();
        expandedMods.addAll(next);
        rebuildTabs();
    }

    /**
     * Sets the count and returns the same tab so it can be added inline.
     */
    private static SidebarTab withCount(SidebarTab tab, int count) {
        tab.count = count;
        return tab;
    }

    /**
     * Searches the top-level tabs and one level of children, which is as deep as rebuildTabs nests
     * them.
     */
    private static boolean tabExists(List<SidebarTab> tops, SidebarTab target) {
        for (SidebarTab t : tops) {
            if (t.equals(target)) return true;
            for (SidebarTab c : t.children) if (c.equals(target)) return true;
        }
        return false;
    }

    // ---- filtering / capture ----------------------------------------------

    private void applyFilter() {
        // Runs on every refresh and filter change, so a pending reset confirmation never survives
        // a change to what the grid shows.
        cancelResetConfirm();
        var query = SearchQuery.parse(search);
        // Insertion order keeps sections in the order their first matching entry appears in
        // allEntries.
        Map<String, List<KeybindEntry>> groups = new LinkedHashMap<>();
        int count = 0;
        for (KeybindEntry e : allEntries) {
            // An entry must pass the conflicts-only toggle, the selected tab and the parsed query
            // together.
            if (showConflictsOnly && !e.isConflicting()) continue;
            if (!tabMatches(selectedTab, e)) continue;
            if (!query.matches(e)) continue;
            // Entries with an empty category label are grouped under a shared "other" section.
            String title = e.categoryLabel.isEmpty() ? Lang.t("keybindui.section.other") : e.categoryLabel;
            groups.computeIfAbsent(title, k -> new ArrayList<>()).add(e);
            count++;
        }
        lastResultCount = count;
        List<KeybindGrid.Section> sections = new ArrayList<>();
        groups.forEach((t, l) -> sections.add(new KeybindGrid.Section(t, l)));
        // The query's primary term is handed to the grid as highlight text.
        grid.setHighlight(query.primaryTerm());
        grid.setSections(sections);
    }

    /**
     * CATEGORY checks the owning mod as well as the raw key, because the same raw category can sit
     * under several mods. Any other tab type matches everything.
     */
    private boolean tabMatches(SidebarTab tab, KeybindEntry e) {
        switch (tab.type) {
            case ALL: return true;
            case FAVORITES: return e.isFavorite();
            case CATEGORY: return e.rawCategory.equals(tab.key) && e.modName.equals(tab.owner);
            case MOD: return e.modName.equals(tab.key);
            case CONFLICTS: return e.isConflicting();
            case UNBOUND: return e.isUnbound();
        }
        return true;
    }

    private void clearSearch() {
        // Clearing also leaves capture mode and puts focus back on the search box.
        capturingSearchKey = false;
        searchBox.m_94144_("");
        m_264313_(searchBox);
    }

    /** Toggle the search-capture mode. Pressing the "[K]" while it is on stops
     *  capturing without clearing the current search. */
    private void toggleCaptureSearchKey() {
        capturingSearchKey = !capturingSearchKey;
    }

    /** Fills the search with {@code key:<name>} (lowercase, without spaces) for
     *  the captured key and stops capturing. */
    private void captureSearchKey(InputConstants.Key key) {
        // The key's display name is lowercased and has spaces removed; e.g. a name of "Page Up"
        // gives the search key:pageup.
        String token = key.m_84875_().getString().toLowerCase(Locale.ROOT).replace(" ", "");
        capturingSearchKey = false;
        searchBox.m_94144_("key:" + token);
    }

    private void beginRecording(KeybindEntry entry) {
        // Starting a recording drops a pending reset confirmation and search capture so they
        // cannot act on its keys.
        cancelResetConfirm();
        capturingSearchKey = false;
        overlay.open(entry);
    }

    private void quickUnbind(KeybindEntry entry) {
        // Entries without a mapping cannot be unbound and are ignored.
        if (entry.mapping == null) return;
        entry.mapping.setKeyModifierAndCode(KeyModifier.NONE, InputConstants.f_84822_);
        // Every mapping change in this screen is followed by KeyMapping.m_90854_, options.m_92169_
        // and refreshData, in that order.
        KeyMapping.m_90854_();
        options.m_92169_();
        refreshData();
    }

    private void toggleFavorite(KeybindEntry entry) {
        Config.toggleFavorite(entry.keyName());
        // Every entry's favorite flag is re-read from Config, without rebuilding conflicts as
        // refreshData would.
        for (KeybindEntry e : allEntries) e.setFavorite(Config.isFavorite(e.keyName()));
        rebuildTabs();
        applyFilter();
    }

    private void onTabAction(SidebarTab tab) {
        // Bulk unbind is offered only for MOD and CATEGORY tabs.
        if (tab.type != SidebarTab.Type.MOD && tab.type != SidebarTab.Type.CATEGORY) return;
        List<KeyMapping> targets = new ArrayList<>();
        List<String> lines = new ArrayList<>();
        for (KeybindEntry e : allEntries) {
            // Already unbound entries and entries without a mapping are left out, so the count in
            // the prompt matches what will change; if none remain, no prompt opens.
            if (!tabMatches(tab, e) || e.isUnbound() || e.mapping == null) continue;
            targets.add(e.mapping);
            lines.add(nameOf(e.mapping));
        }
        if (targets.isEmpty()) return;
        confirm.open(Lang.t("keybindui.confirm.bulk_unbind", targets.size(), tab.label),
                lines, () -> {
                    // The target list is fixed when the prompt opens; confirming unbinds exactly
                    // those mappings.
                    for (KeyMapping m : targets) m.setKeyModifierAndCode(KeyModifier.NONE, InputConstants.f_84822_);
                    KeyMapping.m_90854_();
                    options.m_92169_();
                    refreshData();
                });
    }

    /**
     * Lists active conflicts with ignore or unbind-other actions, then conflicts already ignored
     * with a restore action. With no rows, the review shows its empty message.
     */
    private void resolveConflict(KeybindEntry entry) {
        if (entry == null || entry.mapping == null) return;
        String self = nameOf(entry.mapping);
        List<ConflictReviewOverlay.Row> rows = new ArrayList<>();
        for (KeyMapping other : conflicts.conflictsFor(entry.mapping)) {
            rows.add(new ConflictReviewOverlay.Row(self, nameOf(other), List.of(
                    new ConflictReviewOverlay.Action(Lang.t("keybindui.action.ignore"), () -> ignorePair(entry.mapping, other), false),
                    new ConflictReviewOverlay.Action(Lang.t("keybindui.overlay.unbind_other"), () -> unbindOther(other), true))));
        }
        for (KeyMapping other : conflicts.ignoredConflictsFor(entry.mapping)) {
            rows.add(new ConflictReviewOverlay.Row(self, nameOf(other), List.of(
                    new ConflictReviewOverlay.Action(Lang.t("keybindui.action.restore"), () -> restorePair(entry.mapping, other), false))));
        }
        review.open(Lang.t("keybindui.review.title"), List.of(Lang.t("keybindui.review.note1"), Lang.t("keybindui.review.note2")),
                rows, Lang.t("keybindui.review.empty"));
    }

    private void ignorePair(KeyMapping a, KeyMapping b) {
        // Refreshing before closing makes the grid and counts reflect the new override at once.
        overrides.ignore(a, b);
        refreshData();
        review.close();
    }

    private void restorePair(KeyMapping a, KeyMapping b) {
        overrides.restore(a, b);
        refreshData();
        review.close();
    }

    private void unbindOther(KeyMapping other) {
        // Only the other mapping is cleared; the entry that was being reviewed keeps its key.
        other.setKeyModifierAndCode(KeyModifier.NONE, InputConstants.f_84822_);
        KeyMapping.m_90854_();
        options.m_92169_();
        refreshData();
        review.close();
    }

    private void openIgnoredList() {
        // Maps each non-null name to its mapping, so stored pairs can be shown with readable
        // labels.
        Map<String, KeyMapping> byId = new HashMap<>();
        if (options.f_92059_ != null) {
            for (KeyMapping km : options.f_92059_) {
                if (km != null && km.m_90860_() != null) byId.put(km.m_90860_(), km);
            }
        }
        List<ConflictReviewOverlay.Row> rows = new ArrayList<>();
        // One row per stored pair, each with only a restore action.
        for (IgnoredConflictPair pair : overrides.all()) {
            rows.add(new ConflictReviewOverlay.Row(labelForIdentity(pair.first(), byId), labelForIdentity(pair.second(), byId),
                    List.of(new ConflictReviewOverlay.Action(Lang.t("keybindui.action.restore"), () -> restoreStoredPair(pair), false))));
        }
        review.open(Lang.t("keybindui.review.ignored_title"), List.of(Lang.t("keybindui.review.ignored_note")), rows,
                Lang.t("keybindui.review.empty"));
    }

    private void restoreStoredPair(IgnoredConflictPair pair) {
        // Restores by the stored pair itself, so it also works when the mappings in the pair are
        // not found.
        overrides.restore(pair);
        refreshData();
        review.close();
    }

    private String labelForIdentity(String id, Map<String, KeyMapping> byId) {
        KeyMapping mapping = byId.get(id);
        if (mapping != null) return nameOf(mapping);
        // Ids with no current mapping are shown as unavailable, with "?" standing in for a null
        // id.
        return Lang.t("keybindui.review.unavailable", id == null ? "?" : id);
    }

    /**
     * Collects conflicting mappings, sorts them so those kept first come first, and lets
     * KeyPlanner.planResolve pick which to unbind. No prompt opens when the plan is empty.
     */
    private void resolveAllConflicts() {
        List<KeyMapping> byPriority = new ArrayList<>();
        for (KeybindEntry e : allEntries) {
            if (e.isConflicting() && e.mapping != null) byPriority.add(e.mapping);
        }
        byPriority.sort(this::comparePriority);
        List<KeyMapping> toUnbind = KeyPlanner.planResolve(byPriority, conflicts::conflictsFor);
        if (toUnbind.isEmpty()) return;
        List<String> lines = new ArrayList<>();
        for (KeyMapping m : toUnbind) lines.add(nameOf(m));
        confirm.open(Lang.t("keybindui.confirm.resolve_all", toUnbind.size()), lines, () -> {
            for (KeyMapping mapping : toUnbind) mapping.setKeyModifierAndCode(KeyModifier.NONE, InputConstants.f_84822_);
            KeyMapping.m_90854_();
            options.m_92169_();
            refreshData();
        });
    }

    /** Fixed keep priority: the Minecraft core first, then everything else;
     *  tie-break by mapping name for determinism. */
    private int comparePriority(KeyMapping a, KeyMapping b) {
        // Mappings whose mod id is minecraft rank 0 and all others 1, so a core mapping sorts
        // ahead of any modded one.
        int va = "minecraft".equals(ModResolver.getModId(a)) ? 0 : 1;
        int vb = "minecraft".equals(ModResolver.getModId(b)) ? 0 : 1;
        if (va != vb) return Integer.compare(va, vb);
        // String.valueOf turns a null name into "null" so the comparison cannot throw.
        return String.valueOf(a.m_90860_()).compareTo(String.valueOf(b.m_90860_()));
    }

    private String nameOf(KeyMapping m) {
        String action;
        // When translating the name throws, the raw name is used, so a label is always produced.
        try { action = Component.m_237115_(m.m_90860_()).getString(); } catch (Throwable t) { action = m.m_90860_(); }
        return Lang.t("keybindui.name_with_mod", action, ModResolver.resolveOwnerLabel(m, vanillaKeys));
    }

    /**
     * The first click only relabels the button as a confirmation; a second click with the flag
     * still set resets every mapping.
     */
    private void onResetClicked() {
        if (!confirmingReset) {
            confirmingReset = true;
            resetBtn.m_93666_(Component.m_237115_("keybindui.button.reset_confirm"));
        } else {
            confirmingReset = false;
            resetBtn.m_93666_(Component.m_237115_("keybindui.button.reset"));
            resetAll();
        }
    }

    /**
     * Restores the normal label only when a confirmation was pending; the null check covers calls
     * before the button exists.
     */
    private void cancelResetConfirm() {
        if (confirmingReset) {
            confirmingReset = false;
            if (resetBtn != null) resetBtn.m_93666_(Component.m_237115_("keybindui.button.reset"));
        }
    }

    private void resetAll() {
        if (options.f_92059_ != null) {
            for (KeyMapping km : options.f_92059_) {
                // Each mapping gets back its default modifier and key.
                if (km != null) km.setKeyModifierAndCode(km.getDefaultKeyModifier(), km.m_90861_());
            }
        }
        KeyMapping.m_90854_();
        options.m_92169_();
        refreshData();
    }

    // ---- Rendering / input ------------------------------------------------

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Backgrounds are drawn before super draws the widgets, and overlays after, so overlays
        // cover everything else.
        g.m_280509_(0, 0, f_96543_, f_96544_, 0xFF0B0B0E);
        final int headerH = 45, footerH = 40;
        // Header strip + its bottom divider.
        g.m_280509_(0, 0, f_96543_, headerH, 0xFF121216);
        g.m_280509_(0, headerH - 1, f_96543_, headerH, 0xFF24242E);
        // Footer strip with its top divider.
        int fy = f_96544_ - footerH;
        g.m_280509_(0, fy, f_96543_, f_96544_, 0xFF121216);
        g.m_280509_(0, fy, f_96543_, fy + 1, 0xFF24242E);

        super.m_88315_(g, mouseX, mouseY, partialTick);

        // Result count in the bottom row, left of the help button; skipped when
        // it would run into the left button cluster.
        String count = Lang.t(lastResultCount == 1 ? "keybindui.count.one" : "keybindui.count.many", lastResultCount);
        // The left cluster ends at resolve all when it is visible, otherwise at reset, and at 130
        // before layout.
        int leftClusterEnd = resolveAllBtn != null && resolveAllBtn.f_93624_
                ? resolveAllBtn.m_252754_() + resolveAllBtn.m_5711_()
                : (resetBtn != null ? resetBtn.m_252754_() + resetBtn.m_5711_() : 130);
        int countX = bottomHelpX - 10 - f_96547_.m_92895_(count);
        // The count is drawn only when it keeps 12 pixels clear of the left cluster; e.g.
        // bottomHelpX 400 and a 60-wide text give countX 330, drawn only if the cluster ends
        // before 318.
        if (countX > leftClusterEnd + 12) {
            g.m_280056_(f_96547_, count, countX, fy + 15, 0xFF4B5563, false);
        }

        // Modo-captura da busca por tecla ativo; mostra a dica no campo de busca.
        if (capturingSearchKey) {
            // Drawn after super so the hint fully covers the search box beneath.
            g.m_280509_(sbX, sbY, sbX + sbW, sbY + sbH, 0xFF15151A);
            Theme.border(g, sbX, sbY, sbX + sbW, sbY + sbH, Theme.ACCENT);
            g.m_280056_(f_96547_, Lang.t("keybindui.capture.hint"), sbX + 6, sbY + 6, Theme.ACCENT, false);
        }

        // Later calls draw on top, so help covers confirm, which covers review and the recording
        // overlay.
        if (overlay.isActive()) overlay.render(g, f_96543_, f_96544_, mouseX, mouseY);
        if (review.isActive()) review.render(g, f_96543_, f_96544_, mouseX, mouseY);
        if (confirm.isActive()) confirm.render(g, f_96543_, f_96544_, mouseX, mouseY);
        if (help.isActive()) help.render(g, f_96543_, f_96544_, mouseX, mouseY);
    }

    /**
     * Keys go to the first active overlay, checked in the order confirm, review, help, recording,
     * and that overlay's result is returned; then search capture takes the key, and only then the
     * search box and grid see it.
     */
    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (confirm.isActive()) return confirm.keyPressed(keyCode);
        if (review.isActive()) return review.keyPressed(keyCode);
        if (help.isActive()) return help.keyPressed(keyCode);
        if (overlay.isActive()) return overlay.keyPressed(keyCode, scanCode);
        // Captura da busca por tecla: 1ª tecla vira o filtro, Esc cancela.
        if (capturingSearchKey) {
            if (keyCode == 256) {
                capturingSearchKey = false;
            } else {
                // Any key other than 256 is turned into a key and becomes the search; returning
                // true keeps it from reaching the widgets.
                captureSearchKey(InputConstants.m_84827_(keyCode, scanCode));
            }
            return true;
        }
        // Escape while the search box is focused drops focus and selects a grid row.
        if (keyCode == 256 && searchBox.m_93696_()) {
            m_7522_(null);
            // The grid picks a row so arrow navigation has a starting point.
            grid.ensureSelection();
            return true;
        }
        // Keyboard navigation on the grid, only while the search box is unfocused.
        if (!searchBox.m_93696_() && grid.navKeyPressed(keyCode)) return true;
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean m_7920_(int keyCode, int scanCode, int modifiers) {
        // Only the recording overlay receives key releases; other overlays let them through.
        if (overlay.isActive()) return overlay.keyReleased(keyCode);
        return super.m_7920_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean m_5534_(char codePoint, int modifiers) {
        // Overlays and key capture swallow text input so it never reaches the
        // toolbar EditBox behind them.
        if (help.isActive() || overlay.isActive() || review.isActive() || capturingSearchKey) return true;
        return super.m_5534_(codePoint, modifiers);
    }

    /**
     * Clicks follow the same order as key presses: the first active overlay, then search capture,
     * then the widgets.
     */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (confirm.isActive()) return confirm.mouseClicked(mouseX, mouseY, f_96543_, f_96544_);
        if (review.isActive()) return review.mouseClicked(mouseX, mouseY, f_96543_, f_96544_);
        if (help.isActive()) return help.mouseClicked();
        if (overlay.isActive()) return overlay.mouseClicked(mouseX, mouseY, button, f_96543_, f_96544_);
        // Search key capture: a click on the [K] button cancels it, any other
        // mouse button becomes the search.
        if (capturingSearchKey) {
            if (keyCaptureBtn.m_5953_(mouseX, mouseY)) capturingSearchKey = false;
            else captureSearchKey(InputConstants.Type.MOUSE.m_84895_(button));
            return true;
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Scrolling is swallowed while any overlay is open, so the grid behind it does not move.
        if (help.isActive() || overlay.isActive() || confirm.isActive() || review.isActive()) return true;
        return super.m_6050_(mouseX, mouseY, delta);
    }

    @Override
    public void m_7379_() {
        // Shows the screen given to the constructor again.
        f_96541_.m_91152_(lastScreen);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
