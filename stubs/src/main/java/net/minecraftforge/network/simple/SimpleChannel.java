// Stand-in for Minecraft Forge 1.20.1: a plain replacement written from the mod's calls, not that program's code.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import io.netty.buffer.Unpooled;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkHost;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private record Message<M>(BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                              BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {}

    private final ResourceLocation name;
    private final Map<Integer, Message<?>> byId = new HashMap<>();
    private final Map<Class<?>, Integer> idByType = new HashMap<>();

    public SimpleChannel(ResourceLocation name) { this.name = name; }

    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                                    Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        if (byId.containsKey(index) || idByType.containsKey(type))
            throw new IllegalStateException("Duplicate message " + index + " " + type.getName() + " on " + name);
        byId.put(index, new Message<>(encoder, decoder, handler));
        idByType.put(type, index);
    }

    public <M> void sendToServer(M message) {
        // The message is handled at once in this process rather than sent over a connection as in
        // Forge.
        deliver(message, NetworkDirection.PLAY_TO_SERVER, NetworkHost.serverPlayer.get());
    }

    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        // The target player is not used: the message is handled once here, while Forge sends it to
        // that player's client.
        deliver(message, target.direction(), null);
    }

    // Encodes on the sending side, then decodes and handles on the receiving one.
    @SuppressWarnings("unchecked")
    private <M> void deliver(M message, NetworkDirection direction, ServerPlayer sender) {
        Integer id = idByType.get(message.getClass());
        if (id == null) throw new IllegalArgumentException("Unregistered message " + message.getClass().getName() + " on " + name);
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.m_130130_(id);
        ((Message<M>) byId.get(id)).encoder().accept(message, buf);

        Message<Object> received = (Message<Object>) byId.get(buf.m_130242_());
        Object decoded = received.decoder().apply(buf);
        NetworkEvent.Context ctx = new NetworkEvent.Context(direction, sender);
        // The handler runs on the caller's thread, not on Forge's network thread.
        received.handler().accept(decoded, () -> ctx);
    }
}
