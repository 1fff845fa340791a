/*
 * Drives the key binds screen and the cheat sheet through launcher commands. It checks the text
 * rendered after each step, the mappings and the saved options file. Each test starts in a fresh
 * game directory, so bindings begin at their defaults unless a helper changes them first.
 */
package com.example.keybindui.client.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.keybindui.LauncherTest;
import com.example.keybindui.config.Config;
import com.mojang.blaze3d.platform.InputConstants;

import java.nio.file.Files;

import net.minecraftforge.client.settings.KeyModifier;
import org.junit.jupiter.api.Test;

class ScreenJobsTest extends LauncherTest {
    /**
     * Puts Jump on W, the key of Walk Forwards, so the tests have a hard conflict to find.
     */
    private void jumpOnW() { mapping("key.jump").setKeyModifierAndCode(KeyModifier.NONE, InputConstants.m_84851_("key.keyboard.w")); }

    private String keyOf(String name) { return mapping(name).m_90863_().getString(); }

    @Test
    void browseBySidebarTab() {
        run("controls");
        String s = click("Keybind UI");
        assertTrue(s.contains("Open cheat sheet") && !s.contains("Jump"), s);
        s = click("Minecraft");
        assertTrue(s.contains("Jump") && s.contains("Multiplayer") && !s.contains("Open cheat sheet"), s);
        s = click("Multiplayer");
        assertTrue(s.contains("Open Chat") && !s.contains("Jump"), s);
        assertTrue(click("Favourites").contains("No bindings match."));
        assertTrue(click("Unbound").contains("No bindings match."));
        // The same click at 115,60 first hides Multiplayer and then brings it back, so that spot
        // toggles.
        assertFalse(run("click 115 60").contains("Multiplayer"));
        assertTrue(run("click 115 60").contains("Multiplayer"));
    }

    @Test
    void searchByTextAndLanguage() {
        String s = run("controls", "type walk");
        assertTrue(s.contains("Walk Forwards") && s.contains("Walk Backwards") && !s.contains("Jump"), s);
        s = click("×");
        assertTrue(s.contains("Jump") && s.contains("Walk Forwards"), s);
        s = run("click 20 20", "type key:space");
        // key:space narrows the list to the single binding on Space.
        assertTrue(s.contains("Jump") && s.contains("1 binding"), s);
    }

    @Test
    void searchByKey() {
        run("controls");
        // [K] starts capturing a key to search by. The next key or mouse button becomes a key:
        // query, and Escape cancels the capture.
        assertTrue(click("[K]").contains("Press a key or mouse button"));
        String s = run("key space");
        assertTrue(s.contains("key:space") && s.contains("Jump") && s.contains("1 binding"), s);
        click("[K]");
        assertTrue(run("click 300 200 right").contains("key:rightbutton"));
        click("[K]");
        assertFalse(run("key escape").contains("Press a key or mouse button"));
    }

    @Test
    void onlyConflictsToggle() {
        jumpOnW();
        run("controls");
        String s = click("Only conflicts");
        // Only the pair sharing W remains.
        assertTrue(s.contains("Jump") && s.contains("Walk Forwards") && s.contains("2 bindings"), s);
    }

    @Test
    void rebindToKeyCombinationAndMouseAndUnbindTheOther() throws Exception {
        run("controls", "type jump");
        assertTrue(click("Space").contains("Binding: Jump"));
        // left.control+a presses A with Ctrl held, which gives the CONTROL modifier; options.txt
        // stores it after the key name.
        run("key left.control+a");
        assertEquals("Ctrl + A", keyOf("key.jump"));
        assertTrue(Files.readString(dir.resolve("options.txt")).contains("key_key.jump:key.keyboard.a:CONTROL"));
        click("Ctrl + A");
        // Right Shift pressed alone, with no key after it, becomes the whole binding.
        run("key right.shift");
        assertEquals("Right Shift", keyOf("key.jump"));
        click("Right Shift");
        // While recording, a mouse button anywhere on the screen becomes the binding.
        run("click 10 10 middle");
        assertEquals("Middle Button", keyOf("key.jump"));
        click("Middle Button");
        // W clashes with Walk Forwards, so the prompt stays open until a choice is made.
        String s = run("key w");
        assertTrue(s.contains("W is also used by:") && s.contains("Walk Forwards (Minecraft)"), s);
        click("Unbind other");
        assertTrue(mapping("key.forward").m_90862_());
    }

    @Test
    void unbindOneFromTheGrid() {
        run("controls", "type jump");
        click("x");
        assertTrue(mapping("key.jump").m_90862_());
    }

