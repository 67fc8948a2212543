/*
 * Lets a server player take hold of a living entity or a FloatingBlocksEntity found between points
 * built from the player's m_146892_ and m_20154_, pull it toward an anchor at an adjustable
 * distance, and freeze living targets in place while stamina lasts. All state sits in static maps
 * shared by every player: HELD and DISTANCE are keyed by player UUID, and FROZEN and
 * FROZEN_POSITIONS by the target's int id from m_19879_. aim, grab, adjust, freeze and interrupt
 * change these maps. The tick handler, run for each player tick, pins that player's frozen
 * targets, charges stamina, and drops entries that no longer resolve.
 */
package com.galvotix.entity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "galvotix", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class Telekinesis {
    /**
     * Maps a player UUID to the int id of the entity they hold. Ids resolve only in the player's
     * current level through m_6815_, so an entity that can't be found there counts as not held.
     */
    private static final Map<UUID, Integer> HELD = new HashMap<>();
    /**
     * Holds the distance for each player; every writer clamps it to 3..32.
     */
    private static final Map<UUID, Double> DISTANCE = new HashMap<>();
    /**
     * Maps a frozen target's id to the UUID of the player who froze it. A target has one owner,
     * and a freeze call on an already frozen target unfreezes it, whichever player froze it.
     */
    private static final Map<Integer, UUID> FROZEN = new HashMap<>();
    /**
     * Stores the position captured at freeze time, which the tick handler reapplies; entries are
     * removed together with the matching FROZEN entry.
     */
    private static final Map<Integer, Vec3> FROZEN_POSITIONS = new HashMap<>();
    private static final Map<UUID, Vec3> LAST_POSITION = new HashMap<>();

    private Telekinesis() {
    }

    /**
     * Returns true while the player holds something or owns any frozen target. The FROZEN check
     * scans every value, so its cost grows with the number of frozen targets across all players.
     */
    public static boolean hasAnyActive(Player player) {
        UUID id = player.m_20148_();
        return HELD.containsKey(id) || FROZEN.values()
                .contains(id);
    }

    /**
     * Meant to be called repeatedly while active; an inactive call releases the target and clears
     * the distance. A held id that no longer resolves is replaced by a new search, and the new
     * distance is the m_82554_ value to the target clamped to 3..32, so a target at 40 is held at
     * 32 and one at 1.5 is held at 3.
     */
    public static void aim(ServerPlayer player, boolean active, double distance) {
        UUID id = player.m_20148_();
        if (!active) {
            release(player);
            return;
        }
        Integer currentId = HELD.get(id);
        Entity current = currentId == null ? null : player.m_9236_()
                .m_6815_(currentId);
        if (current == null) {
            current = findAimedTarget(player);
            if (current != null) {
                HELD.put(id, current.m_19879_());
                // Floating groups are measured to floatingTargetAnchor rather than their own
                // position, so the stored distance and the steering below use the same point.
                DISTANCE.put(
                        id,
                        Math.max(
                                3,
                                Math.min(32, player.m_146892_()
                                        .m_82554_(
                                                current instanceof FloatingBlocksEntity floating
                                                        ? floatingTargetAnchor(floating)
                                                        : current.m_20182_()))
                        )
                );
            }
        }
        if (current != null) {
            Vec3 anchor = player.m_146892_()
                    .m_82549_(player.m_20154_()
                            .m_82490_(DISTANCE.get(id)));
            Vec3 currentPos = current instanceof FloatingBlocksEntity floating ? floatingTargetAnchor(floating) : current.m_20182_();
            // The step is 0.34 of the gap to the anchor for floating groups and 0.12 otherwise,
            // then capped at maxStep. A gap of 5 on a living target gives 0.6, which exceeds 0.35
            // and is scaled by 0.35 / 0.6 back to 0.35.
            Vec3 desired = anchor.m_82546_(currentPos)
                    .m_82490_(current instanceof FloatingBlocksEntity ? 0.34 : 0.12);
            double maxStep = current instanceof FloatingBlocksEntity ? 0.85 : 0.35;
            double speed = desired.m_82553_();
            if (speed > maxStep) {
                desired = desired.m_82490_(maxStep / speed);
            }
            // Floating groups move through their own moveTelekinetically. Other entities are
            // placed at position plus step, have m_20256_ set to Vec3.f_82478_, and get f_19812_
            // set.
            if (current instanceof FloatingBlocksEntity rocks) {
                rocks.moveTelekinetically(desired);
            } else {
                Vec3 moved = current.m_20182_()
                        .m_82549_(desired);
                current.m_6021_(moved.f_82479_, moved.f_82480_, moved.f_82481_);
                current.m_20256_(Vec3.f_82478_);
                current.f_19812_ = true;
            }
        }
    }

    /**
     * The targeting point is the horizontal centre of getGroupBounds, raised above the bottom by a
     * quarter of m_82376_, capped at 0.75. A group 2 high gets +0.5 and one 4 high gets +0.75.
     */
    private static Vec3 floatingTargetAnchor(FloatingBlocksEntity rocks) {
        AABB bounds = rocks.getGroupBounds();
        return new Vec3(
                bounds.m_82399_().f_82479_,
                bounds.f_82289_ + Math.min(0.75, bounds.m_82376_() * 0.25),
                bounds.m_82399_().f_82481_
        );
    }

    /**
     * Scans entities in a box around the 32-long segment, grown by 2.5, and keeps only living
     * entities or floating groups that pass m_6084_. A candidate qualifies if the segment hits its
     * padded bounds or its centre lies near the line. The lowest score wins and must be under
     * 1024, the square of 32.
     */
    private static Entity findAimedTarget(ServerPlayer player) {
        Vec3 start = player.m_146892_();
        Vec3 end = start.m_82549_(player.m_20154_()
                .m_82490_(32));
        AABB search = new AABB(start, end).m_82400_(2.5);
        Entity best = null;
        double bestDistance = 1024;
        Vec3 look = end.m_82546_(start)
                .m_82541_();
        for (Entity candidate : player.m_9236_()
                .m_6249_(player, search, entity -> entity.m_6084_() && (entity instanceof LivingEntity || entity instanceof FloatingBlocksEntity))) {
            AABB bounds = candidate instanceof FloatingBlocksEntity floating ? floating.getGroupBounds()
                    .m_82400_(0.25) : candidate.m_20191_()
                    .m_82400_(0.15);
            var hit = bounds.m_82371_(start, end);
            Vec3 center = candidate instanceof FloatingBlocksEntity floating ? floating.getGroupBounds()
                    .m_82399_() : candidate.m_20191_()
                    .m_82399_();
            Vec3 toCenter = center.m_82546_(start);
            double ahead = toCenter.m_82526_(look);
            // Centres behind the start or more than 32 along the look line are skipped, even if
            // the segment would hit their padded bounds.
            if (ahead < 0 || ahead > 32) {
                continue;
            }
            // offAxis is compared with allowedOffAxis squared: 12.25 for floating groups and 1.0
            // otherwise.
            double offAxis = toCenter.m_82546_(look.m_82490_(ahead))
                    .m_82556_();
            double allowedOffAxis = candidate instanceof FloatingBlocksEntity ? 3.5 : 1.0;
            if (hit.isPresent() || offAxis <= allowedOffAxis * allowedOffAxis) {
                // Hits are scored by the m_82557_ value to the hit point and near misses by ahead
                // squared plus offAxis. For example, ahead 10 and offAxis 0.5 score 100.5.
                double score = hit.isPresent() ? start.m_82557_(hit.get()) : ahead * ahead + offAxis;
                if (score < bestDistance) {
                    bestDistance = score;
                    best = candidate;
                }
            }
        }
        return best;
    }

    /**
     * Acts as a toggle. If something is held, its m_20256_ is reset and only HELD is cleared, so
     * DISTANCE stays. Otherwise it picks the entity whose bounds, grown by 0.3, are hit closest to
     * start.
     */
    public static void grab(ServerPlayer player) {
        UUID id = player.m_20148_();
        Integer current = HELD.get(id);
        if (current != null) {
            Entity old = player.m_9236_()
                    .m_6815_(current);
            if (old != null) {
                old.m_20256_(Vec3.f_82478_);
            }
            HELD.remove(id);
            return;
        }
        Vec3 start = player.m_146892_();
        Vec3 end = start.m_82549_(player.m_20154_()
                .m_82490_(32));
        Entity best = null;
        double bestDistance = 1024;
        for (Entity candidate : player.m_9236_()
                .m_45933_(
                        player,
                        player.m_20191_()
                                .m_82369_(end.m_82546_(start))
                                .m_82400_(1.5)
                )) {
            if (!(candidate instanceof LivingEntity) && !(candidate instanceof FloatingBlocksEntity)) {
                continue;
            }
            var hit = candidate.m_20191_()
                    .m_82400_(0.3)
                    .m_82371_(start, end);
            if (hit.isPresent() && start.m_82557_(hit.get()) < bestDistance) {
                best = candidate;
                bestDistance = start.m_82557_(hit.get());
            }
        }
        if (best != null) {
            HELD.put(id, best.m_19879_());
            // bestDistance is below 1024 whenever best is set, so the stored distance is its
            // square root clamped to 3..32; a score of 100 holds the target at 10.
            DISTANCE.put(id, Math.max(3, Math.min(32, bestDistance == 1024 ? 8 : Math.sqrt(bestDistance))));
        }
    }

    /**
     * Shifts the hold distance by amount, starting from 8 when none is stored, and clamps the
     * result to 3..32. With no entry, amount -10 gives -2 and stores 3. It writes DISTANCE even
     * when nothing is held.
     */
    public static void adjust(ServerPlayer player, double amount) {
        UUID id = player.m_20148_();
        DISTANCE.put(id, Math.max(3, Math.min(32, DISTANCE.getOrDefault(id, 8d) + amount)));
    }

    /**
     * Acts only on the held target. A floating group is restored as blocks, a frozen living target
     * is unfrozen, and any other living target is frozen under this player. In each of these cases
     * the target stops being held. With nothing held, or with another entity type, nothing
     * changes.
     */
    public static void freeze(ServerPlayer player) {
        UUID id = player.m_20148_();
        Integer current = HELD.get(id);
        Entity currentEntity = current == null ? null : player.m_9236_()
                .m_6815_(current);
        if (currentEntity instanceof FloatingBlocksEntity rocks) {
            rocks.restoreAsBlocks();
            HELD.remove(id);
            return;
        }
        if (currentEntity instanceof LivingEntity target) {
            if (FROZEN.containsKey(target.m_19879_())) {
                unfreeze(target.m_19879_(), target);
                HELD.remove(id);
                return;
            }
            // The position is captured here so the tick handler can put the target back there on
            // each tick.
            target.m_20256_(Vec3.f_82478_);
            target.m_146915_(true);
            FROZEN.put(target.m_19879_(), id);
            FROZEN_POSITIONS.put(target.m_19879_(), target.m_20182_());
            HELD.remove(id);
            return;
        }
    }

    /**
     * Clears both map entries, clears the m_146915_ flag set at freeze time, and sets f_19864_.
     */
    private static void unfreeze(int targetId, LivingEntity target) {
        FROZEN.remove(targetId);
        FROZEN_POSITIONS.remove(targetId);
        target.m_146915_(false);
        target.f_19864_ = true;
    }

    /**
     * Drops the hold and every freeze this player owns. It iterates over a copy of FROZEN because
     * unfreeze removes entries, which would break iteration over the live map. Targets that no
     * longer resolve as living only lose their map entries.
     */
    public static void interrupt(ServerPlayer player) {
        UUID id = player.m_20148_();
        release(player);
        for (var entry : new HashMap<>(FROZEN).entrySet()) {
            if (!entry.getValue()
                    .equals(id)) {
                continue;
            }
            Entity target = player.m_9236_()
                    .m_6815_(entry.getKey());
            if (target instanceof LivingEntity living) {
                unfreeze(entry.getKey(), living);
            } else {
                FROZEN.remove(entry.getKey());
                FROZEN_POSITIONS.remove(entry.getKey());
            }
        }
    }

    /**
     * Clears HELD and DISTANCE together. The target, if it still resolves in the player's level,
     * has its m_20256_ reset to Vec3.f_82478_.
     */
    private static void release(ServerPlayer player) {
        UUID id = player.m_20148_();
        Integer targetId = HELD.remove(id);
        DISTANCE.remove(id);
        if (targetId == null) {
            return;
        }
        Entity target = player.m_9236_()
                .m_6815_(targetId);
        if (target != null) {
            target.m_20256_(Vec3.f_82478_);
        }
    }

    /**
     * Runs only in the END phase and skips levels whose f_46443_ is set. For each target this
     * player froze, it restores the stored position, falling back to the current one, resets
     * m_20256_, and charges galvotix_stamina one point per tick unless m_7500_ is true.
     */
    @SubscribeEvent
    public static void tick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || event.player.m_9236_().f_46443_) {
            return;
        }
        for (var entry : new HashMap<>(FROZEN).entrySet()) {
            if (!entry.getValue()
                    .equals(event.player.m_20148_())) {
                continue;
            }
            Entity target = event.player.m_9236_()
                    .m_6815_(entry.getKey());
            Entity ownerEntity = event.player.m_9236_()
                    .m_46003_(entry.getValue());
            if (target instanceof LivingEntity living && ownerEntity instanceof ServerPlayer owner) {
                living.m_6021_(FROZEN_POSITIONS.getOrDefault(living.m_19879_(), living.m_20182_())
                        .f_82479_, FROZEN_POSITIONS.getOrDefault(living.m_19879_(), living.m_20182_()).f_82480_, FROZEN_POSITIONS.getOrDefault(living.m_19879_(), living.m_20182_())
                        .f_82481_);
                living.m_20256_(Vec3.f_82478_);
                living.f_19864_ = true;
                int stamina = owner.getPersistentData()
                        .m_128451_("galvotix_stamina");
                // Below 20 the freeze ends instead of being charged. Starting from 21, the owner
                // pays twice (21 to 20, then 20 to 19) and the third tick unfreezes.
                if (!owner.m_7500_() && stamina < 20) {
                    unfreeze(entry.getKey(), living);
                } else if (!owner.m_7500_()) {
                    owner.getPersistentData()
                            .m_128405_("galvotix_stamina", stamina - 1);
                }
            } else {
                // The target or its owner no longer resolves, so the entries are dropped. A target
                // that still exists, in this level or, after the owner changed dimension, in any
                // other, gets its flag cleared.
                FROZEN.remove(entry.getKey());
                FROZEN_POSITIONS.remove(entry.getKey());
                if (target == null && event.player instanceof ServerPlayer player) {
                    // The null check keeps the first level in which the id resolves, and later
                    // levels are not queried after that.
                    for (ServerLevel level : player.f_8924_.m_129785_()) {
                        if (target == null) {
                            target = level.m_6815_(entry.getKey());
                        }
                    }
                }
                if (target instanceof LivingEntity living) {
                    living.m_146915_(false);
                }
            }
        }
    }
}
