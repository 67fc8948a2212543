package com.galvotix.registry;

import com.galvotix.network.ModNetwork;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The monitor that opens the Character Archive. Using it on the client asks the server, which
 * checks the block and the reach before it answers with the archive screen.
 */
public final class RingMonitorBlock extends Block {
    public RingMonitorBlock() {
        super(BlockBehaviour.Properties.m_284310_()
                .m_60978_(1.5f)
                .m_60918_(SoundType.f_56743_)
                .m_60955_()
                .m_60910_());
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        if (level.f_46443_) {
            ModNetwork.openCharacterArchive(pos);
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }
}
