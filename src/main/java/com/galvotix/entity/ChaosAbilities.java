/*
 * Runs four per-player toggleable abilities on the server: a shield, flight, a field that freezes
 * projectiles and fast entities, and a time anchor. Each ability is paid for from the
 * "galvotix_stamina" integer in the player's persistent data. All state sits in static maps keyed
 * by player UUID, except frozen entities, which are keyed by entity id and tagged with their
 * owner. toggle turns slots on and off, the attack event and the end-of-tick player event drive
 * the shield, flight and field, and spend deducts stamina. Whenever stamina falls to 10 or below,
 * disableAll tells the client each slot is off, restores saved flight flags and releases
 * everything the player froze. Players for whom m_7500_() is true pay no costs.
 */
package com.galvotix.entity;

import com.galvotix.network.ModNetwork;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

// Ranuras: 0 escudo, 1 vuelo, 2 campo que congela proyectiles y entidades rápidas, 3 ancla temporal.
@Mod.EventBusSubscriber(modid="galvotix",bus=Mod.EventBusSubscriber.Bus.FORGE)
public final class ChaosAbilities{
    /**
     * Active slots per player. toggle drops empty sets, but tick recreates an empty set for every
     * ticking player.
     */
    private static final Map<UUID,Set<Integer>> ACTIVE=new HashMap<>();
    /**
     * Position recorded when slot 3 turns on, and the destination when it turns off.
     */
    private static final Map<UUID,Vec3> TIME_ANCHORS=new HashMap<>();
    /**
     * Sub-point flight drain carried between ticks so small drains still add up.
     */
    private static final Map<UUID,Double> FLIGHT_DRAIN_FRACTIONS=new HashMap<>();
    private static final Map<UUID,Integer> SHIELD_DAMAGE=new HashMap<>();
    /**
     * Keyed by entity id, holding the owner plus the motion and rotation to restore on release.
     */
    private static final Map<Integer,FrozenEntity> FROZEN_PROJECTILES=new HashMap<>();
    /**
     * Per owner, a tick counter for each frozen entity, used to charge 2 stamina every 4 ticks.
     */
    private static final Map<UUID,Map<Integer,Integer>> FIELD_COST_TICKS=new HashMap<>();
    /**
     * Flight flags saved at activation; an entry here marks that flight has overridden the
     * player's flags.
     */
    private static final Map<UUID,Boolean> ORIGINAL_MAYFLY=new HashMap<>();
    private static final Map<UUID,Boolean> ORIGINAL_FLYING=new HashMap<>();
    private static final int MIN_ACTIVATION_ENERGY=100;
    private static final int AUTO_DISABLE_ENERGY=10;
    private ChaosAbilities(){}

    /**
     * A player with no entry gets an empty set, so the answer is false.
     */
    public static boolean isActive(ServerPlayer player,int slot){
        return ACTIVE.getOrDefault(player.m_20148_(),Set.of()).contains(slot);
    }

    public static boolean hasAnyActive(ServerPlayer player){
        return !ACTIVE.getOrDefault(player.m_20148_(),Set.of()).isEmpty();
    }

    public static void toggle(ServerPlayer player,int slot){
        // Slots outside 0–3 are ignored.
        if(slot<0||slot>3)return;
        UUID id=player.m_20148_();
        Set<Integer> abilities=ACTIVE.computeIfAbsent(id,ignored->new HashSet<>());
        if(abilities.contains(slot)){
            if(slot==3){
                Vec3 anchor=TIME_ANCHORS.get(id);
                // Without an anchor or 50 stamina, the whole toggle returns early and slot 3 stays
                // active.
                if(anchor==null ||(!player.m_7500_() && player.getPersistentData().m_128451_("galvotix_stamina")<50))return;
                // spend may turn everything off here, for example 55 stamina leaving 5. The
                // teleport below still uses the local anchor.
                if(!player.m_7500_())spend(player,50);
                player.m_6021_(anchor.f_82479_,anchor.f_82480_,anchor.f_82481_);player.f_19789_=0;TIME_ANCHORS.remove(id);
            }
            abilities.remove(slot);
            if(slot==1)restoreFlight(player);
            if(slot==0)SHIELD_DAMAGE.remove(id);
        } else {
            // Activating any slot needs at least 100 stamina, but costs nothing by itself.
            if(!player.m_7500_() && player.getPersistentData().m_128451_("galvotix_stamina")<MIN_ACTIVATION_ENERGY)return;
            // Saved before tickFlight starts overwriting the flags, so restoreFlight can put them
            // back.
            if(slot==1){ORIGINAL_MAYFLY.put(id,player.m_150110_().f_35936_);ORIGINAL_FLYING.put(id,player.m_150110_().f_35935_);}
            if(slot==3)TIME_ANCHORS.put(id,player.m_20182_());
            abilities.add(slot);
        }
        if(abilities.isEmpty())ACTIVE.remove(id);
    }

