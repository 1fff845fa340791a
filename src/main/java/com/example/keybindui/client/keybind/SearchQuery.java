package com.example.keybindui.client.keybind;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The search box's language: words split on spaces, all of which must match. A plain word is looked up in the
 *  name, mod and key; key:NAME, mod:NAME, is:conflict and is:unbound filter on one property. */
public final class SearchQuery {

    private final List<String> words;

    private SearchQuery(List<String> words) { this.words = words; }

    public static SearchQuery parse(String text) {
        List<String> words = new ArrayList<>();
        for (String w : (text == null ? "" : text).toLowerCase(Locale.ROOT).split(" ")) if (!w.isEmpty()) words.add(w);
        return new SearchQuery(words);
    }

    public boolean matches(Filterable f) {
        for (String w : words) if (!matches(f, w)) return false;
        return true;
    }

    private static boolean matches(Filterable f, String w) {
        if (w.startsWith("key:")) {
            // "Ctrl + A" is "ctrl+a": key:a finds it, as a combination on that key.
            String key = f.keyText().toLowerCase(Locale.ROOT).replace(" ", "");
            return key.equals(w.substring(4)) || key.endsWith("+" + w.substring(4));
        }
        if (w.startsWith("mod:")) return f.getModName().toLowerCase(Locale.ROOT).contains(w.substring(4));
        if (w.equals("is:conflict")) return f.isConflicting();
        if (w.equals("is:unbound")) return f.isUnbound();
        return f.blobContains(w);
    }

    /** The first plain word, the one the grid highlights, or "". */
    public String primaryTerm() {
        for (String w : words) {
            if (!w.startsWith("key:") && !w.startsWith("mod:") && !w.equals("is:conflict") && !w.equals("is:unbound")) return w;
        }
        return "";
    }
}
