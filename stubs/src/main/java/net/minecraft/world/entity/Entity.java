// Stand-in for the Minecraft host: an entity with position, rotation, velocity, flags, persistent data,
// save/load, block collision and dimension change.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.portal.PortalInfo;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.util.ITeleporter;

public abstract class Entity {
    private static int nextId = 1;
    private final EntityType<?> type;
    protected Level level;
    protected int id = nextId++;
    protected UUID uuid = UUID.randomUUID();
    private double x;
    private double y;
    private double z;
    public double f_19854_;
    public double f_19855_;
    public double f_19856_;
    private float yRot;
    private float xRot;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private boolean onGround;
    public boolean f_19862_;
    public boolean f_19864_;
    public boolean f_19812_;
    public float f_19789_;
    public int f_19797_;
    private boolean removed;
    private CompoundTag persistentData;
    private boolean glowing;
    private boolean noGravity;
    private boolean invisible;
    private boolean sprinting;
    private boolean crouching;
    private float maxUpStep = 0.6F;
    /** Console overrides of the computed ground and wall contact; null follows the physics. */
    public Boolean forcedGround;
    public Boolean forcedWall;
    protected final SynchedEntityData f_19804_;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.f_19804_ = new SynchedEntityData(this);
        this.m_8097_();
    }

    protected void m_8097_() {}

    public SynchedEntityData m_20088_() { return f_19804_; }

    public int m_19879_() { return id; }

    public UUID m_20148_() { return uuid; }

    public void m_20084_(UUID uuid) { this.uuid = uuid; }

    public EntityType<?> m_6095_() { return type; }

    public Level m_9236_() { return level; }

    public double m_20185_() { return x; }

    public double m_20186_() { return y; }

    public double m_20189_() { return z; }

    public Vec3 m_20182_() { return new Vec3(x, y, z); }

    public BlockPos m_20183_() { return BlockPos.m_274561_(x, y, z); }

    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public final void m_146884_(Vec3 pos) { m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_); }

    public void m_6021_(double x, double y, double z) {
        m_6034_(x, y, z);
        this.f_19854_ = x;
        this.f_19855_ = y;
        this.f_19856_ = z;
    }

    public Vec3 m_20184_() { return deltaMovement; }

    public void m_20256_(Vec3 motion) { this.deltaMovement = motion; }

    public void m_20334_(double x, double y, double z) { m_20256_(new Vec3(x, y, z)); }

    public float m_146908_() { return yRot; }

    public float m_146909_() { return xRot; }

    public void m_146922_(float yaw) { this.yRot = yaw; }

    /**
     * The pitch is clamped to -90..90 here, unlike Minecraft's setter, which stores any finite
     * value unclamped.
     */
    public void m_146926_(float pitch) { this.xRot = Math.max(-90.0F, Math.min(90.0F, pitch)); }

    public final Vec3 m_20154_() { return m_20252_(1.0F); }

    /**
     * partialTick is ignored, so this always uses the current pitch and yaw; Minecraft
     * interpolates from the previous rotation when partialTick is below 1.
     */
    public Vec3 m_20252_(float partialTick) {
        float pitch = xRot * ((float) Math.PI / 180F), yaw = -yRot * ((float) Math.PI / 180F);
        float cosYaw = (float) Math.cos(yaw), sinYaw = (float) Math.sin(yaw), cosPitch = (float) Math.cos(pitch), sinPitch = (float) Math.sin(pitch);
        return new Vec3(sinYaw * cosPitch, -sinPitch, cosYaw * cosPitch);
    }

    public float m_20192_() { return type.height * 0.85F; }

    public final Vec3 m_146892_() { return new Vec3(x, y + m_20192_(), z); }

    public final Vec3 m_20299_(float partialTick) {
        return new Vec3(f_19854_ + (x - f_19854_) * partialTick, f_19855_ + (y - f_19855_) * partialTick + m_20192_(), f_19856_ + (z - f_19856_) * partialTick);
    }

    public float m_20206_() { return type.height; }

    public final AABB m_20191_() { return m_142242_(); }

    protected AABB m_142242_() {
        double half = type.width / 2.0D;
        return new AABB(x - half, y, z - half, x + half, y + type.height, z + half);
    }

    public boolean m_20096_() { return forcedGround != null ? forcedGround : onGround; }

    public void m_6853_(boolean onGround) { this.onGround = onGround; }

    public double m_20280_(Entity other) { return m_20182_().m_82557_(other.m_20182_()); }

    public boolean m_6084_() { return !removed; }

    public boolean m_213877_() { return removed; }

    public void m_146870_() {
        removed = true;
        level.removeEntity(this);
    }

    public boolean m_6087_() { return false; }

    public void m_146915_(boolean glowing) { this.glowing = glowing; }

    public boolean m_142038_() { return glowing; }

    public void m_20242_(boolean noGravity) { this.noGravity = noGravity; }

    public boolean m_20068_() { return noGravity; }

    public void m_6842_(boolean invisible) { this.invisible = invisible; }

    public boolean m_20145_() { return invisible; }

    public boolean m_20142_() { return sprinting; }

    public void m_6858_(boolean sprinting) { this.sprinting = sprinting; }

    public boolean m_6047_() { return crouching; }

    public void m_20260_(boolean crouching) { this.crouching = crouching; }

    public void m_274367_(float step) { this.maxUpStep = step; }

    public float m_274421_() { return maxUpStep; }

    /**
     * The body is empty, since no fire state is kept; Minecraft sets the remaining fire ticks to
     * zero.
     */
    public void m_20095_() {}

    /**
     * This returns a literal of the registry path, such as pig, where Minecraft returns the type's
     * translatable description.
     */
    public Component m_7755_() {
        return Component.m_237113_(net.minecraft.core.registries.BuiltInRegistries.f_256780_.m_7981_(type).m_135815_());
    }

    public Component m_5446_() { return m_7755_(); }

    public void m_213846_(Component message) {}

    public DamageSources m_269291_() { return level.m_269111_(); }

    public boolean m_6469_(DamageSource source, float amount) { return false; }

    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    /** Fires the ray along the view, stopping at the first block with a collision box. */
    public HitResult m_19907_(double distance, float partialTick, boolean fluids) {
        // The fluids flag is ignored and the ray tests collision boxes, while Minecraft clips
        // against block outline shapes and counts fluids when the flag is set.
        Vec3 start = m_20299_(partialTick), end = start.m_82549_(m_20252_(partialTick).m_82490_(distance));
        return level.clip(start, end);
    }

    /**
     * Only position, motion, rotation, fall distance, ground, UUID, gravity, glow and Forge data
     * are written; Minecraft also saves fire, air, invulnerability, portal cooldown, tags,
     * passengers and more.
     */
    public CompoundTag m_20240_(CompoundTag tag) {
        tag.m_128365_("Pos", doubles(x, y, z));
        tag.m_128365_("Motion", doubles(deltaMovement.f_82479_, deltaMovement.f_82480_, deltaMovement.f_82481_));
        ListTag rotation = new ListTag();
        rotation.add(NbtOps.f_128958_.createFloat(yRot));
        rotation.add(NbtOps.f_128958_.createFloat(xRot));
        tag.m_128365_("Rotation", rotation);
        tag.m_128350_("FallDistance", f_19789_);
        tag.m_128379_("OnGround", onGround);
        tag.m_128362_("UUID", uuid);
        if (noGravity) tag.m_128379_("NoGravity", true);
        if (glowing) tag.m_128379_("Glowing", true);
        if (persistentData != null) tag.m_128365_("ForgeData", persistentData.m_6426_());
        m_7380_(tag);
        return tag;
    }

    /**
     * Positions are taken without checks here, whereas Minecraft throws on a non-finite position
     * and zeroes any saved motion component above 10.
     */
    public void m_20258_(CompoundTag tag) {
        if (tag.m_128441_("Pos")) {
            ListTag pos = tag.m_128437_("Pos", 6);
            m_6021_(number(pos, 0), number(pos, 1), number(pos, 2));
        }
        if (tag.m_128441_("Motion")) {
            ListTag motion = tag.m_128437_("Motion", 6);
            deltaMovement = new Vec3(number(motion, 0), number(motion, 1), number(motion, 2));
        }
        if (tag.m_128441_("Rotation")) {
            ListTag rotation = tag.m_128437_("Rotation", 5);
            yRot = rotation.m_128775_(0);
            xRot = rotation.m_128775_(1);
        }
        f_19789_ = tag.m_128457_("FallDistance");
        onGround = tag.m_128471_("OnGround");
        if (tag.m_128403_("UUID")) uuid = tag.m_128342_("UUID");
        noGravity = tag.m_128471_("NoGravity");
        glowing = tag.m_128471_("Glowing");
        if (tag.m_128441_("ForgeData")) persistentData = tag.m_128469_("ForgeData").m_6426_();
        m_7378_(tag);
    }

    public abstract Packet<ClientGamePacketListener> m_5654_();

    protected void m_7380_(CompoundTag tag) {}

    protected void m_7378_(CompoundTag tag) {}

    private static ListTag doubles(double... values) {
        ListTag list = new ListTag();
        for (double v : values) {
            CompoundTag holder = new CompoundTag();
            holder.m_128347_("v", v);
            list.add(holder.m_128423_("v"));
        }
        return list;
    }

    private static double number(ListTag list, int index) {
        CompoundTag holder = new CompoundTag();
        holder.m_128365_("v", list.get(index));
        return holder.m_128459_("v");
    }

    public void m_8119_() {
        f_19854_ = x;
        f_19855_ = y;
        f_19856_ = z;
        f_19797_++;
    }

    /** Moves by delta, stopped by blocks with collision boxes; steps up to m_274421_ on the ground. */
    public void move(Vec3 delta) {
        // Only block boxes stop the movement; there is no mover type, no entity or world-border
        // collision, and fall damage is called directly rather than through the block landed on.
        AABB box = m_20191_();
        Vec3 moved = collide(box, delta);
        boolean blockedHorizontally = moved.f_82479_ != delta.f_82479_ || moved.f_82481_ != delta.f_82481_;
        if (blockedHorizontally && maxUpStep > 0.0F && (onGround || moved.f_82480_ != delta.f_82480_ && delta.f_82480_ < 0.0D)) {
            Vec3 up = collide(box, new Vec3(0.0D, maxUpStep, 0.0D));
            Vec3 across = collide(box.m_82386_(0.0D, up.f_82480_, 0.0D), new Vec3(delta.f_82479_, 0.0D, delta.f_82481_));
            Vec3 down = collide(box.m_82386_(across.f_82479_, up.f_82480_, across.f_82481_), new Vec3(0.0D, -up.f_82480_ + Math.min(0.0D, delta.f_82480_), 0.0D));
            if (across.m_165925_() > moved.m_165925_()) moved = new Vec3(across.f_82479_, up.f_82480_ + down.f_82480_, across.f_82481_);
        }
        m_6034_(x + moved.f_82479_, y + moved.f_82480_, z + moved.f_82481_);
        f_19862_ = forcedWall != null ? forcedWall : moved.f_82479_ != delta.f_82479_ || moved.f_82481_ != delta.f_82481_;
        boolean landed = moved.f_82480_ != delta.f_82480_ && delta.f_82480_ < 0.0D;
        onGround = landed;
        deltaMovement = new Vec3(moved.f_82479_ != delta.f_82479_ ? 0.0D : deltaMovement.f_82479_,
                moved.f_82480_ != delta.f_82480_ ? 0.0D : deltaMovement.f_82480_, moved.f_82481_ != delta.f_82481_ ? 0.0D : deltaMovement.f_82481_);
        if (m_20096_()) {
            if (f_19789_ > 0.0F) causeFallDamage(f_19789_);
            f_19789_ = 0.0F;
        } else if (moved.f_82480_ < 0.0D) {
            f_19789_ -= (float) moved.f_82480_;
        }
    }

    protected void causeFallDamage(float distance) {}

    /**
     * The horizontal axes are always resolved x before z, while Minecraft resolves z first when
     * its movement is larger than x's.
     */
    private Vec3 collide(AABB box, Vec3 delta) {
        List<AABB> blocks = level.blockBoxes(box.m_82369_(delta).m_82400_(1.0E-7D));
        double dy = delta.f_82480_;
        for (AABB b : blocks) dy = clip(1, box, b, dy);
        box = box.m_82386_(0.0D, dy, 0.0D);
        double dx = delta.f_82479_;
        for (AABB b : blocks) dx = clip(0, box, b, dx);
        box = box.m_82386_(dx, 0.0D, 0.0D);
        double dz = delta.f_82481_;
        for (AABB b : blocks) dz = clip(2, box, b, dz);
        return new Vec3(dx, dy, dz);
    }

    private static double clip(int axis, AABB box, AABB block, double d) {
        double[] lo = {box.f_82288_, box.f_82289_, box.f_82290_}, hi = {box.f_82291_, box.f_82292_, box.f_82293_};
        double[] blo = {block.f_82288_, block.f_82289_, block.f_82290_}, bhi = {block.f_82291_, block.f_82292_, block.f_82293_};
        for (int other = 0; other < 3; other++) {
            if (other != axis && (hi[other] <= blo[other] + 1.0E-7D || lo[other] >= bhi[other] - 1.0E-7D)) return d;
        }
        if (d > 0.0D && hi[axis] <= blo[axis] + 1.0E-7D) return Math.min(d, blo[axis] - hi[axis]);
        if (d < 0.0D && lo[axis] >= bhi[axis] - 1.0E-7D) return Math.max(d, bhi[axis] - lo[axis]);
        return d;
    }

    /**
     * The same object moves to the destination and no travel event is fired; for non-player
     * entities Minecraft creates a fresh copy in the new level and returns that.
     */
    public Entity changeDimension(ServerLevel destination, ITeleporter teleporter) {
        Function<ServerLevel, PortalInfo> vanilla = level -> new PortalInfo(m_20182_(), deltaMovement, yRot, xRot);
        PortalInfo info = teleporter.getPortalInfo(this, destination, vanilla);
        if (info == null) return null;
        Level from = level;
        from.removeEntity(this);
        this.level = destination;
        m_6021_(info.f_77676_.f_82479_, info.f_77676_.f_82480_, info.f_77676_.f_82481_);
        deltaMovement = info.f_77677_;
        yRot = info.f_77678_;
        m_146926_(info.f_77679_);
        f_19789_ = 0.0F;
        destination.addEntity(this);
        afterDimensionChange(from);
        return this;
    }

    protected void afterDimensionChange(Level from) {}

    /** Copies what the server sends a client about this entity. */
    public void syncFrom(Entity source) {
        this.id = source.id;
        this.uuid = source.uuid;
        this.x = source.x;
        this.y = source.y;
        this.z = source.z;
        this.f_19854_ = source.f_19854_;
        this.f_19855_ = source.f_19855_;
        this.f_19856_ = source.f_19856_;
        this.yRot = source.yRot;
        this.xRot = source.xRot;
        this.deltaMovement = source.deltaMovement;
        this.onGround = source.onGround;
        this.forcedGround = source.forcedGround;
        this.forcedWall = source.forcedWall;
        this.f_19862_ = source.f_19862_;
        this.f_19789_ = source.f_19789_;
        this.glowing = source.glowing;
        this.noGravity = source.noGravity;
        this.invisible = source.invisible;
        this.sprinting = source.sprinting;
        this.crouching = source.crouching;
    }

    public List<String> describe() {
        List<String> lines = new ArrayList<>();
        lines.add(String.format(java.util.Locale.ROOT, "#%d %s pos=%s vel=%s yaw=%.1f pitch=%.1f%s%s%s%s%s",
                id, net.minecraft.core.registries.BuiltInRegistries.f_256780_.m_7981_(type), m_20182_(), deltaMovement, yRot, xRot,
                m_20096_() ? " onGround" : "", glowing ? " glowing" : "", noGravity ? " noGravity" : "", invisible ? " invisible" : "", removed ? " removed" : ""));
        if (persistentData != null && !persistentData.m_128456_()) lines.add("  data=" + persistentData);
        return lines;
    }
}
