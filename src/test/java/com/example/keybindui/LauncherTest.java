package com.example.keybindui;

import java.nio.file.Path;
import java.util.Arrays;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.main.Main;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/** Starts the mod through the launcher in a fresh game directory and drives it with the launcher's commands. */
public abstract class LauncherTest {
    @TempDir protected Path dir;
    protected Minecraft mc;

    @BeforeEach
    protected void start() throws Exception { mc = Main.boot(dir.toFile(), KeybindUI.class.getName()); }

    /** Runs the commands; returns the screen after the last. */
    protected String run(String... commands) {
        String out = "";
        // Only the last command's output is kept.
        for (String c : commands) out = Main.exec(mc, c);
        return out;
    }

    /** Clicks dx pixels right of the first string drawn that is exactly the text. */
    protected String click(String text, int dx, String button) {
        GuiGraphics g = new GuiGraphics();
        // Drawn with the mouse at -1, -1 so nothing is hovered; only the recorded texts are used.
        mc.f_91080_.m_88315_(g, -1, -1, 0);
        GuiGraphics.Text t = g.texts().stream().filter(s -> s.text().equals(text)).findFirst().orElseThrow(() -> new AssertionError(text + " not drawn"));
        // Aims 1 px below the text's y so the point falls inside its line.
        return run("click " + (t.x() + dx) + " " + (t.y() + 1) + " " + button);
    }

    protected String click(String text) { return click(text, 1, "left"); }

    protected KeyMapping mapping(String name) {
        return Arrays.stream(mc.f_91066_.f_92059_).filter(m -> m.m_90860_().equals(name)).findFirst().orElseThrow();
    }
}
