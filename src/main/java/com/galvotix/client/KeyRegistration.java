/*
 * Registers every client key mapping on the mod event bus by handing the RegisterKeyMappingsEvent
 * to three ability classes in turn; each class creates and registers its own mappings.
 */
package com.galvotix.client;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "galvotix", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class KeyRegistration {
    
    private KeyRegistration() {}
    
    @SubscribeEvent
    public static void onRegisterKeys(RegisterKeyMappingsEvent event) {
        CharacterHud.registerKeys(event);
        EarthMoverClient.registerKeys(event);
        PlayfulGodClient.registerKeys(event);
    }
}
