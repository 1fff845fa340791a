/*
 * Describes one sidebar entry: its kind, key, optional owner and label, a mutable count, an
 * expanded flag and child tabs. Equality and hashing use only type, key and owner, so recreated
 * tabs can be matched against a remembered selection or used as map keys, even as counts change.
 */
package com.example.keybindui.client.gui.widget;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class SidebarTab {

    public enum Type {
        ALL, FAVORITES, MOD, CATEGORY, CONFLICTS, UNBOUND
    }

    public final Type type;
    public final String key;
    public final String owner;
    public final String label;
    public int count;

    /**
     * Filled in by the caller; only MOD tabs have their children shown by Sidebar.
     */
    public final List<SidebarTab> children = new ArrayList<>();

    public boolean expanded = false;

    /**
     * Leaves owner null, which equals only another null owner.
     */
    public SidebarTab(Type type, String key, String label) {
        this(type, key, null, label);
    }

    public SidebarTab(Type type, String key, String owner, String label) {
        this.type = type;
        this.key = key;
        this.owner = owner;
        this.label = label;
    }

    // Identity is type, key and owner; label and count are ignored.
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SidebarTab that)) return false;
        return type == that.type && Objects.equals(key, that.key)
                && Objects.equals(owner, that.owner);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares.
        return Objects.hash(type, key, owner);
    }
}
