/*
 * blobContains receives a lower-cased word, and keyText is compared with its spaces removed.
 */
package com.example.keybindui.client.keybind;

// What SearchQuery matches against.
public interface Filterable {
    boolean isConflicting();

    String getModName();

    boolean isUnbound();

    boolean blobContains(String lowerTerm);

    String keyText();
}
