// Stand-in for Minecraft 1.20.1's InputConstants: keys by the game's names and GLFW codes, no window.
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.network.chat.Component;

public class InputConstants {
    public static final Key f_84822_ = new Key("key.keyboard.unknown", Type.KEYSYM, -1);
    /** GLFW codes of the keys held down; the launcher fills it, KeyModifier reads it. */
    public static final Set<Integer> HELD = new HashSet<>();
    private static final Map<String, Integer> CODES = new HashMap<>();
    static {
        String[] named = ("space 32 apostrophe 39 comma 44 minus 45 period 46 slash 47 semicolon 59 equal 61 "
                + "left.bracket 91 backslash 92 right.bracket 93 grave.accent 96 escape 256 enter 257 tab 258 "
                + "backspace 259 insert 260 delete 261 right 262 left 263 down 264 up 265 page.up 266 page.down 267 "
                + "home 268 end 269 caps.lock 280 left.shift 340 left.control 341 left.alt 342 right.shift 344 "
                + "right.control 345 right.alt 346").split(" ");
        for (int i = 0; i < named.length; i += 2) CODES.put(named[i], Integer.parseInt(named[i + 1]));
        for (char c = 'a'; c <= 'z'; c++) CODES.put(String.valueOf(c), (int) Character.toUpperCase(c));
        for (char c = '0'; c <= '9'; c++) CODES.put(String.valueOf(c), (int) c);
        for (int f = 1; f <= 12; f++) CODES.put("f" + f, 289 + f);
    }

    /**
     * The scan code is ignored, so a key code of -1 gives UNKNOWN here, whereas Minecraft then
     * builds a SCANCODE key from the scan code.
     */
    public static Key m_84827_(int keyCode, int scanCode) { return Type.KEYSYM.m_84895_(keyCode); }

    /** getKey(name): UNKNOWN for a name the game does not have. */
    public static Key m_84851_(String name) {
        if (name.startsWith("key.mouse.")) {
            String b = name.substring(10);
            int button = b.equals("left") ? 0 : b.equals("right") ? 1 : b.equals("middle") ? 2 : b.matches("\\d+") ? Integer.parseInt(b) - 1 : -1;
            return button < 0 ? f_84822_ : Type.MOUSE.m_84895_(button);
        }
        Integer code = name.startsWith("key.keyboard.") ? CODES.get(name.substring(13)) : null;
        return code == null ? f_84822_ : Type.KEYSYM.m_84895_(code);
    }

    public enum Type {
        KEYSYM, SCANCODE, MOUSE;

        /** getOrCreate(value) */
        public Key m_84895_(int value) {
            if (this == MOUSE) {
                String b = value == 0 ? "left" : value == 1 ? "right" : value == 2 ? "middle" : String.valueOf(value + 1);
                return new Key("key.mouse." + b, MOUSE, value);
            }
            for (Map.Entry<String, Integer> e : CODES.entrySet()) {
                if (e.getValue() == value) return new Key("key.keyboard." + e.getKey(), this, value);
            }
            return f_84822_;
        }
    }

    /** m_84874_ is getName, m_84868_ getType, m_84873_ getValue. */
    public record Key(String m_84874_, Type m_84868_, int m_84873_) {
        /** getDisplayName: "A", "Left Shift", "Left Button", "Button 4". */
        public Component m_84875_() {
            // Minecraft looks the text up in the language or asks GLFW for the key's name; here it
            // comes from the name's words: key.keyboard.left.shift gives Left Shift, and
            // key.mouse.4 gives Button 4.
            String[] words = m_84874_.substring(m_84874_.indexOf('.', 4) + 1).split("\\.");
            StringBuilder sb = new StringBuilder();
            for (String w : words) sb.append(sb.length() > 0 ? " " : "").append(w.substring(0, 1).toUpperCase(Locale.ROOT)).append(w.substring(1));
            String s = sb.toString();
            if (m_84868_ == Type.MOUSE) s = s.matches("\\d+") ? "Button " + s : s + " Button";
            return Component.m_237113_(s);
        }
    }
}
