// Stand-in for Forge 47's KeyModifier: the modifier of a combination, the active one read from the keys held.
package net.minecraftforge.client.settings;

import com.mojang.blaze3d.platform.InputConstants;

public enum KeyModifier {
    /**
     * The labels are fixed English text here, while Forge builds a translated name.
     */
    CONTROL("Ctrl", 341, 345), SHIFT("Shift", 340, 344), ALT("Alt", 342, 346), NONE("", -1, -1);

    private final String label;
    private final int left, right;

    KeyModifier(String label, int left, int right) {
        this.label = label;
        this.left = left;
        this.right = right;
    }

    public static KeyModifier getActiveModifier() {
        for (KeyModifier m : values()) {
            if (InputConstants.HELD.contains(m.left) || InputConstants.HELD.contains(m.right)) return m;
        }
        return NONE;
    }

    public static boolean isKeyCodeModifier(InputConstants.Key key) {
        for (KeyModifier m : values()) if (m != NONE && m.matches(key)) return true;
        return false;
    }

    /** Whether the key is this modifier's own key. */
    public boolean matches(InputConstants.Key key) {
        return key.m_84868_() == InputConstants.Type.KEYSYM && (key.m_84873_() == left || key.m_84873_() == right);
    }

    public String getCombinedName(InputConstants.Key key) {
        String name = key.m_84875_().getString();
        return this == NONE ? name : label + " + " + name;
    }
}
