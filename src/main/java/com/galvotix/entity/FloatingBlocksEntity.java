/*
 * Turns a sphere of blocks around an aimed block into one floating entity, and later puts that
 * entity back into the world as blocks. While a Future player holds the right button, setRipActive
 * runs each tick: it grows a per-player charge in RIP_CHARGE and stores the chosen cells in
 * RIP_SELECTION. Then release pays stamina, empties those cells, writes their ids and offsets into
 * the synced strings and spawns the group LIFT_HEIGHT above. handleHurlAction collects, drops or
 * throws groups. Each server tick, a collected group follows its holder and a thrown one flies
 * until it strikes something or times out, both ending in restoreAsBlocks. The two static maps are
 * shared by every player, keyed by UUID, and emptied only by release and cancelRipCharge.
 */
package com.galvotix.entity;

import com.galvotix.network.ModNetwork;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * The Future's Earth Mover: blocks torn out of the world as one floating group. The group's
 * blocks are kept as ';'-separated block ids and "x,y,z" offsets from the entity's position,
 * synced so the client renderer can draw them.
 */
@Mod.EventBusSubscriber(modid = "galvotix", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class FloatingBlocksEntity extends Entity {
    /**
     * release calls FLOATING_BLOCKS.get(), so this register has to have been processed during
     * loading before any rip can spawn a group.
     */
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "galvotix");
    public static final RegistryObject<EntityType<FloatingBlocksEntity>> FLOATING_BLOCKS = ENTITY_TYPES.register("floating_blocks",
            () -> EntityType.Builder.<FloatingBlocksEntity>m_20704_(FloatingBlocksEntity::new, MobCategory.MISC)
                    .m_20699_(1.0F, 1.0F)
                    .m_20712_("floating_blocks"));

    /**
     * The two strings share one order: the i-th ';'-separated id belongs to the i-th "x,y,z"
     * offset in DATA_POSITIONS, and restoreAsBlocks pairs them by index.
     */
    private static final EntityDataAccessor<String> DATA_BLOCKS = SynchedEntityData.m_135353_(FloatingBlocksEntity.class, EntityDataSerializers.f_135030_);
    private static final EntityDataAccessor<String> DATA_POSITIONS = SynchedEntityData.m_135353_(FloatingBlocksEntity.class, EntityDataSerializers.f_135030_);
    /**
     * Counts ticks since the group was created and stops at LIFT_TICKS. The three lift getters
     * read it to draw the rise.
     */
    private static final EntityDataAccessor<Integer> DATA_LIFT_AGE = SynchedEntityData.m_135353_(FloatingBlocksEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Nonzero only while a holder is set: the tick method writes a sine wobble then, and 0
     * otherwise.
     */
    private static final EntityDataAccessor<Float> DATA_VIBRATION = SynchedEntityData.m_135353_(FloatingBlocksEntity.class, EntityDataSerializers.f_135029_);

    /**
     * isFuture compares the player's stored character number against this value.
     */
    private static final int CHARACTER_FUTURE = 0;
    private static final String STAMINA_KEY = "galvotix_stamina";
    /**
     * Regeneration stops here, but a stored value above it is left as it is, not lowered.
     */
    private static final int MAX_STAMINA = 1000;
    /**
     * Written every tick for a creative Future, replacing whatever was stored.
     */
    private static final int CREATIVE_STAMINA = 999999;
    /**
     * One stamina every STAMINA_REGEN_INTERVAL ticks, slower than the 1 a tick a frozen mob costs.
     */
    private static final int STAMINA_REGEN_INTERVAL = 2;
    /**
     * release charges selection size times this. select caps the selection at stamina divided by
     * this, so 11 stamina affords 5 blocks.
     */
    private static final int RIP_COST_PER_BLOCK = 2;
    /**
     * Length of the ray that finds the aimed block each charging tick.
     */
    private static final double RIP_REACH = 24.0;
    /**
     * The selection radius grows by one every RIP_TICKS_PER_RADIUS ticks of charge, up to
     * MAX_RIP_RADIUS.
     */
    private static final int RIP_TICKS_PER_RADIUS = 10;
    /**
     * With 10 ticks per step, charges 1 to 9 give radius 0 (only the aimed block), 10 gives 1, 20
     * gives 2, and 30 or more gives 3.
     */
    private static final int MAX_RIP_RADIUS = 3;
    /**
     * The spawn height above the origin cell, matched by the drawn offset starting at the same
     * negative value.
     */
    private static final float LIFT_HEIGHT = 1.5F;
    /**
     * Length of the drawn rise; liftProgress reaches 1 at this many ticks.
     */
    private static final int LIFT_TICKS = 20;
    /**
     * Growth of the player's box used to find groups in every hurl branch; a collected group
     * outside it is neither thrown nor dropped.
     */
    private static final double HURL_REACH = 12.0;
    /**
     * Blocks moved per tick at launch, since tickFlight adds the whole velocity to the position
     * each tick.
     */
    private static final double HURL_SPEED = 1.6;
    /**
     * Taken off the vertical speed after each flight step, giving a falling arc.
     */
    private static final double HURL_GRAVITY = 0.03;
    /**
     * A flight longer than this sets the group down wherever it is.
     */
    private static final int MAX_FLIGHT_TICKS = 200;

    /**
     * Ticks of held right button per player. They are counted even when no block is aimed at, so
     * the radius can already be larger when aim lands on a block.
     */
    private static final Map<UUID, Integer> RIP_CHARGE = new HashMap<>();
    /**
     * The selection last sent to each player, compared so an unchanged selection is not resent,
     * and read by release.
     */
    private static final Map<UUID, List<BlockPos>> RIP_SELECTION = new HashMap<>();

    /** The player holding this group for a hurl, or null. */
    private UUID collector;
    /**
     * Set on launch and cleared by moveTelekinetically; while true and with no collector, each
     * tick runs tickFlight.
     */
    private boolean thrown;
    /** The player who threw this group; its own throw does not hurt it. */
    private UUID thrower;
    /**
     * Reset to 0 at launch and counted up in tickFlight against MAX_FLIGHT_TICKS.
     */
    private int flightTicks;

    public FloatingBlocksEntity(EntityType<FloatingBlocksEntity> type, Level level) {
        super(type, level);
        this.m_20242_(true);
    }

    @Override
    protected void m_8097_() {
        // Both strings start empty, so a group never filled in has no offsets and restores
        // nothing.
        this.f_19804_.m_135372_(DATA_BLOCKS, "");
        this.f_19804_.m_135372_(DATA_POSITIONS, "");
        this.f_19804_.m_135372_(DATA_LIFT_AGE, 0);
        this.f_19804_.m_135372_(DATA_VIBRATION, 0.0F);
    }

    public String getBlockData() {
        return this.f_19804_.m_135370_(DATA_BLOCKS);
    }

    public String getPositionData() {
        return this.f_19804_.m_135370_(DATA_POSITIONS);
    }

    /**
     * Unknown ids give air.
     */
    public static BlockState parseSerializedBlockState(String serialized) {
        // A null id or a null block both end in air, so a bad entry restores as air rather than
        // failing.
        ResourceLocation id = ResourceLocation.m_135820_(serialized);
        Block block = id == null ? null : BuiltInRegistries.f_256975_.m_7745_(id);
        return (block == null ? Blocks.f_50016_ : block).m_49966_();
    }

    /**
     * The group stands LIFT_HEIGHT above where its blocks were; the drawn offset starts at
     * -LIFT_HEIGHT and eases up to 0 over LIFT_TICKS.
     */
    public double getAnimatedLiftOffset(float partialTick) {
        // At lift age 10 of 20 with partialTick 0, progress is 0.5 and easeOut gives 0.75, so the
        // offset is -1.5 × 0.25 = -0.375. From age 20 on it is 0.
        return -LIFT_HEIGHT * (1.0 - easeOut(liftProgress(partialTick)));
    }

    public double getLiftHorizontalX(float partialTick) {
        double progress = liftProgress(partialTick);
        // Paired with the cosine in getLiftHorizontalZ, this traces 1.5 turns of a circle over the
        // lift. The radius of 0.1 shrinks linearly to 0 at full progress.
        return Math.sin(progress * Math.PI * 3.0) * 0.1 * (1.0 - progress);
    }

    public double getLiftHorizontalZ(float partialTick) {
        double progress = liftProgress(partialTick);
        return Math.cos(progress * Math.PI * 3.0) * 0.1 * (1.0 - progress);
    }

    public double getHurlVibration() {
        return this.f_19804_.m_135370_(DATA_VIBRATION);
    }

    private double liftProgress(float partialTick) {
        // partialTick blends between whole ticks. The cap at 1 keeps every lift value still once
        // the age reaches LIFT_TICKS.
        return Math.min(1.0, (this.f_19804_.m_135370_(DATA_LIFT_AGE) + partialTick) / LIFT_TICKS);
    }

    private static double easeOut(double t) {
        // Quadratic ease: steep at first and flat at 1, so 0.5 gives 0.75.
        return 1.0 - (1.0 - t) * (1.0 - t);
    }

    /**
     * DATA_POSITIONS is parsed again on every call. Entries without exactly three parts are
     * skipped, including the single empty entry of an empty string; a non-numeric part throws
     * NumberFormatException.
     */
    private List<BlockPos> offsets() {
        List<BlockPos> offsets = new ArrayList<>();
        for (String entry : getPositionData().split(";")) {
            String[] parts = entry.split(",");
            if (parts.length == 3) {
                offsets.add(new BlockPos(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2])));
            }
        }
        return offsets;
    }

    /**
     * World box around every block of the group.
     */
    public AABB getGroupBounds() {
        // The bounds start inverted so the first offset sets both ends. Each block spans one unit
        // from its offset corner.
        double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, minZ = Double.MAX_VALUE;
        double maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE, maxZ = -Double.MAX_VALUE;
        for (BlockPos offset : offsets()) {
            minX = Math.min(minX, this.m_20185_() + offset.m_123341_());
            minY = Math.min(minY, this.m_20186_() + offset.m_123342_());
            minZ = Math.min(minZ, this.m_20189_() + offset.m_123343_());
            maxX = Math.max(maxX, this.m_20185_() + offset.m_123341_() + 1);
            maxY = Math.max(maxY, this.m_20186_() + offset.m_123342_() + 1);
            maxZ = Math.max(maxZ, this.m_20189_() + offset.m_123343_() + 1);
        }
        // With no offsets minX is never lowered, so the box falls back to a unit cube at the
        // entity's position.
        if (minX == Double.MAX_VALUE) {
            return new AABB(this.m_20185_(), this.m_20186_(), this.m_20189_(), this.m_20185_() + 1, this.m_20186_() + 1, this.m_20189_() + 1);
        }
        return new AABB(minX, minY, minZ, maxX, maxY, maxZ);
    }

    @Override
    protected AABB m_142242_() {
        return getGroupBounds();
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    /**
     * Moving a group this way clears its holder and its flight, so the tick method neither pulls
     * it back to a player nor applies gravity.
     */
    public void moveTelekinetically(Vec3 delta) {
        this.collector = null;
        this.thrown = false;
        this.m_146884_(this.m_20182_().m_82549_(delta));
    }

    /**
     * Each block goes back into the world at the cell nearest to where it now floats, or the first
     * air cell above it; then the group is gone.
     */
    public void restoreAsBlocks() {
        // Ids and offsets are paired by index; extra entries on either side are ignored.
        String[] states = getBlockData().split(";");
        List<BlockPos> offsets = offsets();
        for (int i = 0; i < Math.min(states.length, offsets.size()); i++) {
            BlockPos offset = offsets.get(i);
            // Adding 0.5 picks the cell holding each block's centre, which rounds a fractional
            // corner. For example, x 10.3 + 0 + 0.5 = 10.8 lands in cell 10.
            BlockPos target = BlockPos.m_274561_(this.m_20185_() + offset.m_123341_() + 0.5,
                    this.m_20186_() + offset.m_123342_() + 0.5, this.m_20189_() + offset.m_123343_() + 0.5);
            // Climbs at most 8 cells. If the last cell reached still holds something, that block
            // is not placed and is lost when the entity goes.
            for (int up = 0; up < 8 && !this.m_9236_().m_8055_(target).m_60795_(); up++) {
                target = target.m_7494_();
            }
            if (this.m_9236_().m_8055_(target).m_60795_()) {
                this.m_9236_().m_7731_(target, parseSerializedBlockState(states[i]), 3);
            }
        }
        // The entity goes even when some of its blocks found no place.
        this.m_146870_();
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // This runs on both sides, before the client return below, so the drawn rise advances on
        // the client as well.
        int liftAge = this.f_19804_.m_135370_(DATA_LIFT_AGE);
        if (liftAge < LIFT_TICKS) {
            this.f_19804_.m_135381_(DATA_LIFT_AGE, liftAge + 1);
        }
        if (this.m_9236_().f_46443_) {
            return;
        }
        // If the holder cannot be found in this level or fails the m_6084_ check, the group goes
        // back into the world as blocks instead of floating with no owner.
        if (this.collector != null) {
            ServerPlayer holder = this.m_9236_() instanceof ServerLevel server ? (ServerPlayer) server.m_46003_(this.collector) : null;
            if (holder == null || !holder.m_6084_()) {
                restoreAsBlocks();
                return;
            }
            holdBeside(holder);
            // The angle is the tick count times 1.9 rad and the amplitude is 0.05, so values on
            // consecutive ticks differ and the drawn group visibly shakes.
            this.f_19804_.m_135381_(DATA_VIBRATION, (float) (Math.sin(this.f_19797_ * 1.9) * 0.05));
            return;
        }
        // Cleared whenever there is no holder, so a dropped or thrown group stops shaking.
        this.f_19804_.m_135381_(DATA_VIBRATION, 0.0F);
        if (this.thrown) {
            tickFlight();
        }
    }

    /**
     * A collected group hovers beside the player, two blocks to the right of the view and at
     * head height.
     */
    private void holdBeside(ServerPlayer holder) {
        Vec3 look = holder.m_20154_();
        // (-z, 0, x) is the look direction turned a quarter turn about the vertical. Looking
        // straight up or down makes it nearly zero, so +x is used instead.
        Vec3 right = new Vec3(-look.f_82481_, 0, look.f_82479_);
        right = right.m_82556_() < 1.0E-6 ? new Vec3(1, 0, 0) : right.m_82541_();
        AABB bounds = getGroupBounds();
        // The anchor is 2 blocks plus half the group's width to the side and 1 above the feet, so
        // a 3-wide group sits 3.5 out.
        Vec3 anchor = holder.m_20182_().m_82549_(right.m_82490_(2.0 + (bounds.f_82291_ - bounds.f_82288_) / 2.0)).m_82520_(0, 1.0, 0);
        Vec3 center = new Vec3(bounds.m_82399_().f_82479_, bounds.f_82289_, bounds.m_82399_().f_82481_);
        // Each tick closes half the gap between the group's bottom centre and the anchor, so it
        // eases in rather than snapping.
        this.m_146884_(this.m_20182_().m_82549_(anchor.m_82546_(center).m_82490_(0.5)));
    }

    /**
     * A thrown group flies with gravity. It comes down as blocks where it would enter a solid block
     * or another living entity, which it hurts.
     */
    private void tickFlight() {
        // The pre-increment means the 201st flight tick sets the group down without moving.
        if (++this.flightTicks > MAX_FLIGHT_TICKS) {
            restoreAsBlocks();
            return;
        }
        Vec3 velocity = this.m_20184_();
        // This is the box after this tick's move, shrunk 0.05 on every side so touching a
        // neighbour face does not count as a hit.
        AABB next = getGroupBounds().m_82386_(velocity.f_82479_, velocity.f_82480_, velocity.f_82481_).m_82400_(-0.05);
        // The thrower is looked up each tick. If it is not in this level, owner is null: nothing
        // is excluded from hits and damage uses the non-player source.
        Entity owner = this.m_9236_() instanceof ServerLevel server ? server.m_46003_(this.thrower) : null;
        List<Entity> struck = this.m_9236_().m_6249_(this, next, candidate -> candidate instanceof LivingEntity && candidate != owner && candidate.m_6084_());
        // The flight ends on any struck living entity, or when m_45772_ rejects the next box;
        // either way the group becomes blocks at its current position, before this tick's move.
        if (!struck.isEmpty() || !this.m_9236_().m_45772_(next)) {
            // 4 plus one per block, capped at 20: a 6-block group deals 10, and any group of 16 or
            // more deals 20.
            float damage = Math.min(20.0F, 4.0F + offsets().size());
            for (Entity hit : struck) {
                hit.m_6469_(owner instanceof ServerPlayer player ? player.m_269291_().m_269075_(player) : this.m_269291_().m_269425_(), damage);
            }
            restoreAsBlocks();
            return;
        }
        // Otherwise the group moves by the full velocity, then the vertical speed drops by 0.03
        // for the next tick.
        this.m_146884_(this.m_20182_().m_82549_(velocity));
        this.m_20256_(velocity.m_82520_(0, -HURL_GRAVITY, 0));
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        // Only blocks and offsets are saved. Holder, thrower, flight state and lift age are not,
        // so a reloaded group is uncollected, not flying, and rises again from age 0.
        tag.m_128359_("Blocks", getBlockData());
        tag.m_128359_("Positions", getPositionData());
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        this.f_19804_.m_135381_(DATA_BLOCKS, tag.m_128461_("Blocks"));
        this.f_19804_.m_135381_(DATA_POSITIONS, tag.m_128461_("Positions"));
    }

    private static boolean isFuture(ServerPlayer player) {
        // isFuture is checked at every entry point, so other characters never touch the maps or
        // stamina.
        return player.getPersistentData().m_128451_("galvotix_character") == CHARACTER_FUTURE;
    }

    /**
     * Arrives every tick while Rip is chosen, carrying the right button. While it is held the
     * charge grows and the selection around the aimed block is sent to the client; a release keeps
     * the selection for the ReleaseRequest that follows.
     */
    public static void setRipActive(ServerPlayer player, boolean active) {
        // Release ticks and non-Future players return here without touching the maps; release
        // reads RIP_SELECTION afterwards.
        if (!isFuture(player) || !active) {
            return;
        }
        UUID id = player.m_20148_();
        // merge returns the updated count, so the first held tick yields 1.
        int charge = RIP_CHARGE.merge(id, 1, Integer::sum);
        HitResult hit = player.m_19907_(RIP_REACH, 1.0F, false);
        // Aiming at no block keeps the charge growing but leaves the previous selection in place.
        if (!(hit instanceof BlockHitResult blockHit) || hit.m_6662_() != HitResult.Type.BLOCK) {
            return;
        }
        List<BlockPos> selection = select(player, blockHit.m_82425_(), Math.min(MAX_RIP_RADIUS, charge / RIP_TICKS_PER_RADIUS));
        // A message goes out only when the selection changes, so holding still does not resend it
        // each tick.
        if (!selection.equals(RIP_SELECTION.get(id))) {
            RIP_SELECTION.put(id, selection);
            ModNetwork.sendRipState(player, serializePositions(selection, BlockPos.f_121853_), true);
        }
    }

    /**
     * Solid blocks within radius of the centre, nearest first, as many as the player's stamina
     * pays for at RIP_COST_PER_BLOCK each (creative pays nothing). Blocks that cannot be broken
     * are left out.
     */
    private static List<BlockPos> select(ServerPlayer player, BlockPos center, int radius) {
        List<BlockPos> found = new ArrayList<>();
        // Walks the cube of side 2r+1 and keeps cells inside the sphere of squared radius r². r=1
        // keeps the centre and its 6 face neighbours, and r=2 keeps 33 cells.
        for (BlockPos pos : BlockPos.m_121976_(center.m_123341_() - radius, center.m_123342_() - radius, center.m_123343_() - radius,
                center.m_123341_() + radius, center.m_123342_() + radius, center.m_123343_() + radius)) {
            BlockState state = player.m_9236_().m_8055_(pos);
            if (distanceSquared(pos, center) <= radius * radius && player.m_9236_().m_46805_(pos)
                    && !state.m_60795_() && state.m_60800_(player.m_9236_(), pos) >= 0.0F) {
                found.add(pos);
            }
        }
        // Sorting nearest first makes the stamina cut below drop the farthest cells. Ties keep the
        // cube's walk order.
        found.sort((a, b) -> Integer.compare(distanceSquared(a, center), distanceSquared(b, center)));
        int affordable = player.m_7500_() ? found.size() : player.getPersistentData().m_128451_(STAMINA_KEY) / RIP_COST_PER_BLOCK;
        // Copied so the stored selection is not a view into found.
        return new ArrayList<>(found.subList(0, Math.min(found.size(), affordable)));
    }

    private static int distanceSquared(BlockPos a, BlockPos b) {
        int dx = a.m_123341_() - b.m_123341_(), dy = a.m_123342_() - b.m_123342_(), dz = a.m_123343_() - b.m_123343_();
        return dx * dx + dy * dy + dz * dz;
    }

    /**
     * Joins "x,y,z" offsets with ';' and no trailing separator; an empty list gives an empty
     * string.
     */
    private static String serializePositions(List<BlockPos> positions, BlockPos origin) {
        StringBuilder out = new StringBuilder();
        for (BlockPos pos : positions) {
            if (out.length() > 0) out.append(';');
            out.append(pos.m_123341_() - origin.m_123341_()).append(',')
                    .append(pos.m_123342_() - origin.m_123342_()).append(',')
                    .append(pos.m_123343_() - origin.m_123343_());
        }
        return out.toString();
    }

    /**
     * The selected blocks leave the world and float as one group above where they were.
     */
    public static void release(ServerPlayer player) {
        UUID id = player.m_20148_();
        // Both entries are removed first, so every release ends the charge even when nothing is
        // lifted.
        RIP_CHARGE.remove(id);
        List<BlockPos> selection = RIP_SELECTION.remove(id);
        if (selection != null && !selection.isEmpty() && isFuture(player)) {
            // Stamina is checked again here because it can fall between selecting and releasing.
            // Creative skips both the check and the deduction.
            int cost = selection.size() * RIP_COST_PER_BLOCK;
            int stamina = player.getPersistentData().m_128451_(STAMINA_KEY);
            if (player.m_7500_() || stamina >= cost) {
                // The nearest selected cell, normally the aimed block, becomes offset 0,0,0.
                BlockPos origin = selection.get(0);
                StringBuilder states = new StringBuilder();
                for (BlockPos pos : selection) {
                    if (states.length() > 0) states.append(';');
                    // Each id is read before its cell is emptied. Only the block id is kept, so
                    // restoreAsBlocks rebuilds every block from its id alone.
                    states.append(BuiltInRegistries.f_256975_.m_7981_(player.m_9236_().m_8055_(pos).m_60734_()));
                    player.m_9236_().m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
                }
                FloatingBlocksEntity group = new FloatingBlocksEntity(FLOATING_BLOCKS.get(), player.m_9236_());
                group.f_19804_.m_135381_(DATA_BLOCKS, states.toString());
                group.f_19804_.m_135381_(DATA_POSITIONS, serializePositions(selection, origin));
                // The spawn point is the origin cell's corner raised by LIFT_HEIGHT. With the
                // drawn offset starting at minus that height, the blocks first appear where they
                // were.
                group.m_6021_(origin.m_123341_(), origin.m_123342_() + LIFT_HEIGHT, origin.m_123343_());
                player.m_9236_().m_7967_(group);
                if (!player.m_7500_()) {
                    player.getPersistentData().m_128405_(STAMINA_KEY, stamina - cost);
                    ModNetwork.sendStamina(player, stamina - cost);
                }
                ModNetwork.sendRipSuccess(player);
            }
        }
        // The client's rip display is cleared on every release, lifted or not.
        ModNetwork.sendRipState(player, "", false);
    }

    public static void cancelRipCharge(ServerPlayer player) {
        // Drops charge and selection without lifting anything or spending stamina.
        RIP_CHARGE.remove(player.m_20148_());
        RIP_SELECTION.remove(player.m_20148_());
        ModNetwork.sendRipState(player, "", false);
    }

    /**
     * launch=false collects the nearest free group within reach, or, sneaking, drops the player's
     * collected groups back down as blocks. launch=true throws every collected group along
     * (x, y, z).
     */
    public static void handleHurlAction(ServerPlayer player, boolean launch, double x, double y, double z, boolean crouching) {
        if (!isFuture(player)) {
            return;
        }
        UUID id = player.m_20148_();
        // Only groups that meet the player's box grown by HURL_REACH are considered, in every
        // branch.
        List<FloatingBlocksEntity> groups = player.m_9236_().m_6443_(FloatingBlocksEntity.class,
                player.m_20191_().m_82400_(HURL_REACH), FloatingBlocksEntity::m_6084_);
        if (launch) {
            Vec3 direction = new Vec3(x, y, z).m_82541_();
            for (FloatingBlocksEntity group : groups) {
                if (id.equals(group.collector)) {
                    group.collector = null;
                    group.thrown = true;
                    group.thrower = id;
                    group.flightTicks = 0;
                    // Every group this player holds inside reach is launched at 1.6 along the
                    // given direction, with its flight counter restarted.
                    group.m_20256_(direction.m_82490_(HURL_SPEED));
                }
            }
            return;
        }
        if (crouching) {
            // Sneaking without launch sets each held group down as blocks right where it floats.
            for (FloatingBlocksEntity group : groups) {
                if (id.equals(group.collector)) {
                    group.restoreAsBlocks();
                }
            }
            return;
        }
        FloatingBlocksEntity nearest = null;
        // Picks the free, unthrown group whose box centre is closest to the player's feet by
        // squared distance. Groups held by other players are skipped.
        for (FloatingBlocksEntity group : groups) {
            if (group.collector == null && !group.thrown
                    && (nearest == null || group.getGroupBounds().m_82399_().m_82557_(player.m_20182_()) < nearest.getGroupBounds().m_82399_().m_82557_(player.m_20182_()))) {
                nearest = group;
            }
        }
        if (nearest != null) {
            // One group is taken per call; calling again adds another, and a launch throws them
            // all together.
            nearest.collector = id;
        }
    }

    /**
     * The Future's stamina refills slowly up to MAX_STAMINA; a creative Future is held at the
     * creative limit. The value is synced to the HUD every tick, so a HUD that was reset on
     * selection shows it even when it does not change.
     */
    @SubscribeEvent
    public static void regenerateStamina(TickEvent.PlayerTickEvent event) {
        // Works only in the END phase, server side, for a Future; other characters keep their
        // stored stamina untouched.
        if (event.phase != TickEvent.Phase.END || event.player.m_9236_().f_46443_
                || !(event.player instanceof ServerPlayer player) || !isFuture(player)) {
            return;
        }
        int stamina = player.getPersistentData().m_128451_(STAMINA_KEY);
        // Adds 1 on even tick counts. From 10, four ticks give 12; from 995, ten ticks reach 1000
        // and stop there.
        int next = player.m_7500_() ? CREATIVE_STAMINA
                : stamina < MAX_STAMINA && player.f_19797_ % STAMINA_REGEN_INTERVAL == 0 ? stamina + 1 : stamina;
        if (next != stamina) {
            player.getPersistentData().m_128405_(STAMINA_KEY, next);
        }
        // Sent even when unchanged, as the doc above requires.
        ModNetwork.sendStamina(player, next);
    }
}
