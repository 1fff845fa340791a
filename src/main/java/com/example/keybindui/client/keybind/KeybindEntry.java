/*
 * Wraps one KeyMapping with the labels, conflict state and search text that the keybind list shows
 * and filters on. The constructor fixes the display name, owner label and category once. refresh
 * must then be called with a ConflictService to fill in the conflict type, the readable conflict
 * list, the ignored conflicts and the lowercase search blob. Until refresh runs, the entry reports
 * no conflict and matches only an empty query. The favorite flag is set by callers and is not
 * touched by refresh.
 */
package com.example.keybindui.client.keybind;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;

public final class KeybindEntry implements Filterable {
    public final KeyMapping mapping;
    public final String displayName;
    public final String modName;
    public final String rawCategory;
    public final String categoryLabel;
    /**
     * Lowercased join of display name, owner label and key text. It stays empty until refresh, so
     * any non-empty query misses before then.
     */
    private String searchBlob = "";
    private ConflictType conflictType = ConflictType.NO_CONFLICT;
    /**
     * True only for HARD_CONFLICT; SEPARATE_CONTEXTS and ignored conflicts leave it false.
     */
    private boolean conflict = false;
    private boolean favorite = false;
    /**
     * Each item reads as "Name (Owner)": a clashing mapping whose name translates to Jump and
     * whose owner resolves to Minecraft gives "Jump (Minecraft)".
     */
    private final List<String> conflictWith = new ArrayList<>();
    private final List<KeyMapping> ignoredWith = new ArrayList<>();
    private final VanillaKeyMappings vanilla;

    public KeybindEntry(KeyMapping mapping) { this(mapping, VanillaKeyMappings.empty()); }

    public KeybindEntry(KeyMapping mapping, VanillaKeyMappings vanilla) {
        // A null vanilla set falls back to the shared empty one, so owner lookup then relies only
        // on the mapping's name and category.
        this.vanilla = vanilla == null ? VanillaKeyMappings.empty() : vanilla;
        this.mapping = mapping;
        this.displayName = translate(mapping == null ? null : mapping.m_90860_());
        this.modName = ModResolver.resolveOwnerLabel(mapping, this.vanilla);
        this.rawCategory = mapping == null ? "" : orEmpty(mapping.m_90858_());
        this.categoryLabel = translate(rawCategory);
    }

    public void refresh(ConflictService conflicts) {
        // With no service, the entry is reset to no conflict and both lists end up empty.
        conflictType = conflicts != null ? conflicts.getConflictType(mapping) : ConflictType.NO_CONFLICT;
        conflict = (conflictType == ConflictType.HARD_CONFLICT);
        // Both lists are cleared first so that repeated refreshes replace their contents rather
        // than append to them.
        conflictWith.clear();
        ignoredWith.clear();
        if (conflicts != null && mapping != null) {
            for (KeyMapping other : conflicts.conflictsFor(mapping, ConflictType.HARD_CONFLICT)) {
                conflictWith.add(translate(other.m_90860_()) + " (" + ModResolver.resolveOwnerLabel(other, vanilla) + ")");
            }
            ignoredWith.addAll(conflicts.ignoredConflictsFor(mapping));
        }
        // Built last from the key text bound at this moment, so after a rebind search only sees
        // the new key once refresh runs again.
        this.searchBlob = (displayName + " " + modName + " " + keyText()).toLowerCase(Locale.ROOT);
    }

    public ConflictType getConflictType() { return conflictType; }

    public boolean isSharedContext() { return conflictType == ConflictType.SEPARATE_CONTEXTS; }

    public boolean hasIgnoredConflict() { return !ignoredWith.isEmpty(); }

    /**
     * Returns the live list, which the next refresh clears and refills.
     */
    public List<KeyMapping> ignoredWith() { return ignoredWith; }

    @Override
    public boolean isConflicting() { return conflict; }

    public boolean isFavorite() { return favorite; }
    public void setFavorite(boolean favorite) { this.favorite = favorite; }

    public String keyName() { return mapping == null ? "" : mapping.m_90860_(); }

    public List<String> conflictWith() { return conflictWith; }

    @Override public String getModName() { return modName; }

    @Override
    public boolean isUnbound() { return mapping == null || mapping.m_90862_(); }

    public boolean matches(String lowerQuery) {
        // The caller must pass an already lowercased query, because the blob is lowercased with
        // Locale.ROOT.
        return lowerQuery.isEmpty() || searchBlob.contains(lowerQuery);
    }

    @Override
    public boolean blobContains(String lowerTerm) { return searchBlob.contains(lowerTerm); }

    @Override
    public String keyText() {
        if (mapping == null) return "";
        if (mapping.m_90862_()) {
            // Uses the translation when the key exists, otherwise the fixed text NONE.
            return I18n.m_118936_("keybindui.key.unbound")
                    ? I18n.m_118938_("keybindui.key.unbound")
                    : "NONE";
        }
        // Any failure while building the key's text yields "?" so the row still renders.
        try { return mapping.m_90863_().getString(); } catch (Throwable t) { return "?"; }
    }

    private static String translate(String key) {
        if (key == null || key.isEmpty()) return "";
        // If building the component throws, the raw key is returned; a null or empty key gives an
        // empty string.
        try { return Component.m_237115_(key).getString(); } catch (Throwable t) { return key; }
    }

    private static String orEmpty(String s) { return s == null ? "" : s; }
}
