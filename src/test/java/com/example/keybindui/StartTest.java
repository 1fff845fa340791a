/*
 * Checks that the controls command opens the modern screen and that the j key opens the cheat
 * sheet.
 */
package com.example.keybindui;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.example.keybindui.client.gui.CheatSheetScreen;
import com.example.keybindui.client.gui.ModernKeybindsScreen;
import org.junit.jupiter.api.Test;

class StartTest extends LauncherTest {
    @Test
    void controlsOpenTheModernScreenAndTheKeyTheCheatSheet() {
        run("controls");
        assertInstanceOf(ModernKeybindsScreen.class, mc.f_91080_);
        // The first Escape only leaves the search box, so closing the screen takes two.
        run("key escape", "key escape");
        assertNull(mc.f_91080_);
        run("key j");
        assertInstanceOf(CheatSheetScreen.class, mc.f_91080_);
    }
}
