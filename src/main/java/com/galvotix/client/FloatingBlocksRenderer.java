/*
 * Draws a FloatingBlocksEntity as a set of block models placed around the entity origin. The
 * entity supplies two parallel semicolon-separated strings, one of serialized block states and one
 * of "x,y,z" integer offsets, paired by index. For each frame, every block is shifted by its
 * offset plus the entity's animated lift, horizontal lift drift and hurl vibration.
 */
package com.galvotix.client;

import com.galvotix.entity.FloatingBlocksEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;

public final class FloatingBlocksRenderer extends EntityRenderer<FloatingBlocksEntity> {
    /**
     * Taken from the context once and reused for every block on every frame.
     */
    private final BlockRenderDispatcher blockRenderer;
    
    public FloatingBlocksRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.blockRenderer = context.m_234597_();
        this.f_114477_ = 0.0f; // No shadow for floating blocks
    }
    
    @Override
    public void m_7392_(FloatingBlocksEntity entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        if (entity.getBlockData().isEmpty() || entity.getPositionData().isEmpty()) {
            return;
        }
        
        String[] blockStrings = entity.getBlockData().split(";");
        String[] posStrings = entity.getPositionData().split(";");
        // Using the shorter length ignores any surplus entries; for example, 3 states with 2
        // positions draw 2 blocks.
        int blockCount = Math.min(blockStrings.length, posStrings.length);
        
        for (int i = 0; i < blockCount; i++) {
            // Skipping an empty entry keeps the index pairing of the two lists intact.
            if (blockStrings[i].isEmpty() || posStrings[i].isEmpty()) continue;
            
            BlockState blockState = FloatingBlocksEntity.parseSerializedBlockState(blockStrings[i]);
            String[] posParts = posStrings[i].split(",");
            
            // Malformed position entries are skipped. A part that is not an integer would still
            // make Integer.parseInt throw.
            if (posParts.length != 3) continue;
            
            // Position relative to the entity
            double relX = Integer.parseInt(posParts[0]);
            double relY = Integer.parseInt(posParts[1]);
            double relZ = Integer.parseInt(posParts[2]);
            double rise = entity.getAnimatedLiftOffset(partialTick);
            
            // Each block's translation is pushed and popped so offsets do not pile up across the
            // loop.
            poseStack.m_85836_();
            
            double vib = entity.getHurlVibration();
            // vib is added to x and y and subtracted from z, so all blocks jitter together by the
            // same amount.
            poseStack.m_85837_(
                relX + entity.getLiftHorizontalX(partialTick) + vib,
                relY + rise + vib,
                relZ + entity.getLiftHorizontalZ(partialTick) - vib
            );
            
            // Render the block
            this.blockRenderer.m_110912_(blockState, poseStack, buffer, packedLight, OverlayTexture.f_118083_);
            
            poseStack.m_85849_();
        }
        
        // The base renderer runs after the blocks so its own extras still apply.
        super.m_7392_(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }
    
    @Override
    public boolean m_5523_(FloatingBlocksEntity entity, Frustum frustum, double camX, double camY, double camZ) {
        // Returning true for every frustum draws the blocks even when the entity itself lies
        // outside the view.
        return true; // Always render
    }
    
    @Override
    public ResourceLocation m_5478_(FloatingBlocksEntity entity) {
        return TextureAtlas.f_118259_;
    }
}
