// Stand-in for the Minecraft host: the data a block keeps beside its state (no stand-in block has one).
package net.minecraft.world.level.block.entity;

import net.minecraft.nbt.CompoundTag;

public abstract class BlockEntity {
    public abstract CompoundTag m_187480_();

    public abstract void m_142466_(CompoundTag tag);
}
