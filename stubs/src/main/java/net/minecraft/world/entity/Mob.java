// Stand-in for the Minecraft host: a mob (no AI in the stand-in).
package net.minecraft.world.entity;

import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class Mob extends LivingEntity {
    public Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        m_21051_(Attributes.f_22279_).m_22100_(0.25D);
    }
}
