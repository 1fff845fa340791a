// Stand-in for Minecraft 1.20.1's NarrationElementOutput; the stand-in has no narrator.
package net.minecraft.client.gui.narration;

import net.minecraft.network.chat.Component;

public interface NarrationElementOutput {
    void m_169146_(NarratedElementType type, Component contents);
}
