// Stand-in for Minecraft Forge 1.20.1: a plain replacement written from the mod's calls, not that program's code.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    // Static @SubscribeEvent methods of a Class, or instance ones of an object.
    void register(Object target);
    <T extends Event> void addListener(Consumer<T> listener);
    // Returns true when the event was canceled.
    boolean post(Event event);
}
