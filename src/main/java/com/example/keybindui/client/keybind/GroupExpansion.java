package com.example.keybindui.client.keybind;

import java.util.LinkedHashSet;
import java.util.Set;

// The sidebar's expand/collapse-all toggle over the mod groups.
public final class GroupExpansion {

    private GroupExpansion() {}

    /** True while some known group is collapsed: the toggle then expands them all. */
    public static boolean shouldExpand(Set<String> known, Set<String> expanded) {
        return !expanded.containsAll(known);
    }

    public static Set<String> toggleAll(Set<String> known, Set<String> expanded) {
        return shouldExpand(known, expanded) ? new LinkedHashSet<>(known) : new LinkedHashSet<>();
    }
}
