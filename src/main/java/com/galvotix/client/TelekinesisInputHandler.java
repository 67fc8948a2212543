/*
 * Forwards telekinesis input to the server, but only while the Future character is selected, a
 * player exists and telekinesis is active.
 */
package com.galvotix.client;

import com.galvotix.network.ModNetwork;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.lwjgl.glfw.GLFW;

/**
 * Client input while telekinesis is active: right clicks and scrolling
 * (which changes the hold distance) are forwarded to the server.
 */
@Mod.EventBusSubscriber(modid = "galvotix", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class TelekinesisInputHandler {
    /**
     * Hold distance kept on the client within 3..32; it starts at 8 and goes out with each
     * message.
     */
    private static double distance = 8.0;

    private TelekinesisInputHandler() {}

    @SubscribeEvent
    public static void onMouseInput(InputEvent.MouseButton.Pre event) {
        Minecraft mc = Minecraft.m_91087_();
        if (!CharacterHud.isFutureSelected() || mc.f_91074_ == null
                || !EarthMoverClient.isTelekinesisActive()) return;
        // A right press sends mode 2 with the current distance, and the press is not cancelled.
        if (event.getButton() == GLFW.GLFW_MOUSE_BUTTON_RIGHT
                && event.getAction() == GLFW.GLFW_PRESS) {
            ModNetwork.sendTelekinesis(true, 2, distance, 0.0);
        }
    }

    @SubscribeEvent
    public static void onScroll(InputEvent.MouseScrollingEvent event) {
        Minecraft mc = Minecraft.m_91087_();
        if (!CharacterHud.isFutureSelected() || mc.f_91074_ == null
                || !EarthMoverClient.isTelekinesisActive()) return;
        // Each scroll step moves 1.5, clamped: 8 with a delta of 2 becomes 11, and 31 with a delta
        // of 1 stops at 32. The scaled delta is sent as well, and the scroll is cancelled so the
        // game never sees it.
        distance = Math.max(3.0, Math.min(32.0, distance
                + event.getScrollDelta() * 1.5));
        ModNetwork.sendTelekinesis(true, 0, distance, event.getScrollDelta() * 1.5);
        event.setCanceled(true);
    }
}
