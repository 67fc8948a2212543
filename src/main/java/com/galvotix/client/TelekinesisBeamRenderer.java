package com.galvotix.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Renders the blue telekinesis beam along the player's view while telekinesis is active,
 * using direct vertex rendering.
 */
@Mod.EventBusSubscriber(modid = "galvotix", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class TelekinesisBeamRenderer {
    private TelekinesisBeamRenderer() {}

    @SubscribeEvent
    public static void renderBeam(RenderLevelStageEvent event) {
        // Draw only in AFTER_TRANSLUCENT_BLOCKS, so the beam is drawn once per frame.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) return;
        if (!EarthMoverClient.isTelekinesisActive()) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null) return;

        Vec3 from = mc.f_91074_.m_20299_(event.getPartialTick());
        Vec3 look = mc.f_91074_.m_20252_(event.getPartialTick());
        // The beam is 32 blocks long, the same as the upper clamp on the hold distance in
        // TelekinesisInputHandler.
        Vec3 to = from.m_82549_(look.m_82490_(32.0));

        PoseStack poseStack = event.getPoseStack();
        Vec3 cam = event.getCamera().m_90583_();
        poseStack.m_85836_();
        // Shift by the negative camera position so world coordinates can be written directly.
        // m_85836_ and m_85849_ must stay paired or the pose stack leaks a level.
        poseStack.m_85837_(-cam.f_82479_, -cam.f_82480_, -cam.f_82481_);

        MultiBufferSource.BufferSource buffer = mc.m_91269_().m_110104_();
        VertexConsumer consumer = buffer.m_6299_(RenderType.m_110504_());

        // Blue beam along the player's view, rendered as a single line
        drawBeamLine(consumer, poseStack, from, to);
        // The buffer is flushed right away so the line is drawn within this stage.
        buffer.m_109912_(RenderType.m_110504_());

        poseStack.m_85849_();
    }

    private static void drawBeamLine(VertexConsumer consumer, PoseStack poseStack, Vec3 from, Vec3 to) {
        var pose = poseStack.m_85850_();
        float rX = (float)(to.f_82479_ - from.f_82479_);
        float rY = (float)(to.f_82480_- from.f_82480_);
        float rZ = (float)(to.f_82481_ - from.f_82481_);
        float len = (float)Math.sqrt(rX*rX + rY*rY + rZ*rZ);
        // A zero-length segment would divide by zero below.
        if (len < 0.001f) return;
        float nx = rX / len, ny = rY / len, nz = rZ / len;

        // Start slightly in front of the eyes
        Vec3 start = from.m_82520_(nx * 0.3, ny*0.3, nz*0.3);

        // Blue beam color
        consumer.m_252986_(pose.m_252922_(), (float)start.f_82479_, (float)start.f_82480_, (float)start.f_82481_)
            .m_85950_(0.08f, 0.55f, 1.0f, 1.0f)
            .m_252939_(pose.m_252943_(), nx, ny, nz)
            .m_5752_();
        // The two vertices share the same colour and normal, which makes one segment. The lines
        // shader takes the normal as the line's direction.
        consumer.m_252986_(pose.m_252922_(), (float)to.f_82479_, (float)to.f_82480_, (float)to.f_82481_)
            .m_85950_(0.08f, 0.55f, 1.0f, 1.0f)
            .m_252939_(pose.m_252943_(), nx, ny, nz)
            .m_5752_();
    }
}
