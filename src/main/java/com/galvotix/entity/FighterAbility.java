/*
 * Gives players whose stored galvotix_character is 1 the fighter kit: rage built from damage
 * taken, a timed counter, a charged dash punch, gliding, wall climbing, bonus health and constant
 * effects. Per-player state sits in static maps keyed by UUID and shared by every player on the
 * server; only rage is also written to persistent data and sent through ModNetwork. The public
 * calls set state, the Forge handlers react to hurt, fall and attack events, and the end-phase
 * player tick advances timers and charge. Once a player is no longer the fighter, that tick strips
 * the bonus and clears every map entry.
 */
package com.galvotix.entity;

import com.galvotix.network.ModNetwork;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "galvotix", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class FighterAbility {
    private static final int CHARACTER_FIGHTER=1;
    /**
     * Rage is clamped to 0..500 wherever it is loaded or set.
     */
    private static final int MAX_RAGE=500;
    private static final int COUNTER_DURATION_TICKS=100;
    private static final int IMMUNITY_DURATION_TICKS=60;
    /**
     * Full-charge time at zero rage; higher rage charges faster, as the tick shows.
     */
    private static final int MAX_FIST_CHARGE_TICKS=150;
    /**
     * Compared with the charge turned back into ticks, so blocks break only once round(t*150)
     * exceeds 50, at about a third of full charge.
     */
    private static final int FIST_BLOCK_BREAK_THRESHOLD_TICKS=50;
    /**
     * Fixed UUIDs let the modifiers be found and removed later and keep each from being added
     * twice.
     */
    private static final UUID FIGHTER_HEALTH_MODIFIER_ID=UUID.fromString("9d7a4f2b-8c31-4f6e-a125-3a6b9c0d4e72");
    private static final UUID FIST_SLOW_MODIFIER_ID=UUID.fromString("5a8c23d1-79ef-4b20-b612-8c35d7e14f90");
    private static final float FIGHTER_EXTRA_HEALTH=20.0F;
    /**
     * RAGE caches the persisted value; the other maps live only in memory.
     */
    private static final Map<UUID,Integer> RAGE=new HashMap<>();
    /**
     * End ticks are measured on the player's own f_19797_ counter and compared against it.
     */
    private static final Map<UUID,Integer> COUNTER_END_TICK=new HashMap<>();
    private static final Map<UUID,Integer> IMMUNITY_END_TICK=new HashMap<>();
    private static final Map<UUID,Double> FIST_CHARGE_PROGRESS=new HashMap<>();
    private static final Map<UUID,Boolean> WALL_CLIMBING=new HashMap<>();
    private static final Map<UUID,Boolean> REFLECTING=new HashMap<>();
    private static final Map<UUID,Boolean> GLIDE_REQUESTED=new HashMap<>();
    private static final Map<UUID,Boolean> GLIDING=new HashMap<>();
    private static final String RAGE_DATA_KEY="galvotix_fighter_rage";

    private FighterAbility(){}

    public static int getRage(ServerPlayer p){
        // Loads from persistent data on first use and clamps; a stored 700 is cached as 500.
        return RAGE.computeIfAbsent(p.m_20148_(),id->Math.max(0,Math.min(MAX_RAGE,p.getPersistentData().m_128451_(RAGE_DATA_KEY))));
    }

    public static void setRage(ServerPlayer p,int v){
        // Writes the cache, persistent data and network with one clamped value so all three agree;
        // setRage(p,-3) stores 0.
        int c=Math.max(0,Math.min(MAX_RAGE,v));
        RAGE.put(p.m_20148_(),c);
        p.getPersistentData().m_128405_(RAGE_DATA_KEY,c);
        ModNetwork.sendFighterRage(p,c);
    }

    /**
     * Ignored for non-fighters. A request made while m_20096_ is true is not started here, and the
     * next tick drops it while m_20096_ stays true.
     */
    public static void setGlide(ServerPlayer p,boolean active){
        UUID id=p.m_20148_();
        if(!isFighter(p))
            return;
        if(active){
            GLIDE_REQUESTED.put(id,true);
            if(!p.m_20096_()){
                GLIDING.put(id,true);
                p.m_36320_();
            }
        } else {
            GLIDE_REQUESTED.remove(id);
            GLIDING.remove(id);
            if(p.m_21255_())
                p.m_36321_();
        }
    }

    /**
     * Only lifts while m_20096_ is false and f_19862_ is true, raising vertical speed to at least
     * 0.28 and zeroing f_19789_; any other fighter call ends the climb.
     */
    public static void climbWall(ServerPlayer p,boolean active){
        UUID id=p.m_20148_();
        if(!isFighter(p))
            return;
        if(active&&!p.m_20096_()&&p.f_19862_){
            WALL_CLIMBING.put(id,true);
            Vec3 v=p.m_20184_();
            p.m_20334_(v.f_82479_,Math.max(v.f_82480_,0.28D),v.f_82481_);
            p.f_19789_=0.0F;
            p.f_19864_=true;
        } else
            WALL_CLIMBING.remove(id);
    }

    /**
     * Calling again restarts the window from the current tick.
     */
    public static void activateCounter(ServerPlayer p){
        if(isFighter(p)){
            // Window of 100 ticks: activating at tick 1000 counters attacks through tick 1099.
            COUNTER_END_TICK.put(p.m_20148_(),p.f_19797_+COUNTER_DURATION_TICKS);
            // The flag set true here is reset to false when the window expires, is used, or the
            // player stops being the fighter.
            p.m_146915_(true);
        }
    }

    public static void startFistCharge(ServerPlayer p){
        // A second start while charging is ignored, so progress is not reset.
        if(!isFighter(p)||FIST_CHARGE_PROGRESS.containsKey(p.m_20148_()))
            return;
        UUID id=p.m_20148_();
        FIST_CHARGE_PROGRESS.put(id,0.0D);
        AttributeInstance movementSpeed=p.m_21051_(Attributes.f_22279_);
        // MULTIPLY_TOTAL at -0.85 leaves 15% of movement speed; checking the UUID first avoids
        // adding it twice.
        if(movementSpeed!=null&&movementSpeed.m_22111_(FIST_SLOW_MODIFIER_ID)==null)
            movementSpeed.m_22118_(new AttributeModifier(FIST_SLOW_MODIFIER_ID,"Fist of Fury charging slow",-0.85D,AttributeModifier.Operation.MULTIPLY_TOTAL));
    }

    public static void releaseFistCharge(ServerPlayer p){
        UUID id=p.m_20148_();
        // Charge and slowdown are removed before the fighter check, so the tick can call this for
        // any player to clean up.
        Double raw=FIST_CHARGE_PROGRESS.remove(id);
        AttributeInstance movementSpeed=p.m_21051_(Attributes.f_22279_);
        if(movementSpeed!=null)
            movementSpeed.m_22120_(FIST_SLOW_MODIFIER_ID);
        if(raw==null||!isFighter(p))
            return;

        double t=Math.min(1.0D,Math.max(0.0D,raw));
        int ticks=(int)Math.round(t*MAX_FIST_CHARGE_TICKS);
        // Curve normalised so 0 maps to 0 and 1 to 1; at t=0.5 it is expm1(2.5)/expm1(5) ≈
        // 11.18/147.41 ≈ 0.076, so half charge gives little power.
        double exponentialCharge=Math.expm1(5.0D*t)/Math.expm1(5.0D);
        int rage=getRage(p);
        // Speed runs from 0.8 to 2.5; about 0.93 at t=0.5.
        double speed=0.8D+1.7D*exponentialCharge;
        Vec3 aim=p.m_20154_().m_82541_();
        Vec3 v=aim.m_82490_(speed);
        p.m_20256_(v);
        p.f_19864_=true;
        // Hit box is the player's box swept 4+speed along the aim, then grown by 0.85 on every
        // side.
        Vec3 end=p.m_20182_().m_82549_(aim.m_82490_(4.0D+speed));
        AABB box=p.m_20191_().m_82369_(end.m_82546_(p.m_20182_())).m_82400_(0.85D);

        // With 500 rage, full charge deals 500 and t=0.5 about 37.9, giving knockback 1+min(7,
        // 7.58)=8; zero rage deals 0 and skips the entity pass.
        float damage=(float)(rage*exponentialCharge);
        double knockback=1.0D+Math.min(7.0D,damage*0.2D);
        // At t=0.5 ticks is 75, so blocks break.
        if(ticks>FIST_BLOCK_BREAK_THRESHOLD_TICKS)
            breakFistBlocks(p,aim,speed);
        if(damage>0.0F){
            for(Entity e:p.m_9236_().m_6249_(p,box,c->c.m_6084_()&&c!=p)){
                if(e instanceof LivingEntity living){
                    DamageSource src=p.m_269291_().m_269075_(p);
                    boolean hit=living.m_6469_(src,damage);
                    // A refused hit is retried once with a second source; knockback follows only a
                    // hit.
                    if(!hit){
                        hit=living.m_6469_(p.m_269291_().m_269425_(),damage);
                    }
                    if(hit)
                        living.m_147240_(knockback,-aim.f_82479_,-aim.f_82481_);
                }
            }
        }
    }

    /**
     * Breaks a rough cylinder: each position in the swept box must lie ahead of m_146892_, no
     * farther than the path length plus 1, and within 1.8 of the aim line.
     */
    private static void breakFistBlocks(ServerPlayer p,Vec3 aim,double speed){
        Vec3 start=p.m_146892_();
        Vec3 end=start.m_82549_(aim.m_82490_(4.0D+speed));
        AABB path=p.m_20191_().m_82369_(aim.m_82490_(4.0D+speed)).m_82400_(0.85D);
        for(BlockPos pos:BlockPos.m_121976_((int)Math.floor(path.f_82288_),(int)Math.floor(path.f_82289_),(int)Math.floor(path.f_82290_),(int)Math.floor(path.f_82291_),(int)Math.floor(path.f_82292_),(int)Math.floor(path.f_82293_))){
            // Skips positions where m_46805_ is false, and states where m_60795_ holds or m_60800_
            // is negative.
            if(!p.m_9236_().m_46805_(pos))
                continue;
            BlockState state=p.m_9236_().m_8055_(pos);
            if(state.m_60795_()||state.m_60800_(p.m_9236_(),pos)<0.0F)
                continue;
            Vec3 center=Vec3.m_82512_(pos);
            Vec3 rel=center.m_82546_(start);
            double along=rel.m_82526_(aim);
            if(along<0.0D||along>start.m_82554_(end)+1.0D)
                continue;
            // Squared distance from the line: a centre 3 ahead and 1 off breaks (1 ≤ 3.24); 2 off
            // gives 4 and stays.
            if(rel.m_82546_(aim.m_82490_(along)).m_82556_()>1.8D*1.8D)
                continue;
            p.m_9236_().m_46953_(pos,true,p);
        }
    }

    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent ev){
        if(!(ev.getEntity() instanceof ServerPlayer p)||!isFighter(p))
            return;
        // Fighters take half damage; rage gain is the halved amount rounded up, at least 1: 7
        // becomes 3.5 and 4 rage, 0.2 becomes 0.1 and 1 rage.
        ev.setAmount(ev.getAmount()*0.5F);
        int gained=Math.max(1,(int)Math.ceil(ev.getAmount()));
        int next=Math.min(MAX_RAGE,getRage(p)+gained);
        setRage(p,next);
    }

    @SubscribeEvent
    public static void preventFallDamage(LivingFallEvent ev){
        if(!(ev.getEntity() instanceof ServerPlayer p)||!isFighter(p))
            return;
        // Cancels every fall event for fighters and zeroes the stored fall distance.
        ev.setCanceled(true);
        p.f_19789_=0.0F;
    }

    @SubscribeEvent
    public static void onLivingAttack(LivingAttackEvent ev){
        if(!(ev.getEntity() instanceof ServerPlayer p)||!isFighter(p))
            return;
        UUID id=p.m_20148_();
        // Immunity is checked first; the -1 default means a player with no entry is never blocked.
        if(p.f_19797_<IMMUNITY_END_TICK.getOrDefault(id,-1)){
            ev.setCanceled(true);
            return;
        }
        Integer end=COUNTER_END_TICK.get(id);
        if(end==null||p.f_19797_>=end) return;
        Entity source=ev.getSource().m_7639_();
        // Only living attackers other than the player are countered; other sources leave the
        // window open.
        if(!(source instanceof LivingEntity attacker)||attacker==p||REFLECTING.getOrDefault(id,false))
            return;
        float incoming=ev.getAmount();
        ev.setCanceled(true);
        // A counter uses up the window, so each activation counters once.
        COUNTER_END_TICK.remove(id);
        // A successful counter starts 60 ticks of immunity.
        IMMUNITY_END_TICK.put(id,p.f_19797_+IMMUNITY_DURATION_TICKS);
        p.m_146915_(false);
        ServerPlayer human=attacker instanceof ServerPlayer hp?hp:null;
        int stamina=0;
        // Only an attacking player whose character is 0 loses stamina, is interrupted and has
        // chaos abilities disabled; the stamina taken adds to knockback.
        if(human!=null && human.getPersistentData().m_128451_("galvotix_character")==0){
            stamina=Math.max(0,human.getPersistentData().m_128451_("galvotix_stamina"));
            human.getPersistentData().m_128405_("galvotix_stamina",0);
            ModNetwork.sendStamina(human,0);
            Telekinesis.interrupt(human);
            ChaosAbilities.disableAllForCounter(human);
        }
        // True while reflected damage is dealt, so an attack event for this player raised inside
        // that call returns at the check above instead of countering again.
        REFLECTING.put(id,true);
        // Factor runs from 1 at 0 rage to 3 at 500; 6 incoming at 250 rage reflects 6*2*2=24.
        double rageFactor=1.0D+2.0D*(getRage(p)/(double)MAX_RAGE);
        attacker.m_6469_(p.m_269291_().m_269374_(p),(float)(incoming*2.0D*rageFactor));
        // Clamped to 0.6..8: 6 incoming with 500 stamina gives 2.1+4=6.1.
        double knock=Math.min(8.0D,Math.max(0.6D,incoming*0.35D+stamina/125.0D));
        Vec3 dir=attacker.m_20182_().m_82546_(p.m_20182_());
        // When m_165925_ of the offset is under 1e-6 there is no usable direction, so the reversed
        // look vector is used.
        if(dir.m_165925_()<1.0E-6)
            dir=p.m_20154_().m_82490_(-1.0D);
        attacker.m_147240_(knock,-dir.m_82541_().f_82479_,-dir.m_82541_().f_82481_);
        REFLECTING.remove(id);
    }

    @SubscribeEvent
    public static void tick(TickEvent.PlayerTickEvent ev){
        // Runs once per tick, in the END phase, on the server side only.
        if(ev.phase!=TickEvent.Phase.END||ev.player.m_9236_().f_46443_||!(ev.player instanceof ServerPlayer p))
            return;
        UUID id=p.m_20148_();
        AttributeInstance health=p.m_21051_(Attributes.f_22276_);
        if(!isFighter(p)){
            if(health!=null&&health.m_22111_(FIGHTER_HEALTH_MODIFIER_ID)!=null){
                float current=p.m_21223_();
                health.m_22120_(FIGHTER_HEALTH_MODIFIER_ID);
                // Health is read before the bonus is removed, then lowered by 20 but kept at 1 or
                // more: 30 becomes 10, 15 becomes 1.
                p.m_21153_(Math.min(p.m_21233_(),Math.max(current-FIGHTER_EXTRA_HEALTH,1.0F)));
                // The fighter's effects go with the bonus, once, so effects from potions or a
                // beacon stay on other players.
                p.m_21195_(MobEffects.f_19600_);
                p.m_21195_(MobEffects.f_19606_);
                p.m_21195_(MobEffects.f_19605_);
            }
            // Every map entry and the counter flag are dropped, so returning to the fighter later
            // starts fresh.
            p.m_146915_(false);
            RAGE.remove(id);
            COUNTER_END_TICK.remove(id);
            IMMUNITY_END_TICK.remove(id);
            releaseFistCharge(p);
            WALL_CLIMBING.remove(id);
            GLIDE_REQUESTED.remove(id);
            GLIDING.remove(id);
            return;
        }
        // Added only when missing, so health rises by 20 once, capped at the new maximum.
        if(health!=null&&health.m_22111_(FIGHTER_HEALTH_MODIFIER_ID)==null){
            health.m_22125_(new AttributeModifier(FIGHTER_HEALTH_MODIFIER_ID,"Hero of Mobius fighter bonus health",FIGHTER_EXTRA_HEALTH,AttributeModifier.Operation.ADDITION));
            p.m_21153_(Math.min(p.m_21233_(),p.m_21223_()+FIGHTER_EXTRA_HEALTH));
        }

        // 40-tick effects renewed every tick never run out while the player stays the fighter.
        p.m_7292_(new MobEffectInstance(MobEffects.f_19600_,40,4,true,false,true));
        p.m_7292_(new MobEffectInstance(MobEffects.f_19606_,40,2,true,false,true));
        p.m_7292_(new MobEffectInstance(MobEffects.f_19605_,40,2,true,false,true));

        // While m_20096_ is true all glide state is cleared; in the air an active glide is renewed
        // each tick.
        if(p.m_20096_()){
            GLIDE_REQUESTED.remove(id);
            GLIDING.remove(id);
            if(p.m_21255_())
                p.m_36321_();
        } else if(GLIDING.getOrDefault(id,false)){
            p.m_36320_();
        } else if(GLIDE_REQUESTED.remove(id)!=null&&p.m_20184_().m_165925_()>0.01D){
            p.m_36320_();
            GLIDING.put(id,true);
        }

        Integer end=COUNTER_END_TICK.get(id);
        // Expires the window and resets the flag.
        if(end!=null&&p.f_19797_>=end){
            COUNTER_END_TICK.remove(id);
            p.m_146915_(false);
        }
        Double charge=FIST_CHARGE_PROGRESS.get(id);
        if(charge!=null){
            // At 0 rage charge gains 1/150 per tick and fills in 150 ticks; at 500 rage 2/150 and
            // 75 ticks; capped at 1.
            double rageSpeed=1.0D+getRage(p)/(double)MAX_RAGE;
            charge=Math.min(1.0D,charge+rageSpeed/MAX_FIST_CHARGE_TICKS);
            FIST_CHARGE_PROGRESS.put(id,charge);
            // Motion scaled by 0.15 each tick nearly holds the player still while charging.
            p.m_20256_(p.m_20184_().m_82490_(0.15D));
            p.f_19789_=0.0F;
            p.f_19864_=true;
        }
        // While f_19862_ holds, the player falls no faster than 0.12 per tick; losing contact ends
        // the climb.
        if(WALL_CLIMBING.getOrDefault(id,false)&&p.f_19862_){
            Vec3 v=p.m_20184_();
            p.m_20334_(v.f_82479_,Math.max(v.f_82480_,-0.12D),v.f_82481_);
            p.f_19789_=0.0F;
        } else
            WALL_CLIMBING.remove(id);
    }

    private static boolean isFighter(ServerPlayer p){
        // Character 1 in persistent data marks the fighter.
        return p.getPersistentData().m_128451_("galvotix_character")==CHARACTER_FIGHTER;
    }
}
