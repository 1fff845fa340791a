/*
 * Keeps an insertion-ordered set of ignored conflict pairs loaded from the store. The whole set is
 * saved back only when ignore or restore actually changes it. Pairs are built from the two
 * mappings' m_90860_ values, which IgnoredConflictPair puts in order, so ignore(a, b) and
 * isIgnored(b, a) agree.
 */
package com.example.keybindui.client.keybind;

import com.example.keybindui.config.Config;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.KeyMapping;

/** The conflict pairs the player chose to ignore, written through the config store on each change. */
public final class ConflictOverrideService {

    private final Config.IgnoredConflictStore store;
    private final Set<IgnoredConflictPair> pairs = new LinkedHashSet<>();

    public ConflictOverrideService(Config.IgnoredConflictStore store) {
        this.store = store;
        reload();
    }

    /**
     * Replaces the set with what the store holds now, dropping any duplicate pairs.
     */
    public void reload() {
        pairs.clear();
        pairs.addAll(store.load());
    }

    public boolean isIgnored(KeyMapping a, KeyMapping b) { return pairs.contains(pairOf(a, b)); }

    public void ignore(KeyMapping a, KeyMapping b) {
        if (pairs.add(pairOf(a, b))) store.save(pairs);
    }

    public void restore(KeyMapping a, KeyMapping b) { restore(pairOf(a, b)); }

    public void restore(IgnoredConflictPair pair) {
        if (pairs.remove(pair)) store.save(pairs);
    }

    /**
     * A copy, so a caller can iterate it while calling restore.
     */
    public List<IgnoredConflictPair> all() { return new ArrayList<>(pairs); }

    public int size() { return pairs.size(); }

    private static IgnoredConflictPair pairOf(KeyMapping a, KeyMapping b) {
        return new IgnoredConflictPair(a.m_90860_(), b.m_90860_());
    }
}
