package com.example.keybindui.client.keybind;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

import net.minecraft.client.KeyMapping;

public final class KeyPlanner {

    private KeyPlanner() {}

    /** Walks the mappings in priority order: each one not yet planned for unbinding is kept, and whatever
     *  hard-conflicts with a kept one is planned. Returns those to unbind, in the order planned. */
    public static List<KeyMapping> planResolve(List<KeyMapping> byPriority, Function<KeyMapping, List<KeyMapping>> conflictsFor) {
        Set<KeyMapping> unbind = new LinkedHashSet<>();
        for (KeyMapping m : byPriority) {
            if (!unbind.contains(m)) unbind.addAll(conflictsFor.apply(m));
        }
        return new ArrayList<>(unbind);
    }
}
