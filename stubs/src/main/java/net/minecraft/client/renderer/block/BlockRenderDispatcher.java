// Stand-in for the Minecraft host: draws one block, recorded at the pose's position.
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.FrameRecord;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Vector3f;

public class BlockRenderDispatcher {
    private final FrameRecordSource frames;

    public BlockRenderDispatcher(FrameRecordSource frames) { this.frames = frames; }

    /**
     * Buffers, light and overlay are ignored, and only the state and its position are recorded.
     */
    public void m_110912_(BlockState state, PoseStack pose, MultiBufferSource buffers, int packedLight, int packedOverlay) {
        FrameRecord frame = frames.frame();
        Vector3f p = pose.m_85850_().m_252922_().transformPosition(new Vector3f());
        frame.blocks.add(String.format(java.util.Locale.ROOT, "%s @ %.2f,%.2f,%.2f", state, frame.camera.f_82479_ + p.x, frame.camera.f_82480_ + p.y, frame.camera.f_82481_ + p.z));
    }

    public interface FrameRecordSource {
        FrameRecord frame();
    }
}
