/*
 * The three ways ConflictService classifies a mapping's key.
 */
package com.example.keybindui.client.keybind;

public enum ConflictType {
    NO_CONFLICT, HARD_CONFLICT, SEPARATE_CONTEXTS
}
