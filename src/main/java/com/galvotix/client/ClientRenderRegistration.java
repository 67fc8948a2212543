/*
 * Sets up client-only rendering on the mod event bus. During client setup it assigns a render
 * layer to the two monitor blocks, and when entity renderers are registered it binds the
 * floating-blocks entity type to FloatingBlocksRenderer.
 */
package com.galvotix.client;

import com.galvotix.entity.FloatingBlocksEntity;
import com.galvotix.registry.MonitorBlocks;

import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.RenderType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

@Mod.EventBusSubscriber(modid = "galvotix", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ClientRenderRegistration {
    
    private ClientRenderRegistration() {}
    
    @SubscribeEvent
    public static void clientSetup(FMLClientSetupEvent event) {
        // enqueueWork defers the layer assignments to the main thread instead of the parallel
        // setup thread the event arrives on.
        event.enqueueWork(() -> {
            // Make monitor blocks render properly
            ItemBlockRenderTypes.setRenderLayer(MonitorBlocks.BROKEN_MONITOR.get(), RenderType.m_110463_());
            ItemBlockRenderTypes.setRenderLayer(MonitorBlocks.RING_MONITOR.get(), RenderType.m_110463_());
        });
    }
    
    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // The constructor reference acts as the renderer factory, which Forge calls with an
        // EntityRendererProvider.Context each time it builds renderers.
        event.registerEntityRenderer(FloatingBlocksEntity.FLOATING_BLOCKS.get(), FloatingBlocksRenderer::new);
    }
}
