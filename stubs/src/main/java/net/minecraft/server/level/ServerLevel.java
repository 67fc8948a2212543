// Stand-in for the Minecraft host: a server level storing its blocks and entities; the overworld is flat ground.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    /** The generated ground, one block per layer from the bottom of the level up. */
    private final List<Block> layers;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<Integer, Entity> entities = new LinkedHashMap<>();
    private final Set<Long> forcedChunks = new HashSet<>();
    private int topY;
    private long gameTime;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, List<Block> layers) {
        super(dimension, false);
        this.server = server;
        this.layers = layers;
        this.topY = m_141937_() + layers.size() - 1;
    }

    public MinecraftServer m_7654_() { return server; }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        BlockState state = blocks.get(pos);
        if (state != null) return state;
        int layer = pos.m_123342_() - m_141937_();
        return (layer >= 0 && layer < layers.size() ? layers.get(layer) : Blocks.f_50016_).m_49966_();
    }

    @Override
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        // The flags are ignored here and no neighbour updates, block entities or client updates
        // follow; in Minecraft the flags choose which of those happen.
        if (!m_46805_(pos)) return false;
        blocks.put(new BlockPos(pos.m_123341_(), pos.m_123342_(), pos.m_123343_()), state);
        topY = Math.max(topY, pos.m_123342_());
        return true;
    }

    @Override public int topBlockY() { return topY; }

    @Override public long m_46467_() { return gameTime; }

    @Override public Iterable<Entity> entityList() { return new ArrayList<>(entities.values()); }

    public Iterable<Entity> m_8583_() { return entityList(); }

    public Entity m_8791_(UUID id) {
        for (Entity e : entities.values()) if (e.m_20148_().equals(id)) return e;
        return null;
    }

    @Override
    public List<ServerPlayer> m_6907_() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity e : entities.values()) if (e instanceof ServerPlayer p) players.add(p);
        return players;
    }

    /**
     * This always succeeds and posts no join event, unlike Minecraft, which can refuse the entity,
     * for instance when its UUID is already in the level.
     */
    @Override
    public boolean m_7967_(Entity entity) {
        addEntity(entity);
        return true;
    }

    public void addEntity(Entity entity) { entities.put(entity.m_19879_(), entity); }

    @Override public void removeEntity(Entity entity) { entities.remove(entity.m_19879_(), entity); }

    /**
     * Only the chunk key is recorded here; Minecraft also adds or removes a ticket that keeps the
     * chunk loaded and saves the forced set.
     */
    public boolean m_8602_(int chunkX, int chunkZ, boolean forced) {
        long key = new ChunkPos(new BlockPos(chunkX << 4, 0, chunkZ << 4)).m_45588_();
        return forced ? forcedChunks.add(key) : forcedChunks.remove(key);
    }

    public Set<Long> forcedChunks() { return forcedChunks; }

    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.START, this));
        for (Entity e : entityList()) if (!(e instanceof Player) && e.m_6084_()) e.m_8119_();
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.END, this));
        gameTime++;
    }
}
