/*
 * Sorts every pair of mappings on the same key and modifier into one of three identity-keyed maps,
 * recording each pair under both of its mappings. Queries only read what the last rebuild filled,
 * so rebuild must run again after a binding changes. A hard pair that the overrides ignore lands
 * only in the ignored map, so getConflictType reports it as shared or as no conflict, not as hard.
 */
package com.example.keybindui.client.keybind;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.KeyMapping;

/** Which bound mappings share a key with the same modifier: a hard conflict when their contexts conflict,
 *  else a key shared in separate contexts. A hard pair the overrides ignore is listed apart. */
public final class ConflictService {

    /**
     * May be null, in which case no pair counts as ignored.
     */
    private final ConflictOverrideService overrides;
    /**
     * Identity maps: lookups need the exact KeyMapping objects passed to rebuild.
     */
    private final Map<KeyMapping, List<KeyMapping>> hard = new IdentityHashMap<>();
    private final Map<KeyMapping, List<KeyMapping>> shared = new IdentityHashMap<>();
    private final Map<KeyMapping, List<KeyMapping>> ignored = new IdentityHashMap<>();

    public ConflictService() { this(null); }

    public ConflictService(ConflictOverrideService overrides) { this.overrides = overrides; }

    public void rebuild(KeyMapping[] mappings) {
        hard.clear();
        shared.clear();
        ignored.clear();
        if (mappings == null) return;
        for (int i = 0; i < mappings.length; i++) {
            KeyMapping a = mappings[i];
            // A mapping for which m_90862_ returns true is skipped on either side of a pair.
            if (a == null || a.m_90862_()) continue;
            // j starts after i, so each unordered pair is visited once.
            for (int j = i + 1; j < mappings.length; j++) {
                KeyMapping b = mappings[j];
                if (b == null || b.m_90862_() || !a.getKey().equals(b.getKey()) || a.getKeyModifier() != b.getKeyModifier()) continue;
                // Checked in both directions, so a pair is hard when either context reports a
                // conflict with the other.
                boolean conflict = a.getKeyConflictContext().conflicts(b.getKeyConflictContext())
                        || b.getKeyConflictContext().conflicts(a.getKeyConflictContext());
                Map<KeyMapping, List<KeyMapping>> into = !conflict ? shared
                        : overrides != null && overrides.isIgnored(a, b) ? ignored : hard;
                into.computeIfAbsent(a, k -> new ArrayList<>()).add(b);
                into.computeIfAbsent(b, k -> new ArrayList<>()).add(a);
            }
        }
    }

    public ConflictType getConflictType(KeyMapping m) {
        // Hard takes precedence when a mapping has both hard and shared partners.
        if (hard.containsKey(m)) return ConflictType.HARD_CONFLICT;
        return shared.containsKey(m) ? ConflictType.SEPARATE_CONTEXTS : ConflictType.NO_CONFLICT;
    }

    public List<KeyMapping> conflictsFor(KeyMapping m, ConflictType type) {
        // Any other type, NO_CONFLICT included, yields an empty list.
        Map<KeyMapping, List<KeyMapping>> from = type == ConflictType.HARD_CONFLICT ? hard
                : type == ConflictType.SEPARATE_CONTEXTS ? shared : Map.of();
        return from.getOrDefault(m, List.of());
    }

    public List<KeyMapping> conflictsFor(KeyMapping m) { return conflictsFor(m, ConflictType.HARD_CONFLICT); }

    public List<KeyMapping> ignoredConflictsFor(KeyMapping m) { return ignored.getOrDefault(m, List.of()); }
}
