// Stand-in for the Forge host: a channel that encodes every message into a buffer and decodes it on
// the other side of the single-player connection before the handler runs.
package net.minecraftforge.network.simple;

import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Unlike Forge, which sends packets over the network, this stub encodes and decodes each message
 * in the same process and runs the handler at once on the calling thread. sendToServer drops the
 * message when there is no in-process server or no client player. send drops it unless the target
 * is the local player. The log field and messageCount are additions of this stub.
 */
public class SimpleChannel {
    private record Message<M>(int index, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                              BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {}

    private final ResourceLocation name;
    private final Map<Class<?>, Message<?>> byType = new HashMap<>();
    private final Map<Integer, Message<?>> byIndex = new HashMap<>();
    /** Every message sent, as "to server"/"to client" and its type, newest last. */
    public final List<String> log = new ArrayList<>();

    public SimpleChannel(ResourceLocation name) { this.name = name; }

    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                                    BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        if (byIndex.containsKey(index)) throw new IllegalArgumentException("Duplicate message index " + index + " on " + name);
        Message<M> message = new Message<>(index, encoder, decoder, handler);
        byType.put(type, message);
        byIndex.put(index, message);
    }

    public int messageCount() { return byIndex.size(); }

    @Override public String toString() { return name.toString(); }

    public <M> void sendToServer(M message) {
        MinecraftServer server = MinecraftServer.current();
        Minecraft client = Minecraft.m_91087_();
        if (server == null || client.f_91074_ == null) return;
        ServerPlayer sender = null;
        for (ServerPlayer player : server.players()) if (player.m_20148_().equals(client.f_91074_.m_20148_())) sender = player;
        deliver(message, sender, server::execute);
    }

    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        Minecraft client = Minecraft.m_91087_();
        if (client.f_91074_ == null || !client.f_91074_.m_20148_().equals(target.player().m_20148_())) return;
        deliver(message, null, client::execute);
    }

    @SuppressWarnings("unchecked")
    private <M> void deliver(M message, ServerPlayer sender, Consumer<Runnable> mainThread) {
        Message<M> type = (Message<M>) byType.get(message.getClass());
        if (type == null) throw new IllegalArgumentException("Unregistered message " + message.getClass());
        FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
        buffer.m_130130_(type.index);
        type.encoder.accept(message, buffer);
        Message<M> received = (Message<M>) byIndex.get(buffer.m_130242_());
        M decoded = received.decoder.apply(buffer);
        log.add((sender != null ? "to server " : "to client ") + message.getClass().getSimpleName());
        NetworkEvent.Context context = new NetworkEvent.Context(sender, mainThread);
        received.handler.accept(decoded, () -> context);
    }
}
