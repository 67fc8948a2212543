// Stand-in for the Minecraft host: the client's level, a view of the server level of the same
// dimension in which the local player stands for its server player.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class ClientLevel extends Level {
    private final ServerLevel source;
    public LocalPlayer player;

    public ClientLevel(ServerLevel source) {
        super(source.m_46472_(), true);
        this.source = source;
    }

    public ServerLevel source() { return source; }

    @Override public BlockState m_8055_(BlockPos pos) { return source.m_8055_(pos); }

    /**
     * Placing a block here changes nothing and always gives false, while the host's client level
     * stores the new state.
     */
    @Override public boolean m_7731_(BlockPos pos, BlockState state, int flags) { return false; }

    @Override public long m_46467_() { return source.m_46467_(); }

    @Override public int topBlockY() { return source.topBlockY(); }

    @Override
    public Iterable<Entity> entityList() {
        List<Entity> entities = new ArrayList<>();
        for (Entity e : source.entityList()) entities.add(player != null && e.m_20148_().equals(player.m_20148_()) ? player : e);
        return entities;
    }

    public Iterable<Entity> m_104735_() { return entityList(); }

    @Override
    public List<Player> m_6907_() {
        List<Player> players = new ArrayList<>();
        for (Entity e : entityList()) if (e instanceof Player p) players.add(p);
        return players;
    }

    @Override public void removeEntity(Entity entity) {}
}
