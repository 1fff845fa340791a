/*
 * Checks the rules behind conflicts, resolving, search and saved settings. Most tests build their
 * own mappings and services directly rather than using a screen.
 */
package com.example.keybindui.client.keybind;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.keybindui.LauncherTest;
import com.example.keybindui.config.Config;
import com.mojang.blaze3d.platform.InputConstants;

import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.main.Main;
import net.minecraftforge.client.settings.KeyConflictContext;
import net.minecraftforge.client.settings.KeyModifier;
import org.junit.jupiter.api.Test;

class KeybindRulesTest extends LauncherTest {
    /**
     * A keyboard mapping with the given context and key code, in a test category.
     */
    private static KeyMapping key(String name, KeyConflictContext context, int code) {
        return new KeyMapping(name, context, InputConstants.Type.KEYSYM, code, "key.categories.test");
    }

    @Test
    void contextsAndModifiersDecideTheConflict() {
        KeyMapping a = key("key.test.a", KeyConflictContext.IN_GAME, 71), b = key("key.test.b", KeyConflictContext.UNIVERSAL, 71),
                gui = key("key.test.gui", KeyConflictContext.GUI, 72), game = key("key.test.game", KeyConflictContext.IN_GAME, 72),
                ctrl = key("key.test.ctrl", KeyConflictContext.IN_GAME, 72);
        // The Control modifier sets ctrl apart from game and gui, which share its code.
        ctrl.setKeyModifierAndCode(KeyModifier.CONTROL, ctrl.getKey());
        ConflictService s = new ConflictService();
        // The trailing null shows that rebuild skips an empty slot in the array.
        s.rebuild(new KeyMapping[]{a, b, gui, game, ctrl, null});
        // IN_GAME and UNIVERSAL on one key clash outright. GUI against IN_GAME on one key only
        // counts as separate contexts.
        assertEquals(ConflictType.HARD_CONFLICT, s.getConflictType(a));
        assertEquals(List.of(a), s.conflictsFor(b));
        assertEquals(ConflictType.SEPARATE_CONTEXTS, s.getConflictType(gui));
        assertEquals(List.of(game), s.conflictsFor(gui, ConflictType.SEPARATE_CONTEXTS));
        assertEquals(ConflictType.NO_CONFLICT, s.getConflictType(ctrl));
    }

    @Test
    void ignoredPairsMoveOutOfTheConflictsAndBack() {
        KeyMapping a = key("key.test.a", KeyConflictContext.IN_GAME, 71), b = key("key.test.b", KeyConflictContext.IN_GAME, 71);
        ConflictOverrideService overrides = new ConflictOverrideService(Config.ignoredConflictStore());
        ConflictService s = new ConflictService(overrides);
        // Ignored as (b, a) but restored as (a, b): the pair is the same whichever way round it is
        // given.
        overrides.ignore(b, a);
        s.rebuild(new KeyMapping[]{a, b});
        assertEquals(List.of(), s.conflictsFor(a));
        assertEquals(List.of(b), s.ignoredConflictsFor(a));
        overrides.restore(a, b);
        s.rebuild(new KeyMapping[]{a, b});
        assertEquals(List.of(b), s.conflictsFor(a));
        assertEquals(List.of(), s.ignoredConflictsFor(a));
    }

    @Test
    void resolvingAChainKeepsTheFirstAndItsNonNeighbour() {
        KeyMapping a = key("key.test.a", KeyConflictContext.IN_GAME, 71), b = key("key.test.b", KeyConflictContext.UNIVERSAL, 71),
                c = key("key.test.c", KeyConflictContext.GUI, 71);
        ConflictService s = new ConflictService();
        s.rebuild(new KeyMapping[]{a, b, c});
        // a and b clash, b and c clash, and a and c do not. Walking a, b, c: a is kept and plans
        // b; b is skipped because it is planned; c adds b again. Only b is unbound.
        assertEquals(List.of(b), KeyPlanner.planResolve(List.of(a, b, c), s::conflictsFor));
    }

    @Test
    void searchForms() {
        KeyMapping m = key("key.test.jump", KeyConflictContext.IN_GAME, 65);
        m.setKeyModifierAndCode(KeyModifier.CONTROL, m.getKey());
        KeybindEntry e = new KeybindEntry(m);
        e.refresh(new ConflictService());
        // Ctrl + A reads as ctrl+a, so key:a matches by its ending and key:ctrl+a matches exactly.
        // An empty query has no words, so it matches everything.
        for (String q : List.of("", "JUMP", "key:a", "key:ctrl+a", "mod:tes", "jump key:a")) assertTrue(SearchQuery.parse(q).matches(e), q);
        // jump run fails because every word must match.
        for (String q : List.of("key:b", "key:leftshift", "mod:minecraft", "is:conflict", "is:unbound", "jump run")) assertFalse(SearchQuery.parse(q).matches(e), q);
        // run is the first word without a filter form, so it becomes the primary term.
        assertEquals("run", SearchQuery.parse("key:a is:unbound run jump").primaryTerm());
    }

    @Test
    void favouritesAndIgnoredPairsAreReadBackAfterANewStart() throws Exception {
        Config.toggleFavorite("key.jump");
        new ConflictOverrideService(Config.ignoredConflictStore()).ignore(mapping("key.jump"), mapping("key.forward"));
        // Booting another directory loads its own empty settings; start() boots the first
        // directory again and reads them back.
        Main.boot(dir.resolve("other").toFile(), "com.example.keybindui.KeybindUI");
        assertFalse(Config.isFavorite("key.jump"));
        start();
        assertTrue(Config.isFavorite("key.jump"));
        // Given as jump then forward, the pair still equals the stored one, because the record
        // sorts its names.
        assertEquals(List.of(new IgnoredConflictPair("key.jump", "key.forward")), new ConflictOverrideService(Config.ignoredConflictStore()).all());
    }
}
