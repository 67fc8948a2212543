// Stand-in for the Minecraft host: display entities.
package net.minecraft.world.entity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.network.NetworkHooks;

public abstract class Display extends Entity {
    protected CompoundTag transformation = new CompoundTag();

    protected Display(EntityType<?> type, Level level) { super(type, level); }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() { return NetworkHooks.getEntitySpawningPacket(this); }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // Only the transformation and block_state keys are read, and the transformation stays a
        // raw tag; Minecraft's display decodes it and also reads billboard, brightness,
        // interpolation and other fields.
        if (tag.m_128441_("transformation")) transformation = tag.m_128469_("transformation");
    }

    public static class BlockDisplay extends Display {
        private BlockState blockState = Blocks.f_50016_.m_49966_();

        public BlockDisplay(EntityType<?> type, Level level) { super(type, level); }

        public BlockState getBlockState() { return blockState; }

        @Override
        protected void m_7378_(CompoundTag tag) {
            super.m_7378_(tag);
            if (tag.m_128441_("block_state")) blockState = NbtUtils.m_247651_(BuiltInRegistries.f_256975_, tag.m_128469_("block_state"));
        }
    }
}
