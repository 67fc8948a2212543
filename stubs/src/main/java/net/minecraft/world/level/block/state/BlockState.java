// Stand-in for the Minecraft host: a block state (one per block here: the stand-in has no block properties).
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.MapColor;

public class BlockState {
    private final Block block;

    public BlockState(Block block) { this.block = block; }

    public Block m_60734_() { return block; }

    public boolean m_60795_() { return block == Blocks.f_50016_; }

    public boolean m_60713_(Block other) { return block == other; }

    public float m_60800_(Level level, BlockPos pos) { return block.properties.destroyTime; }

    public MapColor m_284242_(Level level, BlockPos pos) { return block.properties.mapColor; }

    /** Whether entities collide with it. */
    public boolean m_280296_() { return !m_60795_() && block.properties.hasCollision; }

    @Override public String toString() { return String.valueOf(net.minecraft.core.registries.BuiltInRegistries.f_256975_.m_7981_(block)); }
}
