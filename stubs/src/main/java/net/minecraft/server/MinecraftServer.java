// Stand-in for the Minecraft host: the integrated server with its levels, players and task queue.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class MinecraftServer {
    private static MinecraftServer current;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    /** Where system messages to a player go: the client's chat. */
    public BiConsumer<ServerPlayer, Component> chatSink = (player, message) -> {};

    public MinecraftServer() { current = this; }

    public static MinecraftServer current() { return current; }

    public void addLevel(ServerLevel level) { levels.put(level.m_46472_(), level); }

    public ServerLevel m_129880_(ResourceKey<Level> key) { return levels.get(key); }

    public ServerLevel m_129783_() { return levels.get(Level.f_46428_); }

    public Iterable<ServerLevel> m_129785_() { return levels.values(); }

    public List<ServerPlayer> players() { return players; }

    public void execute(Runnable task) { tasks.add(task); }

    public void sendToClient(ServerPlayer player, Component message) { chatSink.accept(player, message); }

    /** Places a new player, lets the connection set up (connect), then fires PlayerLoggedInEvent. */
    public ServerPlayer login(String name, Consumer<ServerPlayer> connect) {
        ServerPlayer player = new ServerPlayer(this, m_129783_(), new GameProfile(UUID.randomUUID(), name));
        spawn(player);
        connect.accept(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    private void spawn(ServerPlayer player) {
        player.m_6021_(0.5D, m_129783_().m_6924_(net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING, 0, 0), 0.5D);
        player.m_6853_(true);
        players.add(player);
        m_129783_().addEntity(player);
    }

    /** A new player with the same id at the spawn, then PlayerEvent.Clone from the dead one. */
    public ServerPlayer respawn(ServerPlayer dead) {
        players.remove(dead);
        dead.m_9236_().removeEntity(dead);
        ServerPlayer player = new ServerPlayer(this, m_129783_(), new GameProfile(dead.m_20148_(), dead.m_7755_().getString()));
        player.setCreative(dead.m_7500_());
        spawn(player);
        // Always posts wasDeath true; the host also clones a player leaving the End, with wasDeath
        // false.
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(player, dead, true));
        return player;
    }

    public void tick() {
        for (Runnable task = tasks.poll(); task != null; task = tasks.poll()) task.run();
        for (ServerPlayer player : new ArrayList<>(players)) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, player));
            player.m_8119_();
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
        }
        for (ServerLevel level : new ArrayList<>(levels.values())) level.tick();
    }
}
