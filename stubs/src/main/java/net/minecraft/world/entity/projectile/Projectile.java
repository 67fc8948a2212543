// Stand-in for the Minecraft host: a projectile that flies with gravity and drag until it hits a block.
package net.minecraft.world.entity.projectile;

import java.util.UUID;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkHooks;

public class Projectile extends Entity {
    private UUID ownerUUID;

    public Projectile(EntityType<? extends Projectile> type, Level level) { super(type, level); }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() { return NetworkHooks.getEntitySpawningPacket(this); }

    public void m_5602_(Entity owner) { this.ownerUUID = owner == null ? null : owner.m_20148_(); }

    public Entity m_19749_() { return ownerUUID != null && level instanceof ServerLevel server ? server.m_8791_(ownerUUID) : null; }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Minecraft's base projectile tick moves nothing. This stub moves every projectile,
        // scaling its speed by 0.99 and dropping it 0.05 each tick.
        if (m_20096_()) return;
        move(m_20184_());
        if (!m_20068_()) m_20256_(m_20184_().m_82490_(0.99D).m_82520_(0.0D, -0.05D, 0.0D));
    }
}
