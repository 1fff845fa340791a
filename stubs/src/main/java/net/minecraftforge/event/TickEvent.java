// Stand-in for Forge 47's TickEvent: the launcher posts a client tick after each command.
package net.minecraftforge.event;

public class TickEvent {
    public static class ClientTickEvent extends TickEvent {}
}
