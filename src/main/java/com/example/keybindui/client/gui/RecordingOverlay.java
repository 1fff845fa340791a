/*
 * Captures one new input for a binding and shows it in a centred panel. open sets the entry, and
 * the screen passes key presses, key releases and clicks here while isActive is true. Each capture
 * goes through bind, which saves the options, rebuilds the conflict index and refreshes the entry.
 * If hard conflicts remain, a prompt lists them with two buttons. Either button, or Escape, ends
 * in finish, which runs onChanged. Escape before any capture closes without running it.
 */
package com.example.keybindui.client.gui;

import com.example.keybindui.client.gui.widget.FlatButton;
import com.example.keybindui.client.keybind.ConflictService;
import com.example.keybindui.client.keybind.KeybindEntry;
import com.mojang.blaze3d.platform.InputConstants;

import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.settings.KeyModifier;

/** Waits for the new key, combination or mouse button of one binding; when the new key hard-conflicts,
 *  offers to unbind the others before it closes. */
public class RecordingOverlay {

    private static final int W = 320;

    private final Options options;
    private final ConflictService conflicts;
    private final Runnable onChanged;
    private final FlatButton unbindOthers = new FlatButton(0, 0, 150, 20,
            Component.m_237115_("keybindui.overlay.unbind_other"), this::unbindOthers).danger();
    private final FlatButton keepBoth = new FlatButton(0, 0, 110, 20,
            Component.m_237115_("keybindui.overlay.keep_both"), this::finish);
    /**
     * Null means the overlay is closed. open sets it; finish or an Escape cancel clears it.
     */
    private KeybindEntry entry;
    /**
     * Not empty only while the conflict prompt is shown, and it decides which branch each handler
     * and render take.
     */
    private List<KeyMapping> clashes = List.of();
    /**
     * A modifier pressed on its own, kept until another key arrives or the same key is released.
     */
    private InputConstants.Key heldModifier;

    public RecordingOverlay(Options options, ConflictService conflicts, Runnable onChanged) {
        this.options = options;
        this.conflicts = conflicts;
        this.onChanged = onChanged;
    }

    public void open(KeybindEntry entry) {
        this.entry = entry;
        clashes = List.of();
        heldModifier = null;
    }

    public boolean isActive() { return entry != null; }

    public boolean keyPressed(int keyCode, int scanCode) {
        InputConstants.Key key = InputConstants.m_84827_(keyCode, scanCode);
        // During the prompt only Escape (GLFW code 256) acts, and it keeps both bindings by
        // finishing.
        if (!clashes.isEmpty()) {
            if (keyCode == 256) finish();
        } else if (keyCode == 256) {
            entry = null;
        } else if (KeyModifier.isKeyCodeModifier(key)) {
            heldModifier = key; // a combination may follow
        } else {
            bind(key);
        }
        return true;
    }

    public boolean keyReleased(int keyCode) {
        // Releasing the stored modifier with no key in between binds the modifier itself. bind
        // clears heldModifier, so releasing the modifier after a combination binds nothing more.
        if (heldModifier != null && heldModifier.m_84873_() == keyCode) bind(heldModifier);
        return true;
    }

    public boolean mouseClicked(double mouseX, double mouseY, int button, int width, int height) {
        if (clashes.isEmpty()) {
            // With no prompt, any button becomes the binding, the left one included, wherever the
            // click lands.
            bind(InputConstants.Type.MOUSE.m_84895_(button));
        } else if (button == 0) {
            // Places the buttons first, so the hit tests use the current screen size.
            layout(width, height);
            // At most one button fires, because keepBoth is tried only when the click missed
            // unbindOthers.
            if (!unbindOthers.m_6375_(mouseX, mouseY, 0)) keepBoth.m_6375_(mouseX, mouseY, 0);
        }
        return true;
    }

    // A modifier key released alone binds that key with no modifier, as vanilla's sneak on Left Shift.
    private void bind(InputConstants.Key key) {
        heldModifier = null;
        // getActiveModifier reads the modifier held right now, so holding Ctrl while pressing A
        // gives CONTROL + A.
        entry.mapping.setKeyModifierAndCode(KeyModifier.getActiveModifier(), key);
        KeyMapping.m_90854_();
        options.m_92169_();
        // Rebuilt over every mapping after the save, so the entry and the clash list see the new
        // key.
        conflicts.rebuild(options.f_92059_);
        entry.refresh(conflicts);
        clashes = conflicts.conflictsFor(entry.mapping);
        // An empty clash list ends recording at once; otherwise the prompt stays open.
        if (clashes.isEmpty()) finish();
    }

    private void unbindOthers() {
        // Each clashing mapping loses both its modifier and its key, so it ends up unbound.
        for (KeyMapping m : clashes) m.setKeyModifierAndCode(KeyModifier.NONE, InputConstants.f_84822_);
        KeyMapping.m_90854_();
        options.m_92169_();
        finish();
    }

    private void finish() {
        entry = null;
        clashes = List.of();
        onChanged.run();
    }

    /**
     * The prompt's height grows by 12 pixels for each name the entry lists: two names give 84 + 24
     * = 108.
     */
    private int height() { return clashes.isEmpty() ? 76 : 84 + 12 * entry.conflictWith().size(); }

    private void layout(int width, int height) {
        // Buttons sit 28 pixels above the panel's bottom: a 360-high screen with a 108-high panel
        // gives (360 + 108) / 2 - 28 = 206.
        int y = (height + height()) / 2 - 28;
        unbindOthers.m_264152_(width / 2 - 134, y);
        keepBoth.m_264152_(width / 2 + 24, y);
    }

    public void render(GuiGraphics g, int width, int height, int mouseX, int mouseY) {
        Font font = Minecraft.m_91087_().f_91062_;
        int[] p = Theme.panel(g, width, height, W, height());
        int cx = width / 2, y = p[1] + 10;
        g.m_280137_(font, Lang.t("keybindui.overlay.title", entry.displayName), cx, y, Theme.ACCENT);
        if (clashes.isEmpty()) {
            g.m_280137_(font, Lang.t("keybindui.overlay.current", entry.keyText()), cx, y + 18, 0xFFF3F4F6);
            g.m_280137_(font, Lang.t("keybindui.overlay.hint1"), cx, y + 36, 0xFF9CA3AF);
            g.m_280137_(font, Lang.t("keybindui.overlay.hint2"), cx, y + 48, 0xFF9CA3AF);
            return;
        }
        g.m_280137_(font, Lang.t("keybindui.overlay.conflict", entry.keyText()), cx, y += 18, 0xFFF87171);
        for (String other : entry.conflictWith()) g.m_280137_(font, other, cx, y += 12, 0xFFF3F4F6);
        layout(width, height);
        unbindOthers.m_88315_(g, mouseX, mouseY, 0);
        keepBoth.m_88315_(g, mouseX, mouseY, 0);
    }
}
