/*
 * Builds identity sets of KeyMappings, either by reading an Options instance's fields reflectively
 * or from a given collection, and answers membership checks against them. The reflective result is
 * cached for the last Options instance seen, with cache reads and writes guarded by a class-level
 * lock. A null Options, or a failure listing the fields, yields the shared empty set.
 */
package com.example.keybindui.client.keybind;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Options;

// The set of KeyMappings held by the non-static final KeyMapping (or KeyMapping[]) fields of
// Options, collected reflectively and compared by identity. ModResolver uses it to tell
// vanilla mappings apart from the rest.
public final class VanillaKeyMappings {

    /**
     * Shared instance returned for null Options, for reflection failure and by empty(); nothing in
     * this class adds to its set.
     */
    private static final VanillaKeyMappings EMPTY = new VanillaKeyMappings(identitySet());

    /**
     * The cache holds a single entry keyed by the identity of the Options instance. Passing a
     * different instance rebuilds and replaces it.
     */
    private static Options cachedFor;
    private static VanillaKeyMappings cached;

    private final Set<KeyMapping> vanilla;

    private VanillaKeyMappings(Set<KeyMapping> vanilla) {
        this.vanilla = vanilla;
    }

    private static Set<KeyMapping> identitySet() {
        // Compare by == rather than equals.
        return Collections.newSetFromMap(new IdentityHashMap<>());
    }

    public static VanillaKeyMappings of(Options options) {
        if (options == null) return EMPTY;
        synchronized (VanillaKeyMappings.class) {
            // The lock is released during the scan, so two threads may both build a set for the
            // same Options, and the later write to the cache wins.
            if (cachedFor == options && cached != null) return cached;
        }
        Set<KeyMapping> found = identitySet();
        try {
            for (Field f : Options.class.getDeclaredFields()) {
                // Only final instance fields typed exactly KeyMapping or KeyMapping[] count. A
                // field declared as a subclass or as another collection type is not read.
                if (Modifier.isStatic(f.getModifiers()) || !Modifier.isFinal(f.getModifiers())) continue;
                Class<?> type = f.getType();
                boolean single = type == KeyMapping.class;
                boolean array = type == KeyMapping[].class;
                if (!single && !array) continue;
                try {
                    // A field that cannot be made accessible or read is skipped, and the other
                    // fields are still counted.
                    f.setAccessible(true);
                    Object value = f.get(options);
                    if (value instanceof KeyMapping km) {
                        found.add(km);
                    } else if (value instanceof KeyMapping[] kms) {
                        // Null array slots are dropped.
                        for (KeyMapping km : kms) if (km != null) found.add(km);
                    }
                } catch (Throwable s) {
                    // skip this field
                }
            }
        } catch (Throwable t) {
            // reflection failed: treat nothing as vanilla
            return EMPTY;
        }
        // A successful scan is cached even when it found nothing.
        VanillaKeyMappings result = new VanillaKeyMappings(found);
        synchronized (VanillaKeyMappings.class) {
            cachedFor = options;
            cached = result;
        }
        return result;
    }

    /**
     * Builds an uncached set from the caller's collection, dropping nulls; a null collection gives
     * an empty set.
     */
    public static VanillaKeyMappings of(Collection<KeyMapping> mappings) {
        Set<KeyMapping> set = identitySet();
        if (mappings != null) {
            for (KeyMapping km : mappings) if (km != null) set.add(km);
        }
        return new VanillaKeyMappings(set);
    }

    public static VanillaKeyMappings empty() {
        return EMPTY;
    }

    public boolean isVanilla(KeyMapping mapping) {
        // Membership is by reference, so a distinct KeyMapping that is equal by equals is still
        // not counted as vanilla.
        return mapping != null && vanilla.contains(mapping);
    }

    public int size() {
        return vanilla.size();
    }

    public boolean isEmpty() {
        return vanilla.isEmpty();
    }
}
