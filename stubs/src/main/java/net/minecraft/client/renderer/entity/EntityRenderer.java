// Stand-in for the Minecraft host: an entity renderer.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer<T extends Entity> {
    protected float f_114477_ = 0.5F;

    protected EntityRenderer(EntityRendererProvider.Context context) {}

    /**
     * Always true here, without the host's frustum checks.
     */
    public boolean m_5523_(T entity, Frustum frustum, double camX, double camY, double camZ) { return true; }

    public void m_7392_(T entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {}

    public abstract ResourceLocation m_5478_(T entity);
}
