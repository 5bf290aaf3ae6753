// Stand-in for Minecraft Forge 1.20.1: a plain replacement written from the mod's calls, not that program's code.
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import net.minecraft.server.level.ServerPlayer;

public class NetworkEvent extends net.minecraftforge.eventbus.api.Event {
    public static class Context {
        private final NetworkDirection direction;
        private final ServerPlayer sender;

        public Context(NetworkDirection direction, ServerPlayer sender) {
            this.direction = direction;
            this.sender = sender;
        }

        // The sending player on the server side, null on the client.
        public ServerPlayer getSender() { return sender; }

        public void setPacketHandled(boolean handled) { }

        // Runs the work on the receiving side's thread.
        public CompletableFuture<Void> enqueueWork(Runnable work) {
            Executor executor = direction == NetworkDirection.PLAY_TO_SERVER ? NetworkHost.serverExecutor : NetworkHost.clientExecutor;
            CompletableFuture<Void> done = new CompletableFuture<>();
            executor.execute(() -> {
                try {
                    work.run();
                    done.complete(null);
                } catch (RuntimeException | Error e) {
                    done.completeExceptionally(e);
                    throw e;
                }
            });
            return done;
        }
    }
}
