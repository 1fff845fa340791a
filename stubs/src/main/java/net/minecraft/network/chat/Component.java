// Stand-in for Minecraft 1.20.1's Component: a literal text, or a translation key with its arguments.
package net.minecraft.network.chat;

import net.minecraft.client.resources.language.I18n;

public class Component {
    private final String text;
    private final Object[] args;

    private Component(String text, Object[] args) {
        this.text = text;
        this.args = args;
    }

    public static Component m_237113_(String text) { return new Component(text, null); }

    public static Component m_237115_(String key) { return new Component(key, new Object[0]); }

    public static Component m_237110_(String key, Object... args) { return new Component(key, args); }

    public static Component m_237119_() { return m_237113_(""); }

    /**
     * No styles or sibling parts, unlike Minecraft's Component.
     */
    public String getString() { return args == null ? text : I18n.m_118938_(text, args); }
}
