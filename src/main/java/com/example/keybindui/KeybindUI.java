/*
 * Registers the cheat-sheet key mapping on the mod event bus, then listens for client ticks and
 * screen openings on the game's event bus. On each tick, the key is polled in a loop, and the
 * cheat sheet opens only while mc.f_91080_ is null. Any screen about to open that is a
 * KeyBindsScreen is swapped for a ModernKeybindsScreen.
 */
package com.example.keybindui;

import com.example.keybindui.client.gui.CheatSheetScreen;
import com.example.keybindui.client.gui.ModernKeybindsScreen;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.controls.KeyBindsScreen;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.client.settings.KeyConflictContext;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

/** Client-only entry point: the cheat-sheet key, and the modern screen in place of vanilla's Key Binds. */
@Mod("keybindui")
public final class KeybindUI {

    // J: a key vanilla leaves free.
    private final KeyMapping cheatSheetKey = new KeyMapping("key.keybindui.cheatsheet", KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM, 74, "key.categories.keybindui");

    public KeybindUI() {
        // The lambda registers the field itself, so the mapping created with this instance is the
        // same object that onClientTick later polls.
        FMLJavaModLoadingContext.get().getModEventBus().addListener(EventPriority.NORMAL, false,
                RegisterKeyMappingsEvent.class, e -> e.register(cheatSheetKey));
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, TickEvent.ClientTickEvent.class, e -> onClientTick());
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, ScreenEvent.Opening.class, this::onScreenOpening);
    }

    private void onClientTick() {
        Minecraft mc = Minecraft.m_91087_();
        // Polls until the call returns false. The null test on f_91080_ keeps the cheat sheet from
        // opening over a screen that is already showing.
        while (cheatSheetKey.m_90859_()) {
            if (mc.f_91080_ == null) mc.m_91152_(new CheatSheetScreen(mc.f_91066_));
        }
    }

    private void onScreenOpening(ScreenEvent.Opening event) {
        // instanceof also catches subclasses of KeyBindsScreen. Replacing the new screen inside
        // the Opening event means ours is opened instead, and it receives the current screen and
        // mc.f_91066_.
        if (event.getNewScreen() instanceof KeyBindsScreen) {
            event.setNewScreen(new ModernKeybindsScreen(event.getCurrentScreen(), Minecraft.m_91087_().f_91066_));
        }
    }
}
