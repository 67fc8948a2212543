// Stand-in for the Minecraft host: a chunk column position.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

/**
 * Lacks the real equals and hashCode, so positions compare by identity.
 */
public class ChunkPos {
    public final int f_45578_;
    public final int f_45579_;

    public ChunkPos(BlockPos pos) {
        this.f_45578_ = pos.m_123341_() >> 4;
        this.f_45579_ = pos.m_123343_() >> 4;
    }

    public ChunkPos(long packed) {
        this.f_45578_ = (int) packed;
        this.f_45579_ = (int) (packed >>> 32);
    }

    public long m_45588_() { return (long) f_45578_ & 0xFFFFFFFFL | ((long) f_45579_ & 0xFFFFFFFFL) << 32; }
}
