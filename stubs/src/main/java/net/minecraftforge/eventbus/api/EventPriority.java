// Stand-in for Forge 47's EventPriority; listeners run in the order they were added.
package net.minecraftforge.eventbus.api;

/**
 * Only NORMAL here; Forge also has HIGHEST, HIGH, LOW and LOWEST.
 */
public enum EventPriority { NORMAL }
