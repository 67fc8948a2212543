/*
 * Adds a damped sine wobble to the camera roll after trigger(). The roll is changed only inside
 * camera-angle events, and static state records the start time and how many events remain.
 */
package com.galvotix.client;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Brief camera roll shake after {@link #trigger()} is called.
 */
@Mod.EventBusSubscriber(
    modid = "galvotix",
    bus = Mod.EventBusSubscriber.Bus.FORGE,
    value = Dist.CLIENT
)
public final class LiftCameraShake {
    
    private static int ticksRemaining = 0;
    private static long startedAt = 0L;
    
    private LiftCameraShake() {}
    
    public static void trigger() {
        // The shake ends at whichever limit comes first: 10 camera-angle events or 0.5 s of
        // nanoTime. Calling trigger again restarts both limits.
        ticksRemaining = 10;
        startedAt = System.nanoTime();
    }
    
    @SubscribeEvent
    public static void onCameraSetup(ViewportEvent.ComputeCameraAngles event) {
        if (ticksRemaining <= 0) {
            return;
        }
        
        double elapsedSeconds = (System.nanoTime() - startedAt) / 1_000_000_000.0;
        if (elapsedSeconds > 0.5) {
            ticksRemaining = 0;
            return;
        }
        
        // Fast damped shake that fades within half a second.
        double fade = 1.0 - (elapsedSeconds / 0.5);
        // The amplitude is 0.8 and fades linearly. For example, at 0.25 s fade is 0.5, giving
        // sin(13.75)·0.4 ≈ 0.37.
        float shake = (float)(Math.sin(elapsedSeconds * 55.0) * 0.8 * fade);
        
        event.setRoll(event.getRoll() + shake);
        ticksRemaining--;
    }
}
