// Stand-in for the Minecraft host: buffers by render type; here they record into the current frame.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;

public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType type);

    class BufferSource implements MultiBufferSource {
        @Override
        public VertexConsumer m_6299_(RenderType type) { return new Recorder(Minecraft.m_91087_().frame()); }

        /**
         * Ending a batch does nothing here, while the host draws the buffered vertices at that
         * point.
         */
        public void m_109912_(RenderType type) {}
    }

    /** Records each finished vertex, in world coordinates. */
    final class Recorder implements VertexConsumer {
        final FrameRecord frame;
        private Vector3f position;

        Recorder(FrameRecord frame) { this.frame = frame; }

        @Override
        public VertexConsumer m_252986_(Matrix4f pose, float x, float y, float z) {
            position = pose.transformPosition(new Vector3f(x, y, z));
            return this;
        }

        /**
         * Colour and normal are ignored, so only positions are recorded.
         */
        @Override public VertexConsumer m_85950_(float r, float g, float b, float a) { return this; }

        @Override public VertexConsumer m_252939_(Matrix3f normal, float x, float y, float z) { return this; }

        @Override
        public void m_5752_() { frame.vertices.add(frame.camera.m_82520_(position.x, position.y, position.z)); }

        Vec3 world(Matrix4f pose, double x, double y, double z) {
            Vector3f p = pose.transformPosition(new Vector3f((float) x, (float) y, (float) z));
            return frame.camera.m_82520_(p.x, p.y, p.z);
        }
    }
}
