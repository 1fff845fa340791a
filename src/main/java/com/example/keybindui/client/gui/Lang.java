package com.example.keybindui.client.gui;

import net.minecraft.client.resources.language.I18n;

public final class Lang {

    private Lang() {}

    /** The translated text with its arguments formatted in. */
    public static String t(String key, Object... args) { return I18n.m_118938_(key, args); }
}
