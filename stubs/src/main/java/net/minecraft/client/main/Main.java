// Stand-in for Minecraft 1.20.1's launcher. It plays the host and no more: it loads one mod, then reads commands
// from standard input and, after each, posts a client tick and prints the open screen's text.
package net.minecraft.client.main;

import com.mojang.blaze3d.platform.InputConstants;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.controls.KeyBindsScreen;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

public class Main {
    public static void main(String[] args) throws Exception {
        String gameDir = "run", modClass = null;
        // Only --gameDir is read; any other argument is taken as the @Mod class name, and the last
        // such argument wins.
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--gameDir") && i + 1 < args.length) gameDir = args[++i];
            else modClass = args[i];
        }
        Minecraft mc = boot(new File(gameDir), modClass);
        System.out.print(render(mc));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
            if (!line.isBlank()) System.out.print("> " + line.trim() + "\n" + exec(mc, line.trim()));
        }
    }

    /** Builds Minecraft in the game directory, constructs the @Mod class and lets it register its key mappings. */
    public static Minecraft boot(File gameDir, String modClass) throws ReflectiveOperationException {
        Class<?> type = Class.forName(modClass);
        if (!type.isAnnotationPresent(Mod.class)) throw new IllegalArgumentException(modClass + " is not a @Mod class");
        MinecraftForge.EVENT_BUS = new IEventBus();
        Minecraft mc = new Minecraft(gameDir);
        FMLJavaModLoadingContext.current = new FMLJavaModLoadingContext();
        type.getConstructor().newInstance();
        FMLJavaModLoadingContext.get().getModEventBus().post(new RegisterKeyMappingsEvent(mc.f_91066_));
        KeyMapping.m_90854_();
        return mc;
    }

    /** Runs one command, posts a client tick, and returns what the screen then shows. */
    public static String exec(Minecraft mc, String line) {
        String[] w = line.split("\\s+");
        Screen screen = mc.f_91080_;
        try {
            switch (w[0]) {
                case "controls" -> mc.m_91152_(new KeyBindsScreen(screen, mc.f_91066_));
                case "key" -> {
                    String[] names = w[1].split("\\+");
                    InputConstants.Key[] keys = new InputConstants.Key[names.length];
                    for (int i = 0; i < names.length; i++) {
                        keys[i] = InputConstants.m_84851_("key.keyboard." + names[i]);
                        if (keys[i].equals(InputConstants.f_84822_)) return "unknown key: " + names[i] + "\n";
                    }
                    // Keys are pressed in the order given and stay in HELD, so in key
                    // left.control+s the s press sees Control held; releases run in reverse. Scan
                    // code and modifier bits are always 0, unlike GLFW input.
                    for (InputConstants.Key key : keys) {
                        if (mc.f_91080_ != null) mc.f_91080_.m_7933_(key.m_84873_(), 0, 0);
                        else KeyMapping.m_90835_(key);
                        InputConstants.HELD.add(key.m_84873_());
                    }
                    for (int i = keys.length - 1; i >= 0; i--) {
                        InputConstants.HELD.remove(keys[i].m_84873_());
                        if (mc.f_91080_ != null) mc.f_91080_.m_7920_(keys[i].m_84873_(), 0, 0);
                    }
                }
                case "type" -> {
                    for (char c : line.substring(4).trim().toCharArray()) if (screen != null) screen.m_5534_(c, 0);
                }
                case "click" -> {
                    int button = w.length < 4 ? 0 : switch (w[3]) {
                        case "left" -> 0;
                        case "right" -> 1;
                        case "middle" -> 2;
                        default -> throw new IllegalArgumentException("button is left, right or middle");
                    };
                    if (screen != null) screen.m_6375_(Double.parseDouble(w[1]), Double.parseDouble(w[2]), button);
                }
                case "scroll" -> {
                    if (screen != null) screen.m_6050_(Double.parseDouble(w[1]), Double.parseDouble(w[2]), Double.parseDouble(w[3]));
                }
                default -> {
                    return "commands: controls, key NAME[+NAME...], type TEXT, click X Y [left|right|middle], scroll X Y AMOUNT, quit\n";
                }
            }
        } catch (RuntimeException e) {
            return "cannot run '" + line + "': " + e + "\n";
        } finally {
            InputConstants.HELD.clear();
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent());
        return render(mc);
    }

    /** The open screen's text, or that the game has no screen open. */
    public static String render(Minecraft mc) {
        // No game is drawn, only the open screen's strings.
        if (mc.f_91080_ == null) return "(in game, no screen open)\n";
        GuiGraphics g = new GuiGraphics();
        mc.f_91080_.m_88315_(g, -1, -1, 0);
        return g.toString();
    }
}
