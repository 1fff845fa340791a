// Stand-in for Minecraft 1.20.1's Options: the vanilla key mappings, saved to options.txt.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.client.settings.KeyConflictContext;
import net.minecraftforge.client.settings.KeyModifier;

public class Options {
    public final KeyMapping f_92085_ = key("key.forward", 87, "movement");
    public final KeyMapping f_92086_ = key("key.left", 65, "movement");
    public final KeyMapping f_92087_ = key("key.back", 83, "movement");
    public final KeyMapping f_92088_ = key("key.right", 68, "movement");
    public final KeyMapping f_92089_ = key("key.jump", 32, "movement");
    public final KeyMapping f_92090_ = key("key.sneak", 340, "movement");
    public final KeyMapping f_92091_ = key("key.sprint", 341, "movement");
    public final KeyMapping f_92096_ = mouse("key.attack", 0);
    public final KeyMapping f_92095_ = mouse("key.use", 1);
    public final KeyMapping f_92092_ = key("key.inventory", 69, "inventory");
    public final KeyMapping f_92094_ = key("key.drop", 81, "inventory");
    public final KeyMapping f_92098_ = key("key.chat", 84, "multiplayer");
    public final KeyMapping f_92102_ = key("key.screenshot", 291, "misc");
    public final KeyMapping[] f_92056_ = new KeyMapping[9];
    public KeyMapping[] f_92059_;
    private final File file;

    public Options(File gameDir) {
        file = new File(gameDir, "options.txt");
        for (int i = 0; i < 9; i++) f_92056_[i] = key("key.hotbar." + (i + 1), 49 + i, "inventory");
        List<KeyMapping> all = new ArrayList<>(List.of(f_92096_, f_92095_, f_92085_, f_92086_, f_92087_, f_92088_, f_92089_,
                f_92090_, f_92091_, f_92094_, f_92092_, f_92098_, f_92102_));
        all.addAll(List.of(f_92056_));
        f_92059_ = all.toArray(new KeyMapping[0]);
    }

    private static KeyMapping key(String name, int code, String category) {
        return new KeyMapping(name, KeyConflictContext.IN_GAME, InputConstants.Type.KEYSYM, code, "key.categories." + category);
    }

    private static KeyMapping mouse(String name, int button) {
        return new KeyMapping(name, KeyConflictContext.IN_GAME, InputConstants.Type.MOUSE, button, "key.categories.gameplay");
    }

    /** save: one line a binding, as key_NAME:KEY[:MODIFIER]. */
    public void m_92169_() {
        // Only the key lines are written, and they replace the whole file, where Minecraft writes
        // every option; the constructor never reads the file back, so each run starts from the
        // default keys.
        List<String> lines = new ArrayList<>();
        for (KeyMapping m : f_92059_) {
            KeyModifier mod = m.getKeyModifier();
            lines.add("key_" + m.m_90860_() + ":" + m.getKey().m_84874_() + (mod == KeyModifier.NONE ? "" : ":" + mod));
        }
        try {
            Files.createDirectories(file.getParentFile().toPath());
            Files.write(file.toPath(), lines);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