    /**
     * Clamps at 0, stores the value, syncs it to the client, then auto-disables. For example, 30
     * minus 25 leaves 5, which turns every ability off.
     */
    private static void spend(ServerPlayer player,int amount){
        int remaining=Math.max(0,player.getPersistentData().m_128451_("galvotix_stamina")-amount);
        player.getPersistentData().m_128405_("galvotix_stamina",remaining);
        ModNetwork.sendStamina(player,remaining);
        if(remaining<=AUTO_DISABLE_ENERGY && hasAnyActive(player))disableAll(player,ACTIVE.get(player.m_20148_()));
    }

    @SubscribeEvent
    public static void protect(LivingAttackEvent event){
        if(!(event.getEntity() instanceof ServerPlayer player) || !isActive(player,0))return;
        // Players exempt from costs are fully protected for free.
        if(player.m_7500_()){event.setCanceled(true);return;}
        int energy=player.getPersistentData().m_128451_("galvotix_stamina");
        // At 10 or below, this attack is still blocked, but every ability then turns off.
        if(energy<=AUTO_DISABLE_ENERGY){event.setCanceled(true);disableAll(player,ACTIVE.get(player.m_20148_()));ModNetwork.sendStamina(player,energy);return;}
        float damage=event.getAmount();
        // Cost is half the damage rounded up, with a minimum of 1. For example, 7 damage costs 4
        // and 0.4 damage costs 1.
        int cost=Math.max(1,(int)Math.ceil(damage*0.50D));
        // If paying would leave less than 10, the attack goes through, nothing is spent and the
        // shield stays on. For example, 15 stamina against a cost of 6 would leave 9, so the hit
        // lands.
        if(energy-cost<AUTO_DISABLE_ENERGY)return;
        event.setCanceled(true);spend(player,cost);
    }

    @SubscribeEvent
    public static void tick(TickEvent.PlayerTickEvent event){
        // Runs once per tick, after the player update, only on the server.
        if(event.phase!=TickEvent.Phase.END || event.player.m_9236_().f_46443_ || !(event.player instanceof ServerPlayer player))return;
        UUID id=player.m_20148_();
        Set<Integer> abilities=ACTIVE.computeIfAbsent(id,ignored->new HashSet<>());
        if(!player.m_7500_() && player.getPersistentData().m_128451_("galvotix_stamina")<=AUTO_DISABLE_ENERGY && !abilities.isEmpty())disableAll(player,abilities);
        // The else branch puts back flags still saved after slot 1 was cleared without restoring
        // them.
        if(abilities.contains(1))tickFlight(player);else if(ORIGINAL_MAYFLY.containsKey(id))restoreFlight(player);
        // Runs every tick while the field is off, so entities frozen by this player are freed
        // promptly.
        if(abilities.contains(2))tickProjectileField(player);else releaseAllForOwner(player);
    }



    /**
     * Entry point for other code; does nothing when no slot is active.
     */
    public static void disableAllForCounter(ServerPlayer player){
        Set<Integer> abilities=ACTIVE.get(player.m_20148_());
        if(abilities==null ||abilities.isEmpty())return;
        disableAll(player,abilities);
    }

    private static void disableAll(ServerPlayer player,Set<Integer> abilities){
        // Client notices go out for each slot before the set is cleared.
        for(int slot:abilities)ModNetwork.sendChaosState(player,slot,false);
        abilities.clear();
        TIME_ANCHORS.remove(player.m_20148_());
        FLIGHT_DRAIN_FRACTIONS.remove(player.m_20148_());
        restoreFlight(player);
        releaseAllForOwner(player);
    }

    private static void restoreFlight(ServerPlayer player){
        UUID id=player.m_20148_();
        // Only flags that flight saved are put back; without them flight never changed anything.
        if(!ORIGINAL_MAYFLY.containsKey(id))return;
        player.m_150110_().f_35936_=ORIGINAL_MAYFLY.getOrDefault(id,false);
        player.m_150110_().f_35935_=ORIGINAL_FLYING.getOrDefault(id,false);
        ORIGINAL_MAYFLY.remove(id);
        ORIGINAL_FLYING.remove(id);
        player.m_6885_();
    }

    private static void tickFlight(ServerPlayer player){
        UUID id=player.m_20148_();
        if(!player.m_7500_() && player.getPersistentData().m_128451_("galvotix_stamina")<=AUTO_DISABLE_ENERGY){
            // The set is non-null here, because this method runs only while slot 1 is in it.
            disableAll(player,ACTIVE.get(id));
            return;
        }
        player.m_150110_().f_35936_=true;
        player.m_150110_().m_35943_(0.06F);
        player.m_6885_();
        // Speed is measured before this tick's damping.
        double speed=player.m_20184_().m_82553_();
        // While flying, motion is scaled by 0.985 each tick.
        if(player.m_150110_().f_35935_)player.m_20256_(player.m_20184_().m_82490_(0.985D));
        if(!player.m_7500_() && player.m_150110_().f_35935_){
            // Drain is 0.10 plus 4 per unit of speed above 0.05. For example, 0.3 speed costs 1.1
            // per tick; at rest, 0.10 per tick costs one point every 10 ticks.
            double drain=0.10D+Math.max(0.0D,speed-0.05D)*4.0D;
            double accumulated=FLIGHT_DRAIN_FRACTIONS.getOrDefault(id,0.0D)+drain;
            int wholeDrain=(int)accumulated;
            FLIGHT_DRAIN_FRACTIONS.put(id,accumulated-wholeDrain);
            if(wholeDrain>0)spend(player,wholeDrain);
        }
    }

