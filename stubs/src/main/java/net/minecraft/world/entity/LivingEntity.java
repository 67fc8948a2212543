// Stand-in for the Minecraft host: a living entity with health, attributes, effects, movement and the
// attack -> hurt -> health -> death path.
package net.minecraft.world.entity;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.network.NetworkHooks;

public class LivingEntity extends Entity {
    private final Map<Attribute, AttributeInstance> attributes = new LinkedHashMap<>();
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private float health;
    private boolean fallFlying;
    private LivingEntity lastHurtByMob;
    private Player lastHurtByPlayer;
    /** Movement input: x strafe (left positive), y jump (1) or sneak (-1), z forward. */
    public Vec3 input = Vec3.f_82478_;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        attributes.put(Attributes.f_22276_, new AttributeInstance(Attributes.f_22276_));
        attributes.put(Attributes.f_22279_, new AttributeInstance(Attributes.f_22279_));
        this.health = m_21233_();
    }

    public AttributeInstance m_21051_(Attribute attribute) { return attributes.get(attribute); }

    public float m_21223_() { return health; }

    public float m_21233_() { return (float) m_21051_(Attributes.f_22276_).m_22135_(); }

    public void m_21153_(float health) { this.health = Math.max(0.0F, Math.min(m_21233_(), health)); }

    public boolean m_21224_() { return health <= 0.0F; }

    @Override public boolean m_6087_() { return m_6084_(); }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() { return NetworkHooks.getEntitySpawningPacket(this); }

    /**
     * Any effect of the same type is replaced and no event is posted, unlike Minecraft, which
     * merges with the existing instance and may refuse the effect.
     */
    public boolean m_7292_(MobEffectInstance effect) {
        effects.put(effect.m_19544_(), effect);
        return true;
    }

    public boolean m_21195_(MobEffect effect) { return effects.remove(effect) != null; }

    public boolean m_21023_(MobEffect effect) { return effects.containsKey(effect); }

    public boolean m_21255_() { return fallFlying; }

    protected void setFallFlying(boolean fallFlying) { this.fallFlying = fallFlying; }

    public LivingEntity m_21188_() { return lastHurtByMob; }

    public LivingEntity m_21232_() { return lastHurtByPlayer != null ? lastHurtByPlayer : lastHurtByMob; }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (level.f_46443_ || m_213877_() || m_21224_()) return false;
        if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount))) return false;
        if (isInvulnerableTo(source)) return false;
        LivingHurtEvent hurt = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(hurt)) return false;
        if (source.m_7639_() instanceof LivingEntity attacker && attacker != this) {
            lastHurtByMob = attacker;
            if (attacker instanceof Player player) lastHurtByPlayer = player;
        }
        // The amount is subtracted as given, with no hurt cooldown, armour or Resistance reduction
        // and no knockback; Minecraft applies all of these.
        m_21153_(health - Math.max(0.0F, hurt.getAmount()));
        f_19864_ = true;
        if (m_21224_()) m_6667_(source);
        return true;
    }

    protected boolean isInvulnerableTo(DamageSource source) { return false; }

    /** Death: LivingDeathEvent, which a listener may cancel to keep the entity alive. */
    public void m_6667_(DamageSource source) {
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) return;
        onDeath();
    }

    /**
     * Here the entity is removed at once; Minecraft marks it dead, drops loot and removes it after
     * the death animation.
     */
    protected void onDeath() { m_146870_(); }

    /**
     * No knockback event is posted and knockback resistance is not applied, both of which
     * Minecraft does before pushing.
     */
    public void m_147240_(double strength, double x, double z) {
        if (strength <= 0.0D) return;
        f_19812_ = true;
        Vec3 v = m_20184_();
        Vec3 push = new Vec3(x, 0.0D, z).m_82541_().m_82490_(strength);
        m_20334_(v.f_82479_ / 2.0D - push.f_82479_, m_20096_() ? Math.min(0.4D, v.f_82480_ / 2.0D + strength) : v.f_82480_, v.f_82481_ / 2.0D - push.f_82481_);
    }

    @Override
    protected void causeFallDamage(float distance) {
        LivingFallEvent event = new LivingFallEvent(this, distance);
        if (MinecraftForge.EVENT_BUS.post(event)) return;
        int damage = (int) Math.ceil(event.getDistance() - 3.0F);
        if (damage > 0) m_6469_(m_269291_().m_268989_(), damage);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (!level.f_46443_) effects.values().removeIf(effect -> !effect.tickDown());
        travel();
    }

    protected boolean isFlying() { return false; }

    protected double flyingSpeed() { return m_20142_() ? 0.026D : 0.02D; }

    /** The host's ground, air, flight and glide movement from the current input and velocity. */
    protected void travel() {
        Vec3 v = m_20184_();
        if (fallFlying) {
            Vec3 look = m_20154_();
            double pitch = m_146909_() * Math.PI / 180.0D, horizLook = Math.sqrt(look.m_165925_()), horizVel = Math.sqrt(v.m_165925_());
            double lift = Math.cos(pitch);
            lift = lift * lift * Math.min(1.0D, look.m_82553_() / 0.4D);
            v = v.m_82520_(0.0D, 0.08D * (-1.0D + lift * 0.75D), 0.0D);
            if (v.f_82480_ < 0.0D && horizLook > 0.0D) {
                double d = v.f_82480_ * -0.1D * lift;
                v = v.m_82520_(look.f_82479_ * d / horizLook, d, look.f_82481_ * d / horizLook);
            }
            if (pitch < 0.0D && horizLook > 0.0D) {
                double d = horizVel * -Math.sin(pitch) * 0.04D;
                v = v.m_82520_(-look.f_82479_ * d / horizLook, d * 3.2D, -look.f_82481_ * d / horizLook);
            }
            if (horizLook > 0.0D) {
                v = v.m_82520_((look.f_82479_ / horizLook * horizVel - v.f_82479_) * 0.1D, 0.0D, (look.f_82481_ / horizLook * horizVel - v.f_82481_) * 0.1D);
            }
            m_20256_(new Vec3(v.f_82479_ * 0.99D, v.f_82480_ * 0.98D, v.f_82481_ * 0.99D));
            move(m_20184_());
            if (m_20096_()) fallFlying = false;
            return;
        }
        boolean ground = m_20096_();
        double speed = ground ? m_21051_(Attributes.f_22279_).m_22135_() * (m_20142_() ? 1.3D : 1.0D) : flyingSpeed();
        Vec3 in = input;
        Vec3 flat = new Vec3(in.f_82479_, 0.0D, in.f_82481_);
        if (flat.m_82556_() > 1.0D) flat = flat.m_82541_();
        flat = flat.m_82490_(speed * 0.98D);
        double sin = Math.sin(m_146908_() * Math.PI / 180.0D), cos = Math.cos(m_146908_() * Math.PI / 180.0D);
        v = v.m_82520_(flat.f_82479_ * cos - flat.f_82481_ * sin, 0.0D, flat.f_82481_ * cos + flat.f_82479_ * sin);
        if (isFlying()) {
            v = v.m_82520_(0.0D, in.f_82480_ * flyingSpeed() * 3.0D, 0.0D);
        } else if (in.f_82480_ > 0.0D && ground) {
            v = new Vec3(v.f_82479_, 0.42D, v.f_82481_);
        }
        m_20256_(v);
        move(v);
        v = m_20184_();
        // Ground friction is always that of an ordinary block, with no water or lava handling;
        // Minecraft reads the friction of the block underneath, so ice slides further.
        double friction = m_20096_() ? 0.546D : 0.91D;
        double vy = isFlying() ? v.f_82480_ * 0.6D : m_20068_() ? v.f_82480_ * 0.98D : (v.f_82480_ - 0.08D) * 0.98D;
        m_20256_(new Vec3(v.f_82479_ * friction, vy, v.f_82481_ * friction));
    }

    @Override
    protected void m_7380_(CompoundTag tag) { tag.m_128350_("Health", health); }

    @Override
    protected void m_7378_(CompoundTag tag) {
        if (tag.m_128441_("Health")) health = tag.m_128457_("Health");
    }

    @Override
    public void syncFrom(Entity source) {
        super.syncFrom(source);
        if (source instanceof LivingEntity living) {
            m_21051_(Attributes.f_22276_).m_22100_(living.m_21233_());
            this.health = living.health;
            this.fallFlying = living.fallFlying;
        }
    }

    @Override
    public List<String> describe() {
        List<String> lines = super.describe();
        lines.add(String.format(java.util.Locale.ROOT, "  health=%.1f/%.1f speedAttr=%.4f%s effects=%s", health, m_21233_(),
                m_21051_(Attributes.f_22279_).m_22135_(), fallFlying ? " fallFlying" : "", effects.values()));
        return lines;
    }
}
