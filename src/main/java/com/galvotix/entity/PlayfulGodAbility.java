/*
 * Gives players whose stored character number equals CHARACTER_ID a ring economy: killing a mob
 * adds a soul (more max health and a small heal) and a ring, and a ring can be spent to cancel the
 * player's death or to finish a transmute teleport. Ring and soul counts live in the player's
 * persistent NBT. Flight backups, transmute selections and the spawned ring display entities are
 * kept only in static maps keyed by player UUID. Forge events drive it: the death handler awards
 * and spends rings, the per-tick handler reasserts weightless and transmute state and moves the
 * displays around the player, and logout or a dimension change tears the displays down. Transmute
 * is entered with toggleTransmute, steered with moveTransmute and ended by a block pick in
 * selectTransmuteTarget.
 */
package com.galvotix.entity;

import com.galvotix.network.ModNetwork;
import com.mojang.math.Transformation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Quaternionf;
import org.joml.Vector3f;

@Mod.EventBusSubscriber(modid = "galvotix", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class PlayfulGodAbility {
    /**
     * Compared with the "galvotix_character" int in the player's persistent data to decide whether
     * any of this ability applies.
     */
    public static final int CHARACTER_ID = 4;
    private static final String RINGS_KEY = "galvotix_playful_rings";
    private static final String OWNER_KEY = "galvotix_ring_owner";
    private static final String TRANSMUTE_KEY = "galvotix_transmute";
    private static final String WEIGHTLESS_KEY = "galvotix_weightless";
    /**
     * Flight permission and flying state from before weightless was switched on, restored when it
     * is switched off; these are not saved, so after a restart the restore falls back to false.
     */
    private static final Map<UUID, Boolean> ORIGINAL_MAYFLY = new HashMap<>();
    private static final Map<UUID, Boolean> ORIGINAL_FLYING = new HashMap<>();
    private static final Map<UUID, Integer> TRANSMUTE_START_TICKS = new HashMap<>();
    /**
     * The living entity each transmuting player has picked to carry along, cleared whenever
     * transmute starts or ends.
     */
    private static final Map<UUID, UUID> SELECTED_ENTITIES = new HashMap<>();
    /**
     * A missing entry means the displays have not been built since the last removal, which makes
     * the next update sweep up stray displays tagged for that owner.
     */
    private static final Map<UUID, List<Display.BlockDisplay>> RING_DISPLAYS = new HashMap<>();
    /**
     * Caps the stored ring count in awardRing as well as the number of displays built.
     */
    private static final int MAX_VISIBLE_RINGS = 999;

    private PlayfulGodAbility() {}

    /**
     * A missing tag reads as 0, and negative stored values are reported as 0.
     */
    public static int getRings(ServerPlayer player) {
        return Math.max(0, player.getPersistentData().m_128451_(RINGS_KEY));
    }

    /**
     * Every credited kill adds a soul and heals 4 health, even once rings are capped, so at 999
     * rings only the soul and heal apply; at 998 the count becomes 999 and is synced.
     */
    public static void awardRing(ServerPlayer player) {
        if (!isPlayfulGod(player)) return;
        int souls = player.getPersistentData().m_128451_("galvotix_soul_count") + 1;
        player.getPersistentData().m_128405_("galvotix_soul_count", souls);
        updateSoulHealth(player);
        // Runs after updateSoulHealth so the cap already includes the new soul's extra 4 max
        // health.
        player.m_21153_(Math.min(player.m_21233_(), player.m_21223_() + 4.0F));
        int current = getRings(player);
        if (current >= MAX_VISIBLE_RINGS) return;
        int newRings = current + 1;
        player.getPersistentData().m_128405_(RINGS_KEY, newRings);
        ModNetwork.syncPlayfulRings(player, newRings);
        updateRingDisplays(player);
    }

    /**
     * Adds 4 max health per soul up to 2000, reached at 500 souls. The old modifier is removed
     * first so a single modifier with this UUID carries the current total, and with zero souls
     * none is left.
     */
    private static void updateSoulHealth(ServerPlayer player) {
        AttributeInstance maxHealth = player.m_21051_(Attributes.f_22276_);
        if (maxHealth == null) return;
        double extraHealth = Math.min(2000.0, player.getPersistentData().m_128451_("galvotix_soul_count") * 4.0);
        UUID modifierId = UUID.fromString("6a582cbc-32a0-4389-99a8-482158ac7343");
        AttributeModifier existing = maxHealth.m_22111_(modifierId);
        if (existing != null) {
            maxHealth.m_22120_(modifierId);
        }
        if (extraHealth > 0.0) {
            maxHealth.m_22125_(new AttributeModifier(modifierId, "Hero of Mobius soul health", extraHealth, AttributeModifier.Operation.ADDITION));
        }
    }

    /**
     * Reapplies the soul modifier and pulls current health down to the new maximum if it is above
     * it; players without souls are left alone.
     */
    private static void syncSoulHealthOnJoin(ServerPlayer player) {
        int souls = player.getPersistentData().m_128451_("galvotix_soul_count");
        if (souls <= 0) return;
        updateSoulHealth(player);
        if (player.m_21223_() > player.m_21233_()) {
            player.m_21153_(player.m_21233_());
        }
    }

    public static boolean isPlayfulGod(ServerPlayer player) {
        return player.getPersistentData().m_128451_("galvotix_character") == CHARACTER_ID;
    }

    public static boolean isTransmuting(ServerPlayer player) {
        return player.getPersistentData().m_128471_(TRANSMUTE_KEY);
    }

    public static boolean isWeightless(ServerPlayer player) {
        return player.getPersistentData().m_128471_(WEIGHTLESS_KEY);
    }

    /**
     * Does nothing when already in the requested state. Turning it on needs the character but
     * turning it off does not, so the tick handler can switch it off for players who changed
     * character.
     */
    public static void toggleWeightless(ServerPlayer player, boolean active) {
        if ((active && !isPlayfulGod(player)) || isWeightless(player) == active) return;
        UUID id = player.m_20148_();
        player.getPersistentData().m_128379_(WEIGHTLESS_KEY, active);
        if (active) {
            // The previous flags are saved before being forced on so the off branch can restore
            // them.
            ORIGINAL_MAYFLY.put(id, player.m_150110_().f_35936_);
            ORIGINAL_FLYING.put(id, player.m_150110_().f_35935_);
            player.m_150110_().f_35936_ = true;
            player.m_150110_().f_35935_ = true;
            player.m_146915_(true);
        } else {
            player.m_150110_().f_35936_ = ORIGINAL_MAYFLY.getOrDefault(id, false);
            player.m_150110_().f_35935_ = ORIGINAL_FLYING.getOrDefault(id, false);
            ORIGINAL_MAYFLY.remove(id);
            ORIGINAL_FLYING.remove(id);
            player.m_146915_(false);
        }
        player.m_6885_();
        player.f_19864_ = true;
    }

    /**
     * Unlike toggleWeightless there is no same-state check, so repeated calls record a new start
     * tick and drop the selection again. The on branch also zeroes motion and sets pitch to -90.
     */
    public static void toggleTransmute(ServerPlayer player, boolean active) {
        if (active && !isPlayfulGod(player)) return;
        UUID id = player.m_20148_();
        player.getPersistentData().m_128379_(TRANSMUTE_KEY, active);
        if (active) {
            TRANSMUTE_START_TICKS.put(id, player.f_19797_);
            SELECTED_ENTITIES.remove(id);
            player.m_6842_(true);
            player.m_20242_(true);
            player.m_20256_(Vec3.f_82478_);
            player.m_146926_(-90.0F);
            player.m_146922_(player.m_146908_());
            player.f_19864_ = true;
        } else {
            TRANSMUTE_START_TICKS.remove(id);
            SELECTED_ENTITIES.remove(id);
            player.m_6842_(false);
            player.m_20242_(false);
            player.m_146926_(0.0F);
            // Clears the fall distance gathered while hovering so the player is not hurt when
            // gravity returns.
            player.f_19789_ = 0.0F;
            player.f_19864_ = true;
        }
    }

    /**
     * Each axis is clamped to [-2, 2] per call, so a request of (5, -0.5, -3) moves the player by
     * (2, -0.5, -2); ignored unless transmuting.
     */
    public static void moveTransmute(ServerPlayer player, double dx, double dy, double dz) {
        if (!isPlayfulGod(player) || !isTransmuting(player)) return;
        Vec3 destination = player.m_20182_().m_82520_(
                clamp(dx, -2.0, 2.0),
                clamp(dy, -2.0, 2.0),
                clamp(dz, -2.0, 2.0));
        player.m_6021_(destination.f_82479_, destination.f_82480_, destination.f_82481_);
        player.m_20256_(Vec3.f_82478_);
    }

    /**
     * Two modes: an entity pick only records the target and keeps transmute running, while a block
     * pick costs a ring, ends transmute and teleports the player and any recorded target.
     */
    public static void selectTransmuteTarget(ServerPlayer player, boolean entityTarget, int entityId, int x, int y, int z) {
        if (!isPlayfulGod(player) || !isTransmuting(player)) return;
        ServerLevel level = player.m_284548_();
        BlockPos target = new BlockPos(x, y, z);
        if (entityTarget) {
            Entity selected = level.m_6815_(entityId);
            // The squared distance limit of 256 means targets must be within 16 blocks; dead
            // entities and the player themselves are ignored.
            if (selected instanceof LivingEntity living && living.m_6084_() && living != player && !(living.m_20280_(player) > 256.0)) {
                SELECTED_ENTITIES.put(player.m_20148_(), living.m_20148_());
            }
            return;
        }
        if (getRings(player) <= 0 || !level.m_46805_(target)) return;
        // Drop the target down to the first solid block beneath it
        while (target.m_123342_() > level.m_141937_() && level.m_8055_(target).m_60795_()) {
            target = target.m_7495_();
        }
        // If the scan reached the level's minimum height without finding a non-air block, the pick
        // is dropped and no ring is spent.
        if (level.m_8055_(target).m_60795_()) return;
        // The arrival point is raised 1.01 above the found block so the player lands on top of it
        // rather than inside it.
        Vec3 arrival = Vec3.m_82539_(target).m_82520_(0.0, 1.01, 0.0);
        spendRing(player, false);
        // The selection is taken out before toggleTransmute, which would otherwise clear it.
        UUID selectedId = SELECTED_ENTITIES.remove(player.m_20148_());
        Entity selected = selectedId == null ? null : level.m_8791_(selectedId);
        // Transmute is ended before the teleport so gravity and visibility are back when the
        // player arrives.
        toggleTransmute(player, false);
        player.m_6021_(arrival.f_82479_, arrival.f_82480_, arrival.f_82481_);
        if (selected instanceof LivingEntity living && living.m_6084_()) {
            // The carried entity lands one block along +x from the player, and only if it is still
            // alive.
            living.m_6021_(arrival.f_82479_ + 1.0, arrival.f_82480_, arrival.f_82481_);
        }
        player.m_20256_(Vec3.f_82478_);
        player.f_19789_ = 0.0F;
    }

    /**
     * Resolves the killer in order: the source's causing entity, then a projectile's owner, then
     * the two player references held by the victim, stopping at the first ServerPlayer. Only Mob
     * victims award rings, and the second half only runs for player victims, so one event never
     * does both.
     */
    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        LivingEntity victim = event.getEntity();
        // Only the server side counts kills and saves players.
        if (victim.m_9236_().f_46443_) return;
        DamageSource source = event.getSource();
        Entity killer = source.m_7639_();
        if (!(killer instanceof ServerPlayer)
                && source.m_7640_() instanceof Projectile projectile) {
            killer = projectile.m_19749_();
        }
        if (!(killer instanceof ServerPlayer)
                && victim.m_21232_() instanceof ServerPlayer creditedPlayer) {
            killer = creditedPlayer;
        }
        if (!(killer instanceof ServerPlayer)
                && victim.m_21188_() instanceof ServerPlayer aggressorPlayer) {
            killer = aggressorPlayer;
        }
        if (killer instanceof ServerPlayer killerPlayer
                && isPlayfulGod(killerPlayer)
                && victim instanceof Mob) {
            awardRing(killerPlayer);
        }

        // A ring is spent to cancel the death and fully heal the player
        if (!(victim instanceof ServerPlayer victimPlayer) || !isPlayfulGod(victimPlayer)) return;
        if (getRings(victimPlayer) <= 0) return;
        // Cancelling the death keeps the player alive; a ring is then spent and health is set to
        // the full maximum.
        event.setCanceled(true);
        spendRing(victimPlayer);
        victimPlayer.m_21153_(victimPlayer.m_21233_());
        victimPlayer.m_20095_();
        victimPlayer.m_20256_(Vec3.f_82478_);
        victimPlayer.f_19789_ = 0.0F;
        // A saved player is taken out of transmute so they are not left hovering invisibly.
        if (isTransmuting(victimPlayer)) toggleTransmute(victimPlayer, false);
    }

    @SubscribeEvent
    public static void tick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || event.player.m_9236_().f_46443_
                || !(event.player instanceof ServerPlayer player)) return;
        // Fires on ticks 1, 101, 201 and so on, so the soul health modifier is reapplied soon
        // after the player entity appears and then every 100 ticks.
        if (player.f_19797_ % 100 == 1) {
            syncSoulHealthOnJoin(player);
        }
        if (!isPlayfulGod(player)) {
            if (isWeightless(player)) toggleWeightless(player, false);
            if (isTransmuting(player)) toggleTransmute(player, false);
            removeRingDisplays(player);
            return;
        }

        updateRingDisplays(player);
        // Flight permission is reasserted every tick while weightless so anything that clears it
        // is overridden.
        if (isWeightless(player)) {
            player.m_150110_().f_35936_ = true;
            player.m_146915_(true);
            player.m_6885_();
        }
        // The ring count is resent every 20 ticks in addition to the sends made whenever it
        // changes.
        if (player.f_19797_ % 20 == 0) {
            ModNetwork.syncPlayfulRings(player, getRings(player));
        }
        if (isTransmuting(player)) {
            player.m_6842_(true);
            player.m_20242_(true);
            player.m_20256_(Vec3.f_82478_);
            player.f_19789_ = 0.0F;
        }
    }

    public static void refreshRingDisplays(ServerPlayer player) {
        updateRingDisplays(player);
    }

    public static int spendRing(ServerPlayer player) {
        return spendRing(player, true);
    }

    /**
     * Returns the count left after spending, or 0 when there was nothing to spend, so a return of
     * 0 alone does not tell whether the last ring was just spent.
     */
    public static int spendRing(ServerPlayer player, boolean consumeBankedMob) {
        int rings = getRings(player);
        if (rings <= 0) return 0;
        int remaining = rings - 1;
        player.getPersistentData().m_128405_(RINGS_KEY, remaining);
        ModNetwork.syncPlayfulRings(player, remaining);
        updateRingDisplays(player);
        return remaining;
    }

    /**
     * Reconciles the owner's display list with the ring count, then positions the displays.
     * Entries already removed or living in another level are dropped, extras are discarded from
     * the end, and missing ones are spawned in the player's current level.
     */
    private static void updateRingDisplays(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        UUID owner = player.m_20148_();
        int rings = Math.min(getRings(player), MAX_VISIBLE_RINGS);
        List<Display.BlockDisplay> displays = RING_DISPLAYS.get(owner);
        if (displays == null) {
            displays = new ArrayList<>();
            // Clear displays left behind from an earlier session
            List<Display.BlockDisplay> existing = level.m_6443_(Display.BlockDisplay.class,
                    player.m_20191_().m_82400_(8.0),
                    candidate -> candidate.getPersistentData().m_128403_(OWNER_KEY)
                            && candidate.getPersistentData().m_128342_(OWNER_KEY).equals(owner));
            for (Display.BlockDisplay display : existing) {
                display.m_146870_();
            }
            RING_DISPLAYS.put(owner, displays);
        }
        displays.removeIf(display -> {
            if (display.m_213877_()) return true;
            // A display left in the old level is discarded here and a replacement is spawned below
            // in the player's level.
            if (display.m_9236_() != level) {
                display.m_146870_();
                return true;
            }
            return false;
        });
        while (displays.size() > rings) {
            Display.BlockDisplay removed = displays.remove(displays.size() - 1);
            if (!removed.m_213877_()) removed.m_146870_();
        }
        while (displays.size() < rings) {
            // Each new display starts 2.5 above the player, shows the default state of
            // Blocks.f_50330_ scaled to 0.12, and is tagged with the owner UUID so later sweeps
            // can find it.
            Display.BlockDisplay display = new Display.BlockDisplay(EntityType.f_268573_, level);
            display.m_6034_(player.m_20185_(), player.m_20186_() + 2.5, player.m_20189_());
            CompoundTag displayTag = new CompoundTag();
            displayTag.m_128365_("block_state", NbtUtils.m_129202_(Blocks.f_50330_.m_49966_()));
            Transformation smallTransform = new Transformation(
                    new Vector3f(0.0F, 0.0F, 0.0F),
                    new Quaternionf(),
                    new Vector3f(0.12F, 0.12F, 0.12F),
                    new Quaternionf());
            // getOrThrow(false, ...) throws if the transformation cannot be encoded.
            Tag transformationTag = Transformation.f_268620_
                    .encodeStart(NbtOps.f_128958_, smallTransform)
                    .getOrThrow(false, ignored -> {});
            displayTag.m_128365_("transformation", transformationTag);
            display.m_20258_(displayTag);
            display.m_20242_(true);
            display.getPersistentData().m_128362_(OWNER_KEY, owner);
            // A display is tracked only if the level accepted the spawn.
            if (level.m_7967_(display)) displays.add(display);
        }
        // Spread the rings evenly on a circle above the player's head
        int index = 0;
        // The orbit advances 0.08 radians per tick, one full turn in about 78.5 ticks. Rings sit
        // 1.1 blocks out at angles spaced 2π/rings apart, so 4 rings sit at 0, π/2, π and 3π/2
        // plus the time offset. Each bobs 0.12 around 2.35 above the player's feet with its own
        // phase.
        double time = player.f_19797_ * 0.08;
        for (Display.BlockDisplay display : displays) {
            double angle = time + (Math.PI * 2.0 * index / Math.max(1, rings));
            display.m_6034_(
                    player.m_20185_() + Math.cos(angle) * 1.1,
                    player.m_20186_() + 2.35 + Math.sin(time * 1.7 + index) * 0.12,
                    player.m_20189_() + Math.sin(angle) * 1.1);
            display.m_146922_((float) Math.toDegrees(-angle));
            index++;
        }
    }

    /**
     * Removes the tracked displays and any tagged for this owner within 128 blocks, and drops the
     * map entry so the next update rebuilds from scratch.
     */
    public static void removeRingDisplays(ServerPlayer player) {
        UUID owner = player.m_20148_();
        List<Display.BlockDisplay> displays = RING_DISPLAYS.remove(owner);
        if (displays != null) {
            for (Display.BlockDisplay display : displays) {
                if (!display.m_213877_()) display.m_146870_();
            }
        }
        List<Display.BlockDisplay> nearby = player.m_284548_().m_6443_(Display.BlockDisplay.class,
                player.m_20191_().m_82400_(128.0),
                candidate -> candidate.getPersistentData().m_128403_(OWNER_KEY)
                        && candidate.getPersistentData().m_128342_(OWNER_KEY).equals(owner));
        for (Display.BlockDisplay display : nearby) {
            display.m_146870_();
        }
    }

    @SubscribeEvent
    public static void playerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            removeRingDisplays(player);
        }
    }

    /**
     * Displays in the old level are removed, then rebuilt right away in the new one for players
     * who still have the character.
     */
    @SubscribeEvent
    public static void playerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            removeRingDisplays(player);
            if (isPlayfulGod(player)) {
                updateRingDisplays(player);
            }
        }
    }

    /**
     * Same check as the public overload, but it accepts any Player.
     */
    private static boolean isPlayfulGod(Player player) {
        return player.getPersistentData().m_128451_("galvotix_character") == CHARACTER_ID;
    }

    private static double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }
}
