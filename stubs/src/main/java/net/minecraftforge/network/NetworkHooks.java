// Stand-in for the Forge host: the packet that spawns an entity on the client. The stand-in's own
// entities send it as their add-entity packet too.
package net.minecraftforge.network;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.entity.Entity;

public final class NetworkHooks {
    private NetworkHooks() {}

    public static Packet<ClientGamePacketListener> getEntitySpawningPacket(Entity entity) {
        return buf -> {
            buf.m_130072_(BuiltInRegistries.f_256780_.m_7981_(entity.m_6095_()).toString(), 32767);
            buf.m_130130_(entity.m_19879_());
            buf.m_130077_(entity.m_20148_());
            buf.writeDouble(entity.m_20185_()).writeDouble(entity.m_20186_()).writeDouble(entity.m_20189_());
            buf.writeDouble(entity.m_20184_().f_82479_).writeDouble(entity.m_20184_().f_82480_).writeDouble(entity.m_20184_().f_82481_);
            buf.writeFloat(entity.m_146908_()).writeFloat(entity.m_146909_());
        };
    }
}
