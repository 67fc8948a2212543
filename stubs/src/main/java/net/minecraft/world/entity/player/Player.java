// Stand-in for the Minecraft host: a player with abilities, inventory, game mode and fall flying.
package net.minecraft.world.entity.player;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    private final Abilities abilities = new Abilities();
    private final Inventory inventory = new Inventory();
    protected String name = "Player";
    private boolean creative;

    public Player(EntityType<? extends Player> type, Level level) {
        super(type, level);
        m_21051_(Attributes.f_22279_).m_22100_(0.1D);
    }

    public Abilities m_150110_() { return abilities; }

    public Inventory m_150109_() { return inventory; }

    public boolean m_7500_() { return creative; }

    /** Switches between creative and survival, with the abilities each mode gives. */
    public void setCreative(boolean creative) {
        this.creative = creative;
        abilities.f_35934_ = creative;
        abilities.f_35936_ = creative;
        abilities.f_35937_ = creative;
        if (!creative) abilities.f_35935_ = false;
        m_6885_();
    }

    public void m_6885_() {}

    public void m_36320_() { setFallFlying(true); }

    public void m_36321_() { setFallFlying(false); }

    /**
     * The name comes from a plain field that defaults to Player, not from the game profile as in
     * Minecraft.
     */
    @Override public Component m_7755_() { return Component.m_237113_(name); }

    /**
     * Invulnerability here gives way only to damage whose id is generic. Minecraft instead lets
     * through damage types tagged as bypassing invulnerability.
     */
    @Override protected boolean isInvulnerableTo(DamageSource source) { return abilities.f_35934_ && !"generic".equals(source.m_19385_()); }

    @Override protected boolean isFlying() { return abilities.f_35935_; }

    @Override protected double flyingSpeed() { return isFlying() ? abilities.m_35942_() * (m_20142_() ? 2.0D : 1.0D) : super.flyingSpeed(); }

    @Override
    protected void causeFallDamage(float distance) {
        if (!abilities.f_35936_) super.causeFallDamage(distance);
    }

    @Override
    public void syncFrom(net.minecraft.world.entity.Entity source) {
        super.syncFrom(source);
        if (source instanceof Player player) {
            abilities.copyFrom(player.abilities);
            creative = player.creative;
            name = player.name;
        }
    }

    @Override
    public List<String> describe() {
        List<String> lines = super.describe();
        lines.add("  abilities: " + abilities + (creative ? " creative" : ""));
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < inventory.m_6643_(); i++) {
            ItemStack stack = inventory.m_8020_(i);
            if (!stack.m_41619_()) items.append(items.length() > 0 ? ", " : "").append(stack);
        }
        lines.add("  inventory: [" + items + "]");
        return lines;
    }
}
