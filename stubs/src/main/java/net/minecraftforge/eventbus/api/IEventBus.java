// Stand-in for Forge 47's event bus: hands each posted event to the listeners of its type.
package net.minecraftforge.eventbus.api;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class IEventBus {
    private final List<Consumer<Object>> listeners = new ArrayList<>();

    public <T> void addListener(EventPriority priority, boolean receiveCancelled, Class<T> eventType, Consumer<T> listener) {
        listeners.add(e -> { if (eventType.isInstance(e)) listener.accept(eventType.cast(e)); });
    }

    public void post(Object event) {
        for (Consumer<Object> l : List.copyOf(listeners)) l.accept(event);
    }
}
