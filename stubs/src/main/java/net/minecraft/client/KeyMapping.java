// Stand-in for Minecraft 1.20.1's KeyMapping with Forge 47's modifier and conflict context.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraftforge.client.settings.IKeyConflictContext;
import net.minecraftforge.client.settings.KeyModifier;

public class KeyMapping {
    private static final Map<String, KeyMapping> ALL = new LinkedHashMap<>();
    private static final Map<InputConstants.Key, List<KeyMapping>> MAP = new HashMap<>();

    private final String name;
    private final String category;
    private final IKeyConflictContext context;
    private final InputConstants.Key defaultKey;
    private InputConstants.Key key;
    private KeyModifier modifier = KeyModifier.NONE;
    private int clickCount;

    public KeyMapping(String name, IKeyConflictContext context, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.context = context;
        this.category = category;
        this.defaultKey = this.key = type.m_84895_(keyCode);
        ALL.put(name, this);
        m_90854_();
    }

    public String m_90860_() { return name; }

    public String m_90858_() { return category; }

    public boolean m_90862_() { return key.equals(InputConstants.f_84822_); }

    public Component m_90863_() { return Component.m_237113_(modifier.getCombinedName(key)); }

    public InputConstants.Key m_90861_() { return defaultKey; }

    public InputConstants.Key getKey() { return key; }

    public KeyModifier getKeyModifier() { return modifier; }

    public KeyModifier getDefaultKeyModifier() { return KeyModifier.NONE; }

    public IKeyConflictContext getKeyConflictContext() { return context; }

    /**
     * Forge also moves the mapping within its key lookup here; this one leaves MAP alone, so
     * clicks reach the new key only after m_90854_ rebuilds it.
     */
    public void setKeyModifierAndCode(KeyModifier modifier, InputConstants.Key key) {
        this.key = key;
        this.modifier = modifier.matches(key) ? KeyModifier.NONE : modifier;
    }

    /** resetMapping: rebuilds the key-to-mapping lookup that click uses. */
    public static void m_90854_() {
        MAP.clear();
        for (KeyMapping m : ALL.values()) MAP.computeIfAbsent(m.key, k -> new ArrayList<>()).add(m);
    }

    /** click(key): a press in game, for the mappings on that key whose modifier is held. */
    public static void m_90835_(InputConstants.Key key) {
        for (KeyMapping m : MAP.getOrDefault(key, List.of())) {
            if (m.modifier == KeyModifier.getActiveModifier()) m.clickCount++;
        }
    }

    /** consumeClick */
    public boolean m_90859_() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }
}
