// Stand-in for the Minecraft host: the level renderer's line box, recorded with the pose applied.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.world.phys.AABB;

public final class LevelRenderer {
    private LevelRenderer() {}

    public static void m_109646_(PoseStack pose, VertexConsumer consumer, AABB box, float r, float g, float b, float a) {
        if (!(consumer instanceof MultiBufferSource.Recorder recorder)) return;
        var matrix = pose.m_85850_().m_252922_();
        recorder.frame.outlines.add(new AABB(recorder.world(matrix, box.f_82288_, box.f_82289_, box.f_82290_),
                recorder.world(matrix, box.f_82291_, box.f_82292_, box.f_82293_)));
    }
}