    private static void tickProjectileField(ServerPlayer player){
        // Iterates a copy, so removing entries from the live map inside the loop is allowed.
        for(var it=new HashMap<>(FROZEN_PROJECTILES).entrySet().iterator();it.hasNext();){
            var e=it.next();
            FrozenEntity frozen=e.getValue();
            if(!frozen.owner.equals(player.m_20148_()))continue;
            Entity entity=player.m_9236_().m_6815_(e.getKey());
            // Entities that are gone or dead are forgotten without restoring their motion.
            if(entity==null ||!entity.m_6084_()){FROZEN_PROJECTILES.remove(e.getKey());continue;}
            // Releases players, entities beyond 128 blocks (16384 is 128²) and everything once
            // stamina is under 2.
            if(entity instanceof Player || entity.m_20280_(player)>16384.0D || (!player.m_7500_() && player.getPersistentData().m_128451_("galvotix_stamina")<2)){
                release(entity,frozen);
                FROZEN_PROJECTILES.remove(e.getKey());
                Map<Integer,Integer> costs=FIELD_COST_TICKS.get(player.m_20148_());
                if(costs!=null)costs.remove(e.getKey());
                continue;
            }
            Map<Integer,Integer> costs=FIELD_COST_TICKS.computeIfAbsent(player.m_20148_(),ignored->new HashMap<>());
            int elapsed=costs.getOrDefault(entity.m_19879_(),0)+1;
            // The counter runs 1, 2, 3, then on the fourth tick resets to 0 and charges 2. So
            // three frozen entities cost 6 every 4 ticks.
            if(elapsed>=4){elapsed=0;if(!player.m_7500_())spend(player,2);}
            costs.put(entity.m_19879_(),elapsed);
        }
        AABB search=player.m_20191_().m_82400_(128.0D);
        for(Entity candidate:player.m_9236_().m_6249_(player,search,entity->entity.m_6084_() && !(entity instanceof Player))){
            double speedSquared=candidate.m_20184_().m_82556_();
            boolean projectile=candidate instanceof Projectile;
            // Non-projectiles must move at least 0.5 blocks per tick (0.25 squared) and be within
            // 128 blocks. Projectiles must be within 3 blocks (9 is 3²). Entities already frozen
            // are skipped.
            if((!projectile && speedSquared<0.25D) || candidate.m_20280_(player)>(projectile?9.0D:16384.0D) || FROZEN_PROJECTILES.containsKey(candidate.m_19879_()))continue;
            // Motion and rotation are saved before being zeroed so release can restore them.
            FROZEN_PROJECTILES.put(candidate.m_19879_(),new FrozenEntity(player.m_20148_(),candidate.m_20184_(),candidate.m_146908_(),candidate.m_146909_()));
            candidate.m_20256_(Vec3.f_82478_);candidate.f_19864_=true;
        }
        // Motion is zeroed every tick, so frozen entities stay put even if something pushes them.
        for(Map.Entry<Integer,FrozenEntity> e:FROZEN_PROJECTILES.entrySet()){
            if(!e.getValue().owner.equals(player.m_20148_()))continue;
            Entity entity=player.m_9236_().m_6815_(e.getKey());
            if(entity!=null){entity.m_20256_(Vec3.f_82478_);entity.f_19864_=true;}
        }
    }

    /**
     * Frees and forgets every record this player owns; records whose entity no longer resolves are
     * only dropped.
     */
    private static void releaseAllForOwner(ServerPlayer player){
        for(var e:new HashMap<>(FROZEN_PROJECTILES).entrySet()){
            if(!e.getValue().owner.equals(player.m_20148_()))continue;
            Entity entity=player.m_9236_().m_6815_(e.getKey());
            if(entity!=null)release(entity,e.getValue());
            FROZEN_PROJECTILES.remove(e.getKey());
            Map<Integer,Integer> costs=FIELD_COST_TICKS.get(player.m_20148_());
            if(costs!=null)costs.remove(e.getKey());
        }
    }

    private static void release(Entity entity,FrozenEntity frozen){
        // Restores the saved rotation and velocity.
        entity.m_146922_(frozen.yaw);entity.m_146926_(frozen.pitch);entity.m_20256_(frozen.velocity);entity.f_19812_=true;entity.f_19864_=true;
    }

    private record FrozenEntity(UUID owner,Vec3 velocity,float yaw,float pitch){}
}
