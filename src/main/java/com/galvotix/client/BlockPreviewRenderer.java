/*
 * Draws line outlines of blocks in the world on the client. renderOutline outlines one block in a
 * colour the caller picks. renderPreview runs on each level render event. After translucent
 * blocks, it draws a gently bobbing cyan box for every block in EarthMoverClient's preview string
 * while that preview is active. Both methods shift the pose stack by the negated camera position
 * so world coordinates land in camera space. They queue boxes on the lines render type and submit
 * that buffer at the end.
 */
package com.galvotix.client;

import com.galvotix.GalvoTix;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = GalvoTix.MOD_ID, bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class BlockPreviewRenderer {
    private BlockPreviewRenderer() {
    }

    /**
     * The unit box at pos is adjusted by 0.003 before drawing. The pose stack is pushed and popped
     * around the camera shift, so the caller's transform is left as it was.
     */
    public static void renderOutline(RenderLevelStageEvent event, BlockPos pos, float r, float g, float b, float a) {
        Minecraft minecraft = Minecraft.m_91087_();
        PoseStack poseStack = event.getPoseStack();
        MultiBufferSource.BufferSource buffers = minecraft.m_91269_().m_110104_();
        VertexConsumer lines = buffers.m_6299_(RenderType.m_110504_());
        poseStack.m_85836_();
        poseStack.m_85837_(-event.getCamera().m_90583_().f_82479_, -event.getCamera().m_90583_().f_82480_,
                -event.getCamera().m_90583_().f_82481_);
        LevelRenderer.m_109646_(poseStack, lines, new AABB(pos).m_82400_(0.003D), r, g, b, a);
        poseStack.m_85849_();
        buffers.m_109912_(RenderType.m_110504_());
    }

    @SubscribeEvent
    public static void renderPreview(RenderLevelStageEvent event) {
        // Every other stage returns at once, so the boxes are drawn only in that one stage and
        // only while a preview is active.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS || !EarthMoverClient.isPreviewActive()) {
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        // Preview blocks are encoded as "x,y,z;x,y,z;..."
        String[] entries = EarthMoverClient.getPreviewBlocks().split(";");
        PoseStack poseStack = event.getPoseStack();
        double camX = event.getCamera().m_90583_().f_82479_;
        double camY = event.getCamera().m_90583_().f_82480_;
        double camZ = event.getCamera().m_90583_().f_82481_;
        MultiBufferSource.BufferSource buffers = minecraft.m_91269_().m_110104_();
        VertexConsumer lines = buffers.m_6299_(RenderType.m_110504_());
        for (String entry : entries) {
            // An empty preview string or a trailing ';' gives empty entries, which are skipped
            // here.
            if (entry.isEmpty()) {
                continue;
            }
            String[] parts = entry.split(",");
            // Entries with too few or too many parts, such as "1,2", are skipped. A non-numeric
            // part instead makes parseInt throw NumberFormatException out of the handler.
            if (parts.length != 3) {
                continue;
            }
            int x = Integer.parseInt(parts[0]);
            int y = Integer.parseInt(parts[1]);
            int z = Integer.parseInt(parts[2]);
            // Small vertical bob over time, phase-shifted by block position.
            double wobble = Math.sin((minecraft.f_91073_.m_46467_() + event.getPartialTick()) * 0.25D + x * 0.31D + z * 0.17D) * 0.025D;
            // Each block gets its own push and pop around the camera shift. The wobble stays
            // within ±0.025 blocks and repeats about every 25 ticks, since the time term is scaled
            // by 0.25.
            poseStack.m_85836_();
            poseStack.m_85837_(-camX, -camY, -camZ);
            // The box is inset 0.005 on the x and z sides and at the top, then lifted by wobble.
            // For a block at x=z=0 with the sine at 1, it spans y+0.025 to y+1.02.
            LevelRenderer.m_109646_(poseStack, lines,
                    new AABB(x + 0.005D, y + wobble, z + 0.005D, x + 0.995D, y + 0.995D + wobble, z + 0.995D),
                    0.1F, 0.9F, 1.0F, 0.95F);
            poseStack.m_85849_();
        }
        // One submit after the loop draws every queued box together, instead of once per block.
        buffers.m_109912_(RenderType.m_110504_());
    }
}
