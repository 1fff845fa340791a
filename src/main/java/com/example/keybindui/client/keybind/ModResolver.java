/*
 * Works out the owner label shown for a KeyMapping. Mappings in the vanilla set are labelled
 * Minecraft. Otherwise a namespace parsed from the mapping's m_90860_ string is looked up in the
 * Forge mod list to get its display name. A minecraft namespace instead uses the translated
 * non-vanilla category, with a translated "Other" as the last resort.
 */
package com.example.keybindui.client.keybind;

import java.util.Locale;

import net.minecraft.client.KeyMapping;
import net.minecraft.network.chat.Component;
import net.minecraftforge.fml.ModList;

public final class ModResolver {

    public static final String MINECRAFT = "Minecraft";

    private ModResolver() {}

    public static String resolveOwnerLabel(KeyMapping mapping, VanillaKeyMappings vanilla) {
        if (vanilla != null && vanilla.isVanilla(mapping)) return MINECRAFT;

        String id = getModId(mapping);
        // A non-minecraft id always yields a label here: the mod's display name, or the prettified
        // id when the mod list has no match or throws.
        if (!id.equals("minecraft")) {
            try {
                return ModList.get().getModContainerById(id)
                        .map(mc -> mc.getModInfo().getDisplayName())
                        .orElseGet(() -> prettify(id));
            } catch (Throwable t) { return prettify(id); }
        }

        String declared = declaredCategoryGroup(mapping);
        return declared != null ? declared : unknownLabel();
    }

    public static String unknownLabel() {
        String label = translate("keybindui.section.other");
        // A blank result, or one equal to the key itself, is treated as untranslated and replaced
        // by the literal "Other".
        return (label == null || label.isBlank() || label.equals("keybindui.section.other")) ? "Other" : label;
    }

    private static final String VANILLA_CATEGORY_PREFIX = "key.categories.";

    private static String declaredCategoryGroup(KeyMapping mapping) {
        if (mapping == null) return null;
        String category = mapping.m_90858_();
        if (category == null) return null;
        String trimmed = category.trim();
        // Categories under key.categories. are skipped, so a minecraft-namespace mapping with such
        // a category falls through to "Other" instead.
        if (trimmed.isEmpty() || trimmed.startsWith(VANILLA_CATEGORY_PREFIX)) return null;
        String label = translate(trimmed);
        return (label == null || label.isBlank()) ? null : label;
    }

    private static String translate(String key) {
        try {
            return Component.m_237115_(key).getString();
        } catch (Throwable t) {
            return key;
        }
    }

    /**
     * Takes the segment after "key." up to the next dot, so "key.mymod.open" gives "mymod".
     * "key.jump" (no second dot) and "key..x" (empty segment) give minecraft, as do the keyboard,
     * mouse and categories segments.
     */
    public static String getModId(KeyMapping mapping) {
        if (mapping == null) return "minecraft";
        String name = mapping.m_90860_();
        if (name == null || !name.startsWith("key.")) return "minecraft";
        String suffix = name.substring(4);
        int dot = suffix.indexOf('.');
        if (dot <= 0) return "minecraft";
        String namespace = suffix.substring(0, dot);
        if (namespace.equals("keyboard") || namespace.equals("mouse") || namespace.equals("categories")) {
            return "minecraft";
        }
        return namespace;
    }

    private static String prettify(String id) {
        if (id == null || id.isEmpty()) return MINECRAFT;
        // Underscores become spaces and only the first character is uppercased, so "my_mod" gives
        // "My mod".
        String cleaned = id.replace('_', ' ').trim();
        if (cleaned.isEmpty()) return MINECRAFT;
        return cleaned.substring(0, 1).toUpperCase(Locale.ROOT) + cleaned.substring(1);
    }
}
