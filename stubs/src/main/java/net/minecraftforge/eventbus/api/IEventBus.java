// Stand-in for Minecraft Forge 1.20.1: a plain replacement written from the mod's calls, not that program's code.
package net.minecraftforge.eventbus.api;

public interface IEventBus {
    // Static @SubscribeEvent methods of a Class.
    void register(Object target);
    // Returns true when the event was canceled.
    boolean post(Event event);
}
