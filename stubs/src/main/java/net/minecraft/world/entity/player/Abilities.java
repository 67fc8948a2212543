// Stand-in for the Minecraft host: a player's abilities.
package net.minecraft.world.entity.player;

/**
 * Unlike Minecraft's abilities, this holds no build flag or walking speed, only four flags and a
 * fly speed.
 */
public class Abilities {
    public boolean f_35934_;
    public boolean f_35935_;
    public boolean f_35936_;
    public boolean f_35937_;
    private float flyingSpeed = 0.05F;

    public float m_35942_() { return flyingSpeed; }

    public void m_35943_(float speed) { this.flyingSpeed = speed; }

    void copyFrom(Abilities other) {
        f_35934_ = other.f_35934_;
        f_35935_ = other.f_35935_;
        f_35936_ = other.f_35936_;
        f_35937_ = other.f_35937_;
        flyingSpeed = other.flyingSpeed;
    }

    @Override public String toString() {
        return "invulnerable=" + f_35934_ + " flying=" + f_35935_ + " mayfly=" + f_35936_ + " instabuild=" + f_35937_ + " flySpeed=" + flyingSpeed;
    }
}