    @Test
    void favouriteShowsInTheTabAfterANewStartAndFirstInTheCheatSheet() throws Exception {
        run("controls", "type chat");
        // The favourite star is 13 pixels left of the name.
        click("Open Chat", -13, "left");
        assertTrue(Config.isFavorite("key.chat"));
        // A second start in the same directory shows that the favourite was written to disk.
        start();
        String s = run("controls");
        // The tab's count is drawn on its row, with the 1 at x = 114 beside Favourites.
        assertTrue(s.contains("Favourites  114:1"), s);
        s = run("key escape", "key escape", "key j");
        assertTrue(s.indexOf("Open Chat") < s.indexOf("Attack/Destroy"), s);
    }

    @Test
    void reviewOneBindingsConflicts() {
        jumpOnW();
        run("controls", "type jump");
        // The ! marker opens a review of that binding's conflicts.
        String s = click("!");
        assertTrue(s.contains("Jump (Minecraft) ↔ Walk Forwards (Minecraft)"), s);
        s = click("Ignore");
        assertTrue(s.contains("Ignored (1)") && !s.contains("conflicts with"), s);
        click("!");
        assertFalse(click("Restore").contains("Ignored (1)"));
        click("!");
        click("Unbind other");
        assertTrue(mapping("key.forward").m_90862_());
    }

    @Test
    void ignoredListRestoresAPair() {
        jumpOnW();
        run("controls", "type jump");
        click("!");
        click("Ignore");
        // Walk Forwards is listed first because the pair is stored sorted, and key.forward sorts
        // before key.jump.
        assertTrue(click("Ignored (1)").contains("Walk Forwards (Minecraft) ↔ Jump (Minecraft)"));
        assertTrue(click("Restore").contains("conflicts with Walk Forwards (Minecraft)"));
    }

    @Test
    void resolveAllAfterConfirming() {
        jumpOnW();
        run("controls");
        // Both mappings count as conflicting, but resolving keeps one, so only Jump is offered for
        // unbinding.
        String s = click("Resolve 2 conflicts");
        assertTrue(s.contains("Unbind these 1 bindings?") && s.contains("Jump (Minecraft)"), s);
        click("Confirm");
        assertTrue(mapping("key.jump").m_90862_() && !mapping("key.forward").m_90862_());
    }

    @Test
    void rightClickUnbindsATabAfterConfirming() {
        run("controls");
        // Escape dismisses the right-click prompt without change; Enter confirms it.
        assertTrue(click("Keybind UI", 1, "right").contains("Unbind 1 bindings of Keybind UI?"));
        run("key escape");
        assertFalse(mapping("key.keybindui.cheatsheet").m_90862_());
        click("Keybind UI", 1, "right");
        run("key enter");
        assertTrue(mapping("key.keybindui.cheatsheet").m_90862_());
    }

    @Test
    void resetAllOnTheSecondClick() {
        jumpOnW();
        run("controls");
        // The first click only asks again; the defaults come back on Confirm?.
        click("Reset all");
        assertEquals("W", keyOf("key.jump"));
        click("Confirm?");
        assertEquals("Space", keyOf("key.jump"));
    }

    @Test
    void helpOverlayOpensAndCloses() {
        run("controls");
        assertTrue(click("?").contains("Key Binds help"));
        assertFalse(run("key a").contains("Key Binds help"));
    }

    @Test
    void keyboardLeavesSearchMovesAndRecords() {
        // Escape leaves the search box, Down moves to the second row, and Enter starts recording
        // it.
        String s = run("controls", "key escape", "key down", "key enter");
        assertTrue(s.contains("Binding: Use Item/Place Block"), s);
        // Escape cancels that recording, Up returns to the first row, Attack/Destroy, and Q then
        // binds it.
        run("key escape", "key up", "key enter");
        run("key q");
        assertEquals("Q", keyOf("key.attack"));
    }

    @Test
    void doneReturnsToTheGame() {
        run("controls");
        click("Done");
        assertNull(mc.f_91080_);
    }

    @Test
    void cheatSheetListsSearchesScrollsAndCloses() {
        String s = run("key j");
        // The row's key is drawn on the same line at x = 412, and 23 bindings are listed in all.
        assertTrue(s.contains("Attack/Destroy  412:Left Button") && s.contains("23 bindings"), s);
        // Scrolling down moves the first row out of the clipped list area.
        assertFalse(run("scroll 320 200 -5").contains("Attack/Destroy"));
        s = run("type sprint");
        assertTrue(s.contains("Sprint") && s.contains("1 binding"), s);
        run("key escape");
        assertNull(mc.f_91080_);
    }
}
