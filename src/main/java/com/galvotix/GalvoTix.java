/*
 * Wires the mod into Forge when it is built, and keeps three per-player persistent values across
 * death and login. The constructor hooks its own event handlers onto the Forge bus. It puts the
 * entity, block and item registers and the MonitorBlocks class on the mod bus, then sets up
 * networking. On a death respawn, only the three galvotix_ keys pass from the old player to the
 * new one. On login, the stored character id is forced into -1..5 and sent to the client.
 */
package com.galvotix;

import com.galvotix.entity.FloatingBlocksEntity;
import com.galvotix.network.ModNetwork;
import com.galvotix.registry.MonitorBlocks;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod(GalvoTix.MOD_ID)
public final class GalvoTix {
    public static final String MOD_ID = "galvotix";

    public GalvoTix() {
        // Needed so the two instance @SubscribeEvent methods below receive Forge events; without
        // it neither handler runs.
        MinecraftForge.EVENT_BUS.register(this);
        FloatingBlocksEntity.ENTITY_TYPES.register(FMLJavaModLoadingContext.get().getModEventBus());
        MonitorBlocks.BLOCKS.register(FMLJavaModLoadingContext.get().getModEventBus());
        MonitorBlocks.ITEMS.register(FMLJavaModLoadingContext.get().getModEventBus());
        FMLJavaModLoadingContext.get().getModEventBus().register(MonitorBlocks.class);
        ModNetwork.register();
    }

    @SubscribeEvent
    public void onPlayerClone(PlayerEvent.Clone event) {
        // Clones not caused by death are ignored, so this handler copies nothing in that case.
        if (event.isWasDeath()) {
            // Carry the mod's persistent player state over to the respawned player.
            event.getOriginal().getPersistentData().m_128431_().forEach(key -> {
                // Any other key in the old player's persistent data is left behind.
                if (key.equals("galvotix_character")
                        || key.equals("galvotix_fighter_rage")
                        || key.equals("galvotix_soul_count")) {
                    event.getEntity().getPersistentData().m_128365_(key,
                            event.getOriginal().getPersistentData().m_128423_(key).m_6426_());
                }
            });
        }
    }

    @SubscribeEvent
    public void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            CompoundTag data = player.getPersistentData();
            // Missing or out-of-range character ids fall back to -1 before syncing to the client.
            int character = data.m_128425_("galvotix_character", 3) ? data.m_128451_("galvotix_character") : -1;
            // For example a stored 7 or -4 becomes -1, while 0 through 5 pass unchanged.
            if (character < -1 || character > 5) {
                character = -1;
            }
            // Written back even when unchanged, so the tag holds an id in range before the client
            // is sent the state.
            data.m_128405_("galvotix_character", character);
            ModNetwork.sendCharacterState(player);
        }
    }
}
