// Stand-in for Minecraft 1.20.1's I18n: en_us.json of Minecraft and of each loaded mod, from the classpath.
package net.minecraft.client.resources.language;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import net.minecraftforge.fml.ModList;

public class I18n {
    private static Map<String, String> language;

    private static Map<String, String> language() {
        if (language != null) return language;
        language = new HashMap<>();
        load("minecraft");
        ModList.get().ids().forEach(I18n::load);
        return language;
    }

    private static void load(String namespace) {
        // Only en_us is read, whatever language is chosen; a missing file is skipped, a malformed
        // one throws.
        try (InputStream in = I18n.class.getResourceAsStream("/assets/" + namespace + "/lang/en_us.json")) {
            if (in == null) return;
            Map<String, String> map = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
                    new TypeToken<Map<String, String>>() {}.getType());
            language.putAll(map);
        } catch (Exception e) {
            throw new IllegalStateException("bad lang file of " + namespace, e);
        }
    }

    /** get(key, args): a missing key gives the key. */
    public static String m_118938_(String key, Object... args) {
        String format = language().getOrDefault(key, key);
        try { return String.format(format, args); } catch (RuntimeException e) { return "Format error: " + format; }
    }

    /** exists(key) */
    public static boolean m_118936_(String key) { return language().containsKey(key); }
}
