// Stand-in for the Minecraft host: makes the damage sources of a level.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    /**
     * Makes a new source on each call; the real class caches its generic and fall sources.
     */
    public DamageSource m_269425_() { return new DamageSource("generic", null, null); }

    public DamageSource m_268989_() { return new DamageSource("fall", null, null); }

    public DamageSource m_269075_(Player player) { return new DamageSource("player", player, player); }

    public DamageSource m_269333_(LivingEntity mob) { return new DamageSource("mob", mob, mob); }

    public DamageSource m_269374_(Entity entity) { return new DamageSource("thorns", entity, entity); }
}
