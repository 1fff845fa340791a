// Stand-in for Minecraft 1.20.1's NarratedElementType.
package net.minecraft.client.gui.narration;

public enum NarratedElementType { TITLE }
