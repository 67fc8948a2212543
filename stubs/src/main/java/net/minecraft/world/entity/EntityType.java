// Stand-in for the Minecraft host: an entity type with its factory and size (the player type creates nothing, as the host's does).
package net.minecraft.world.entity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    public static final EntityType<Display.BlockDisplay> f_268573_ = register("block_display", Builder.m_20704_(Display.BlockDisplay::new, MobCategory.MISC).m_20699_(0.0F, 0.0F));
    public static final EntityType<Player> f_20532_ = register("player", Builder.<Player>m_20704_((type, level) -> null, MobCategory.MISC).m_20699_(0.6F, 1.8F));
    public static final EntityType<Mob> f_20510_ = register("pig", Builder.<Mob>m_20704_(Mob::new, MobCategory.CREATURE).m_20699_(0.9F, 0.9F));
    public static final EntityType<Mob> f_20501_ = register("zombie", Builder.<Mob>m_20704_(Mob::new, MobCategory.MONSTER).m_20699_(0.6F, 1.95F));
    public static final EntityType<Projectile> f_20548_ = register("arrow", Builder.<Projectile>m_20704_(Projectile::new, MobCategory.MISC).m_20699_(0.5F, 0.5F));

    private final EntityFactory<T> factory;
    final float width;
    final float height;

    private EntityType(EntityFactory<T> factory, float width, float height) {
        this.factory = factory;
        this.width = width;
        this.height = height;
    }

    private static <T extends Entity> EntityType<T> register(String name, Builder<T> builder) {
        EntityType<T> type = builder.m_20712_(name);
        BuiltInRegistries.f_256780_.register(new ResourceLocation(name), type);
        return type;
    }

    /**
     * Calls the factory without the enabled-features check that the real create makes before it
     * may return null.
     */
    public T m_20615_(Level level) { return factory.create(this, level); }

    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private float width = 0.6F;
        private float height = 1.8F;

        private Builder(EntityFactory<T> factory) { this.factory = factory; }

        /**
         * Drops the category here, though the real builder keeps it on the type.
         */
        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) { return new Builder<>(factory); }

        public Builder<T> m_20699_(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /**
         * Ignores the id, where the real build uses it to look up a data-fixer type.
         */
        public EntityType<T> m_20712_(String id) { return new EntityType<>(factory, width, height); }
    }
}
