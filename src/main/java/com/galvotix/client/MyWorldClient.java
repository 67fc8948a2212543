/*
 * Shows a My World build selection on the client. setBuildSelection stores an owner, centre,
 * radius and vibrating flag. The after-translucent render stage then outlines each block in a
 * sphere around the centre, but only while the owner is in the client level and within the 64
 * cutoff. In the vibrating state each outline box is offset by a time-based per-block wobble.
 * setBuildSelection also starts five ticks of small pitch nudges to the local player, which the
 * client tick applies.
 */
package com.galvotix.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-side handling for My World actions & build selection rendering.
 */
@Mod.EventBusSubscriber(modid = "galvotix", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class MyWorldClient {
    private MyWorldClient() {}

    /**
     * A null owner means there is no selection, and render returns at once until setBuildSelection
     * sets one.
     */
    private static UUID owner = null;
    private static BlockPos center = BlockPos.f_121853_;
    private static int radius = 0;
    private static boolean vibrating = false;

    private static long shakeSeed = 0L;
    private static int shakeTicks = 0;

    public static void setBuildSelection(UUID ownerUuid, BlockPos newCenter, int newRadius, boolean isVibrating) {
        owner = ownerUuid;
        center = newCenter;
        radius = newRadius;
        vibrating = isVibrating;
        // ownerUuid is dereferenced here, so a null owner throws. The seed only shifts the wobble
        // phase.
        shakeSeed = ownerUuid.getMostSignificantBits() ^ ownerUuid.getLeastSignificantBits();
        // Five END-phase ticks follow, each nudging m_146909_ by ±0.08, with the sign chosen by
        // the parity of f_19797_.
        shakeTicks = 5;

        // For a non-vibrating selection with a positive radius, one extra nudge is applied right
        // away, on top of the five from the tick.
        if (!isVibrating && newRadius > 0 && Minecraft.m_91087_().f_91074_ != null) {
            Minecraft.m_91087_().f_91074_.m_146926_(Minecraft.m_91087_().f_91074_.m_146909_() + (Minecraft.m_91087_().f_91074_.f_19797_ % 2 == 0 ? 0.08F : -0.08F));
        }
    }

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (shakeTicks <= 0) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ != null) {
            float off = (mc.f_91074_.f_19797_ % 2 == 0 ? 0.08F : -0.08F);
            mc.f_91074_.m_146926_(mc.f_91074_.m_146909_() + off);
        }
        shakeTicks--;
    }

    @SubscribeEvent
    public static void render(RenderLevelStageEvent event) {
        if (owner == null) return;
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;

        Player ownerPl = mc.f_91073_.m_46003_(owner);
        if (ownerPl == null) return;
        // The cutoff is 64 * 64 = 4096, compared with the m_20280_ result between the owner and
        // the local player.
        if (ownerPl.m_20280_(mc.f_91074_) > 64 * 64) return;

        PoseStack pose = event.getPoseStack();
        MultiBufferSource.BufferSource bufferSource = mc.m_91269_().m_110104_();
        VertexConsumer lines = bufferSource.m_6299_(RenderType.m_110504_());

        pose.m_85836_();
        // Subtracting the camera position turns world block coordinates into camera-relative ones
        // for the pose.
        pose.m_85837_(-event.getCamera().m_90583_().f_82479_, -event.getCamera().m_90583_().f_82480_, -event.getCamera().m_90583_().f_82481_);

        if (!vibrating) {
            // The loops scan the enclosing cube, and the check below keeps only the sphere. Cost
            // grows as (2r+1)³; for example, r=10 gives 9261 positions per frame.
            int minX = center.m_123341_() - radius;
            int maxX = center.m_123341_() + radius;
            int minY = center.m_123342_() - radius;
            int maxY = center.m_123342_() + radius;
            int minZ = center.m_123343_() - radius;
            int maxZ = center.m_123343_() + radius;

            for (int x = minX; x <= maxX; x++) {
                for (int y = minY; y <= maxY; y++) {
                    for (int z = minZ; z <= maxZ; z++) {
                        int dx = x - center.m_123341_();
                        int dy = y - center.m_123342_();
                        int dz = z - center.m_123343_();
                        // With radius 2, offset (1,1,1) gives 3 ≤ 4 and is kept, while (2,1,0)
                        // gives 5 > 4 and is skipped.
                        if (dx * dx + dy * dy + dz * dz > radius * radius) continue;
                        BlockPos bp = new BlockPos(x, y, z);
                        // Positions failing m_46805_, or whose state reports m_60795_, get no
                        // outline.
                        if (!mc.f_91073_.m_46805_(bp)) continue;
                        if (mc.f_91073_.m_8055_(bp).m_60795_()) continue;
                        LevelRenderer.m_109646_(pose, lines, new AABB(bp).m_82400_(0.002), 1.0f, 0.2f, 0.1f, 0.9f);
                    }
                }
            }
        } else {
            // t combines m_46467_ with the partial tick, so the wobble moves smoothly between
            // ticks, scaled by 2.7.
            double t = (mc.f_91073_.m_46467_() + event.getPartialTick()) * 2.7;
            int minX = center.m_123341_() - radius;
            int maxX = center.m_123341_() + radius;
            int minY = center.m_123342_() - radius;
            int maxY = center.m_123342_() + radius;
            int minZ = center.m_123343_() - radius;
            int maxZ = center.m_123343_() + radius;

            for (int x = minX; x <= maxX; x++) {
                for (int y = minY; y <= maxY; y++) {
                    for (int z = minZ; z <= maxZ; z++) {
                        int dx = x - center.m_123341_();
                        int dy = y - center.m_123342_();
                        int dz = z - center.m_123343_();
                        if (dx * dx + dy * dy + dz * dz > radius * radius) continue;
                        BlockPos bp = new BlockPos(x, y, z);
                        if (!mc.f_91073_.m_46805_(bp)) continue;
                        if (mc.f_91073_.m_8055_(bp).m_60795_()) continue;

                        // The coordinate terms put neighbouring blocks out of step. Each axis then
                        // uses its own frequency (1, 1.13, 0.87) with a 0.075 amplitude; for
                        // example, with phase 0 the offset is (0, 0.075, 0).
                        double phase = t + bp.m_123341_() * 0.73 + bp.m_123342_() * 0.41 + bp.m_123343_() * 0.59 + (shakeSeed * 1e-12);
                        double ox = Math.sin(phase) * 0.075;
                        double oy = Math.cos(phase * 1.13) * 0.075;
                        double oz = Math.sin(phase * 0.87) * 0.075;

                        AABB box = new AABB(bp.m_123341_() + ox, bp.m_123342_() + oy, bp.m_123343_() + oz, bp.m_123341_() + 1 + ox, bp.m_123342_() + 1 + oy, bp.m_123343_() + 1 + oz).m_82400_(0.002);
                        LevelRenderer.m_109646_(pose, lines, box, 1.0f, 0.3f, 0.1f, 0.95f);
                    }
                }
            }
        }

        pose.m_85849_();
        // Submits the queued lines for the same render type that produced the consumer, during
        // this stage.
        bufferSource.m_109912_(RenderType.m_110504_());
    }
}
