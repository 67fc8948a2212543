// Stand-in for the Minecraft host: a level of blocks and entities.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Level {
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("overworld"));
    public final boolean f_46443_;
    private final ResourceKey<Level> dimension;
    private final DamageSources damageSources = new DamageSources();

    protected Level(ResourceKey<Level> dimension, boolean clientSide) {
        this.dimension = dimension;
        this.f_46443_ = clientSide;
    }

    public ResourceKey<Level> m_46472_() { return dimension; }

    public DamageSources m_269111_() { return damageSources; }

    public abstract BlockState m_8055_(BlockPos pos);

    public abstract boolean m_7731_(BlockPos pos, BlockState state, int flags);

    /** No block of the stand-in keeps a block entity. */
    public BlockEntity m_7702_(BlockPos pos) { return null; }

    public abstract long m_46467_();

    public abstract Iterable<Entity> entityList();

    public abstract List<? extends Player> m_6907_();

    public abstract void removeEntity(Entity entity);

    /** The highest y a block may stand at, as a hint for column scans. */
    public abstract int topBlockY();

    /**
     * The entity is never added and the method always returns false. Minecraft adds it to the
     * level.
     */
    public boolean m_7967_(Entity entity) { return false; }

    /**
     * These limits are the same for every dimension here. Minecraft reads build limits from the
     * dimension type.
     */
    public int m_141937_() { return -64; }

    public int m_151558_() { return 320; }

    /**
     * Only height is checked. Minecraft also rejects positions beyond the horizontal world limit.
     */
    public boolean m_46805_(BlockPos pos) { return pos.m_123342_() >= m_141937_() && pos.m_123342_() < m_151558_(); }

    /**
     * Drop and breaker are ignored and the block always becomes air, so no items drop and fluids
     * are not kept, unlike in Minecraft.
     */
    public boolean m_46953_(BlockPos pos, boolean drop, Entity breaker) {
        if (m_8055_(pos).m_60795_()) return false;
        return m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
    }

    /** MOTION_BLOCKING: one above the highest block that entities collide with. */
    public int m_6924_(Heightmap.Types type, int x, int z) {
        // The heightmap type is ignored and the column is scanned on each call. Minecraft reads a
        // stored heightmap for each type.
        for (int y = Math.min(m_151558_() - 1, topBlockY()); y >= m_141937_(); y--) {
            if (m_8055_(new BlockPos(x, y, z)).m_280296_()) return y + 1;
        }
        return m_141937_();
    }

    @SuppressWarnings("unchecked")
    public <T> HolderGetter<T> m_246945_(ResourceKey<? extends Registry<? extends T>> registry) {
        if (!registry.equals(Registries.f_256747_)) throw new IllegalArgumentException("No lookup for " + registry);
        return (HolderGetter<T>) BuiltInRegistries.f_256975_;
    }

    public Entity m_6815_(int id) {
        for (Entity e : entityList()) if (e.m_19879_() == id) return e;
        return null;
    }

    public Player m_46003_(UUID id) {
        for (Player p : m_6907_()) if (p.m_20148_().equals(id)) return p;
        return null;
    }

    public List<Entity> m_6249_(Entity except, AABB area, Predicate<? super Entity> filter) {
        List<Entity> found = new ArrayList<>();
        for (Entity e : entityList()) if (e != except && e.m_20191_().m_82381_(area) && filter.test(e)) found.add(e);
        return found;
    }

    public List<Entity> m_45933_(Entity except, AABB area) { return m_6249_(except, area, e -> true); }

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB area, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity e : entityList()) if (type.isInstance(e) && e.m_20191_().m_82381_(area) && filter.test(type.cast(e))) found.add(type.cast(e));
        return found;
    }

    /**
     * Each block counts as a full cube here. Minecraft tests each block's own collision shape.
     */
    public boolean m_45772_(AABB area) { return blockBoxes(area).isEmpty(); }

    /** Boxes of the blocks in the area that entities collide with. */
    public List<AABB> blockBoxes(AABB area) {
        List<AABB> boxes = new ArrayList<>();
        for (BlockPos pos : BlockPos.m_121976_((int) Math.floor(area.f_82288_), (int) Math.floor(area.f_82289_), (int) Math.floor(area.f_82290_),
                (int) Math.floor(area.f_82291_), (int) Math.floor(area.f_82292_), (int) Math.floor(area.f_82293_))) {
            if (m_8055_(pos).m_280296_()) boxes.add(new AABB(pos));
        }
        return boxes;
    }

    /** The first non-air block along the segment (its outline), or a miss at the end. */
    public BlockHitResult clip(Vec3 start, Vec3 end) {
        Vec3 step = end.m_82546_(start);
        int steps = (int) Math.ceil(step.m_82553_() / 0.02D);
        for (int i = 0; i <= steps; i++) {
            Vec3 point = start.m_82549_(step.m_82490_(steps == 0 ? 0.0D : (double) i / steps));
            BlockPos pos = BlockPos.m_274561_(point.f_82479_, point.f_82480_, point.f_82481_);
            if (m_46805_(pos) && !m_8055_(pos).m_60795_()) return new BlockHitResult(point, pos, false);
        }
        return new BlockHitResult(end, BlockPos.m_274561_(end.f_82479_, end.f_82480_, end.f_82481_), true);
    }
}
