/*
 * Gives players whose stored character number is 2 a speed meter: sprinting builds a stored speed
 * value that becomes a movement-speed multiplier, standing still on the ground drains it, and
 * falling speeds up faster the higher it is. Per-player state sits in three UUID-keyed maps:
 * accumulated speed, the last speed sent to the HUD, and the previous tick's position, which gives
 * real horizontal speed. The tick handler applies all of this each server tick and resets players
 * without the character. boost is a separate forward dash, and fall damage is cancelled for these
 * players.
 */
package com.galvotix.entity;

import com.galvotix.network.ModNetwork;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "galvotix", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class SpeedsterAbility {
    /**
     * Accumulated bonus with no upper bound: sprinting adds 0.012 per tick, about 0.24 per second.
     */
    private static final Map<UUID, Double> SPEED = new HashMap<>();
    /**
     * Last horizontal speed sent to the client, used to skip sends for small changes.
     */
    private static final Map<UUID, Double> HUD_SPEED = new HashMap<>();
    private static final Map<UUID, Vec3> LAST_POSITIONS = new HashMap<>();
    private static final double ACCELERATION_PER_TICK = 0.012;
    private static final double STOP_DRAIN_PER_TICK = 0.4;
    /**
     * In blocks per second, the unit of the measured horizontal speed.
     */
    private static final double STOP_THRESHOLD = 0.05;
    private static final double FALL_ACCELERATION_PER_SPEED = 0.035;
    private static final double MAX_FALL_SPEED = 1.5;
    /**
     * MULTIPLY_TOTAL multiplies the speed by 1 + amount, so 0.6 means ×1.6 at all times.
     */
    private static final float SPEED_III_MULTIPLIER = 0.6F;
    private static final float SPEEDSTER_STEP_HEIGHT = 2.0F;
    private static final float DEFAULT_STEP_HEIGHT = 0.6F;
    private static final double BOOST_MULTIPLIER = 1.5;
    private static final double BOOST_MINIMUM_HORIZONTAL_SPEED = 1.0;
    private static final UUID SPEED_MODIFIER_ID = UUID.fromString("a47a6c7d-62d7-4ca1-b36b-3c72c50e1001");
    private static final UUID SPEED_POTION_MODIFIER_ID = UUID.fromString("a47a6c7d-62d7-4ca1-b36b-3c72c50e1002");

    private SpeedsterAbility() {}

    public static double getSpeed(ServerPlayer player) {
        return SPEED.getOrDefault(player.m_20148_(), 0.0);
    }

    /**
     * The dash follows the horizontal look direction and is skipped when looking straight up or
     * down, where that direction is near zero length. New speed is max(1.0, current horizontal
     * speed) × 1.5, so moving at 2.0 becomes 3.0 and slower players get 1.5. Vertical motion is
     * kept.
     */
    public static void boost(ServerPlayer player) {
        if (player.getPersistentData().m_128451_("galvotix_character") != 2) return;

        Vec3 look = player.m_20154_();
        Vec3 forward = new Vec3(look.f_82479_, 0.0, look.f_82481_);
        if (forward.m_82556_() < 1.0E-6) return;
        forward = forward.m_82541_();

        Vec3 velocity = player.m_20184_();
        double horizontalSpeed = Math.sqrt(velocity.f_82479_ * velocity.f_82479_
                + velocity.f_82481_ * velocity.f_82481_);
        double boostedSpeed = Math.max(BOOST_MINIMUM_HORIZONTAL_SPEED, horizontalSpeed)
                * BOOST_MULTIPLIER;

        player.m_20334_(
                forward.f_82479_ * boostedSpeed,
                velocity.f_82480_,
                forward.f_82481_ * boostedSpeed);
        player.f_19864_ = true;
    }

    @SubscribeEvent
    public static void preventFallDamage(LivingFallEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (player.getPersistentData().m_128451_("galvotix_character") != 2) return;
        event.setCanceled(true);
        player.f_19789_ = 0.0F;
    }

    @SubscribeEvent
    public static void tick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || event.player.m_9236_().f_46443_
                || !(event.player instanceof ServerPlayer player)) return;

        UUID id = player.m_20148_();
        AttributeInstance movementSpeed = player.m_21051_(Attributes.f_22279_);
        // Players without the character get both modifiers removed, default step height, cleared
        // maps and a zero speed send on every tick.
        if (player.getPersistentData().m_128451_("galvotix_character") != 2) {
            if (movementSpeed != null) {
                movementSpeed.m_22120_(SPEED_MODIFIER_ID);
                movementSpeed.m_22120_(SPEED_POTION_MODIFIER_ID);
            }
            player.m_274367_(DEFAULT_STEP_HEIGHT);
            SPEED.remove(id);
            HUD_SPEED.remove(id);
            LAST_POSITIONS.remove(id);
            ModNetwork.sendSpeed(player, 0.0);
            return;
        }

        player.m_274367_(SPEEDSTER_STEP_HEIGHT);

        // Horizontal distance moved since the last tick, in blocks per second
        Vec3 previousPosition = LAST_POSITIONS.put(id, player.m_20182_());
        double horizontalSpeed = 0.0;
        if (previousPosition != null) {
            double dx = player.m_20185_() - previousPosition.f_82479_;
            double dz = player.m_20189_() - previousPosition.f_82481_;
            horizontalSpeed = Math.sqrt(dx * dx + dz * dz) * 20.0;
        }

        Vec3 movement = player.m_20184_();
        double current = SPEED.getOrDefault(id, 0.0);
        boolean sprinting = player.m_20142_();
        // Moving without sprinting, or being airborne, leaves the value unchanged. Standing still
        // on the ground drains 0.4 per tick, so 1.0 falls to 0.6, then 0.2, then 0.
        if (sprinting) {
            current += ACCELERATION_PER_TICK;
        } else if (horizontalSpeed <= STOP_THRESHOLD && player.m_20096_()) {
            current = Math.max(0.0, current - STOP_DRAIN_PER_TICK);
        }
        SPEED.put(id, current);

        // While airborne and descending, fall speed grows by 0.08 + 0.035 × current per tick,
        // capped at 1.5. With current 2.0 and falling at 0.5 the next speed is 0.65. Fall distance
        // is cleared each tick.
        if (!player.m_20096_() && movement.f_82480_ < 0.0) {
            double fallAcceleration = 0.08 + current * FALL_ACCELERATION_PER_SPEED;
            double nextFallSpeed = Math.min(MAX_FALL_SPEED, -movement.f_82480_ + fallAcceleration);
            player.m_20334_(movement.f_82479_, -nextFallSpeed, movement.f_82481_);
            player.f_19789_ = 0.0F;
        }

        // Both modifiers are removed and re-added each tick so each UUID appears once with the
        // current amount. With current 1.0 the base speed is multiplied by 1.6 × 2.0 = 3.2.
        if (movementSpeed != null) {
            movementSpeed.m_22120_(SPEED_MODIFIER_ID);
            movementSpeed.m_22120_(SPEED_POTION_MODIFIER_ID);
            movementSpeed.m_22118_(new AttributeModifier(
                    SPEED_POTION_MODIFIER_ID,
                    "Hero of Mobius permanent Speed III",
                    SPEED_III_MULTIPLIER,
                    AttributeModifier.Operation.MULTIPLY_TOTAL));
            if (current > 0.0) {
                movementSpeed.m_22118_(new AttributeModifier(
                        SPEED_MODIFIER_ID,
                        "Hero of Mobius Speedster acceleration",
                        current,
                        AttributeModifier.Operation.MULTIPLY_TOTAL));
            }
        }

        // Sends at most every 4 ticks, and only after a change of at least 0.05. The default of
        // -1.0 makes the first send happen even when the speed is 0.
        if (player.f_19797_ % 4 == 0
                && Math.abs(horizontalSpeed - HUD_SPEED.getOrDefault(id, -1.0)) >= 0.05) {
            HUD_SPEED.put(id, horizontalSpeed);
            ModNetwork.sendSpeed(player, horizontalSpeed);
        }
    }
}
