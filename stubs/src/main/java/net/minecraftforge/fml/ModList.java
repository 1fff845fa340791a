// Stand-in for Forge 47's ModList: the mods whose META-INF/mods.toml is on the classpath.
package net.minecraftforge.fml;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ModList {
    /**
     * Only modId and displayName are read, by pattern rather than a TOML parser, up to the next [[
     * table; a later entry with the same modId replaces the earlier one.
     */
    private static final Pattern FIELD = Pattern.compile("(?m)^\\s*(modId|displayName)\\s*=\\s*\"([^\"]*)\"");
    private static ModList instance;
    private final Map<String, ModContainer> mods = new LinkedHashMap<>();

    private ModList() {
        try {
            for (URL url : Collections.list(ModList.class.getClassLoader().getResources("META-INF/mods.toml"))) {
                try (InputStream in = url.openStream()) {
                    String toml = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                    for (String section : toml.split("\\[\\[mods]]")) {
                        Map<String, String> fields = new LinkedHashMap<>();
                        for (Matcher m = FIELD.matcher(section.split("\\[\\[")[0]); m.find(); ) fields.put(m.group(1), m.group(2));
                        String id = fields.get("modId");
                        if (id != null) mods.put(id, new ModContainer(fields.getOrDefault("displayName", id)));
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read mods.toml", e);
        }
    }

    public static synchronized ModList get() {
        if (instance == null) instance = new ModList();
        return instance;
    }

    public Set<String> ids() { return mods.keySet(); }

    public Optional<ModContainer> getModContainerById(String modId) { return Optional.ofNullable(mods.get(modId)); }
}
