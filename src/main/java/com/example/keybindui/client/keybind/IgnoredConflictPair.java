package com.example.keybindui.client.keybind;

// Two mapping names (KeyMapping.m_90860_), kept in sorted order so a pair is the same whichever way it is given.
public record IgnoredConflictPair(String first, String second) {
    public IgnoredConflictPair {
        if (first.compareTo(second) > 0) {
            String t = first;
            first = second;
            second = t;
        }
    }
}
