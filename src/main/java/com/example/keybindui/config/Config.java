/*
 * Lazily loads one shared Data object from keybindui.json in the Forge config directory. Every
 * read and change goes through data(), which reloads when that path differs from the one loaded
 * last. Each change writes the whole object back, so favourites and ignored pairs are saved
 * together. I/O failures are rethrown as UncheckedIOException.
 */
package com.example.keybindui.config;

import com.example.keybindui.client.keybind.IgnoredConflictPair;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraftforge.fml.loading.FMLPaths;

/** Favourites and ignored conflict pairs, kept together in config/keybindui.json: read on first use, written on each change. */
public final class Config {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final IgnoredConflictStore STORE = new IgnoredConflictStore();

    /**
     * Where the current data came from, and where save writes it.
     */
    private static Path loadedFrom;
    private static Data data;

    private static final class Data {
        /**
         * Gson uses these field names as the JSON keys.
         */
        Set<String> favorites = new LinkedHashSet<>();
        List<IgnoredConflictPair> ignoredConflicts = new ArrayList<>();
    }

    private Config() {}

    private static Path file() { return FMLPaths.CONFIGDIR.get().resolve("keybindui.json"); }

    // Read again when the game directory changed since the last read.
    private static synchronized Data data() {
        Path file = file();
        if (data != null && file.equals(loadedFrom)) return data;
        loadedFrom = file;
        // A fresh empty Data is used when the file is absent.
        data = new Data();
        if (Files.exists(file)) {
            try (Reader in = Files.newBufferedReader(file)) {
                Data read = GSON.fromJson(in, Data.class);
                // When Gson returns null, as it does for empty input, the defaults are kept.
                if (read != null) data = read;
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return data;
    }

    /**
     * Relies on data() having run first, since that call sets loadedFrom and data.
     */
    private static synchronized void save() {
        try {
            Files.createDirectories(loadedFrom.getParent());
            try (Writer out = Files.newBufferedWriter(loadedFrom)) { GSON.toJson(data, out); }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static boolean isFavorite(String name) { return data().favorites.contains(name); }

    public static void toggleFavorite(String name) {
        // remove also serves as the membership test: when it removes nothing the name is added, so
        // each call flips the state. data() runs first, so the later bare field access uses the
        // freshly loaded object.
        if (!data().favorites.remove(name)) data.favorites.add(name);
        save();
    }

    public static IgnoredConflictStore ignoredConflictStore() { return STORE; }

    public static final class IgnoredConflictStore {
        private IgnoredConflictStore() {}

        /**
         * A copy, so the stored list changes only through save.
         */
        public List<IgnoredConflictPair> load() { return new ArrayList<>(data().ignoredConflicts); }

        public void save(Collection<IgnoredConflictPair> pairs) {
            // Replaces the stored list with a copy in the given order, then writes the whole file.
            data().ignoredConflicts = new ArrayList<>(pairs);
            Config.save();
        }
    }
}
