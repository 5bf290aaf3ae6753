// Stand-in for Minecraft Forge 1.20.1: a plain replacement written from the mod's calls, not that program's code.
package net.minecraftforge.network;

import java.util.concurrent.Executor;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;

// The host wires these: who sends to the server, where each side's work runs, and how a menu opens on both sides.
public final class NetworkHost {
    public static Supplier<ServerPlayer> serverPlayer = () -> null;
    public static Executor serverExecutor = Runnable::run;
    public static Executor clientExecutor = Runnable::run;
    public static MenuOpener menuOpener = (player, provider, extraData) -> {};

    public interface MenuOpener {
        // extraData is already written and ready to read on the client side.
        void open(ServerPlayer player, MenuProvider provider, FriendlyByteBuf extraData);
    }
}
