// Stand-in for the Minecraft host: the server's player, respawned by the server on death.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class ServerPlayer extends Player {
    public final MinecraftServer f_8924_;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(EntityType.f_20532_, level);
        this.f_8924_ = server;
        this.uuid = profile.getId();
        this.name = profile.getName();
    }

    public ServerLevel m_284548_() { return (ServerLevel) level; }

    @Override public void m_213846_(Component message) { f_8924_.sendToClient(this, message); }

    /**
     * The server respawns the player at once, whereas in Minecraft the dead player waits until the
     * client asks to respawn.
     */
    @Override protected void onDeath() { f_8924_.respawn(this); }

    @Override
    protected void afterDimensionChange(Level from) {
        if (from != level) MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this));
    }
}
