// Stand-in for the Minecraft host: the client's player. It is kept in step with its server player;
// rotation and movement the client sets go to the server, as movement packets do.
package net.minecraft.client.player;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public class LocalPlayer extends Player {
    private final List<Consumer<ServerPlayer>> pending = new ArrayList<>();
    private boolean wasJumping;
    private int jumpTriggerTime;

    public LocalPlayer(ClientLevel level) { super(EntityType.f_20532_, level); }

    public void setLevel(ClientLevel level) { this.level = level; }

    /** Jump pressed twice within 7 ticks while allowed to fly toggles flying, as the host's aiStep does. */
    public void updateFlightToggle(boolean jumping) {
        if (jumpTriggerTime > 0) jumpTriggerTime--;
        // Unlike the host's aiStep, this toggle skips the host's swimming check and needs only
        // mayfly and a fresh press.
        if (m_150110_().f_35936_ && jumping && !wasJumping) {
            if (jumpTriggerTime == 0) {
                jumpTriggerTime = 7;
            } else {
                boolean flying = !m_150110_().f_35935_;
                m_150110_().f_35935_ = flying;
                pending.add(p -> p.m_150110_().f_35935_ = flying && p.m_150110_().f_35936_);
                jumpTriggerTime = 0;
            }
        }
        wasJumping = jumping;
    }

    /**
     * Queued changes reach the server player only here, in the order made, not as packets during a
     * tick.
     */
    public void sendPending(ServerPlayer target) {
        pending.forEach(change -> change.accept(target));
        pending.clear();
    }

    @Override
    public void m_146922_(float yaw) {
        super.m_146922_(yaw);
        pending.add(p -> p.m_146922_(yaw));
    }

    @Override
    public void m_146926_(float pitch) {
        super.m_146926_(pitch);
        pending.add(p -> p.m_146926_(pitch));
    }

    @Override
    public void m_20256_(Vec3 motion) {
        super.m_20256_(motion);
        pending.add(p -> p.m_20256_(motion));
    }

    @Override
    public void m_20242_(boolean noGravity) {
        super.m_20242_(noGravity);
        pending.add(p -> p.m_20242_(noGravity));
    }

    @Override
    public void m_6842_(boolean invisible) {
        super.m_6842_(invisible);
        pending.add(p -> p.m_6842_(invisible));
    }

    @Override
    public void m_36320_() {
        super.m_36320_();
        pending.add(Player::m_36320_);
    }

    @Override
    public void m_36321_() {
        super.m_36321_();
        pending.add(Player::m_36321_);
    }
}
