/*
 * Runs a client-side transmute mode. A key toggles it: the player's rotation is saved, the pitch
 * value is set to -90, the server is told and a map screen opens. Each tick while transmuting with
 * no screen open, the living entity or block under the crosshair becomes the hover target. Holding
 * the right mouse button sends throttled move vectors built from the movement keys, and a left
 * click sends the hovered target to the server. The static fields are shared by the tick, mouse
 * and render handlers; finishLocalTransmute undoes what startTransmute set. Two more keys toggle a
 * weightless flag on the server and open MyWorldScreen.
 */
package com.galvotix.client;

import com.galvotix.network.ModNetwork;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.lwjgl.glfw.GLFW;

@Mod.EventBusSubscriber(
        modid = "galvotix",
        value = Dist.CLIENT,
        bus = Mod.EventBusSubscriber.Bus.FORGE
)
public final class PlayfulGodClient {

    /**
     * Created in registerKeys; clientTick checks each for null, so key handling does nothing
     * before registration.
     */
    private static KeyMapping transmuteKey;
    private static KeyMapping weightlessKey;
    private static KeyMapping myWorldKey;

    /**
     * True from startTransmute until finishLocalTransmute, and gates the mouse and render
     * handlers.
     */
    private static boolean transmuting = false;
    /**
     * Rotation held from startTransmute so that finishLocalTransmute can put it back.
     */
    private static float savedPitch;
    private static float savedYaw;
    /**
     * -1 means no entity is chosen; a left click on a hovered entity sets it, and each start
     * resets it.
     */
    private static int selectedEntityId = -1;
    private static long lastMoveSent;
    /**
     * Hover targets, rebuilt each tick by refreshTarget; at most one is non-null.
     */
    private static BlockPos highlightedBlock;
    private static Entity highlightedEntity;

    private PlayfulGodClient() {}

    public static boolean isTransmuting() { return transmuting; }
    /**
     * Binds Z, X and V by default under one shared category.
     */
    @SubscribeEvent
    public static void registerKeys(RegisterKeyMappingsEvent event) {
        transmuteKey = new KeyMapping(
                "key.galvotix.transmute",
                InputConstants.Type.KEYSYM,
                GLFW.GLFW_KEY_Z,
                "key.categories.galvotix"
        );
        event.register(transmuteKey);

        weightlessKey = new KeyMapping(
                "key.galvotix.weightless",
                InputConstants.Type.KEYSYM,
                GLFW.GLFW_KEY_X,
                "key.categories.galvotix"
        );
        event.register(weightlessKey);

        myWorldKey = new KeyMapping(
                "key.galvotix.my_world",
                InputConstants.Type.KEYSYM,
                GLFW.GLFW_KEY_V,
                "key.categories.galvotix"
        );
        event.register(myWorldKey);
    }

    @SubscribeEvent
    public static void clientTick(TickEvent.ClientTickEvent event) {

        // Only the END phase runs, so the work happens once per tick.
        if (event.phase != TickEvent.Phase.END) return;

        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        if (player == null || mc.f_91073_ == null) return;
        // Switching away from the Playful God character turns weightless off, telling the server,
        // and stops an active transmute, so neither outlives the selection.
        if (!CharacterHud.isPlayfulGodSelected()) {
            if (weightless) {
                weightless = false;
                ModNetwork.sendPlayfulGodWeightless(false);
            }
            if (transmuting) {
                stopTransmute();
            }
            return;
        }

        // Each key acts on a press as a toggle; transmute stops through stopTransmute, so the
        // server is told.
        if (transmuteKey != null && transmuteKey.m_90859_()) {
            if (transmuting) stopTransmute();
            else startTransmute();
        }
        // MyWorldScreen opens only when no other screen is showing.
        if (myWorldKey != null && myWorldKey.m_90859_() && mc.f_91080_ == null) {
            mc.m_91152_(new MyWorldScreen());
        }
        if (weightlessKey != null && weightlessKey.m_90859_()) {
            weightless = !weightless;
            ModNetwork.sendPlayfulGodWeightless(weightless);
        }
        // Targeting and movement run only while transmuting with no screen open, so the map screen
        // opened by startTransmute holds them off.
        if (!transmuting || mc.f_91080_ != null) return;

        refreshTarget(mc, player);

        // The right button is polled from the window, because mouseInput cancels right presses
        // before they reach the game.
        boolean rightCameraDrag = GLFW.glfwGetMouseButton(
                mc.m_91268_().m_85439_(),
                GLFW.GLFW_MOUSE_BUTTON_2
        ) == GLFW.GLFW_PRESS;

        if (rightCameraDrag) {
            long now = System.nanoTime();
            // 50_000_000 ns is 50 ms, so at most one move packet goes out per 50 ms, about 20 per
            // second.
            if (now - lastMoveSent >= 50_000_000L) {
                lastMoveSent = now;
                Vec3 look = player.m_20154_();
                // Each axis is -1, 0 or 1 from a pair of opposing keys, and 0 when both or neither
                // are held.
                double forward = (mc.f_91066_.f_92085_.m_90857_() ? 1 : 0)
                               - (mc.f_91066_.f_92087_.m_90857_() ? 1 : 0);
                double strafe  = (mc.f_91066_.f_92088_.m_90857_() ? 1 : 0)
                               - (mc.f_91066_.f_92086_.m_90857_() ? 1 : 0);
                double vertical = (mc.f_91066_.f_92089_.m_90857_() ? 1 : 0)
                                - (mc.f_91066_.f_92090_.m_90857_() ? 1 : 0);

                Vec3 forwardXz = new Vec3(look.f_82479_, 0, look.f_82481_);
                // Normalised only when the m_82556_ value is above 1.0E-5; otherwise the near-zero
                // vector is kept as it is.
                if (forwardXz.m_82556_() > 1.0E-5D) {
                    forwardXz = forwardXz.m_82541_();
                }

                // Turns the horizontal forward vector a quarter turn: (x,0,z) becomes (-z,0,x), so
                // (1,0,0) gives (0,0,1).
                Vec3 right = new Vec3(-forwardXz.f_82481_, 0, forwardXz.f_82479_);
                // With forwardXz (1,0,0) and forward, strafe and vertical all 1, the sum is
                // (1,1,1), which is sent as (1.5,1.5,1.5).
                Vec3 move = forwardXz.m_82490_(forward)
                        .m_82549_(right.m_82490_(strafe))
                        .m_82520_(0, vertical, 0)
                        .m_82490_(1.5D);

                ModNetwork.sendPlayfulGodMove(move.f_82479_, move.f_82480_, move.f_82481_);
            }
        }
    }

    @SubscribeEvent
    public static void mouseInput(InputEvent.MouseButton.Pre event) {
        Minecraft mc = Minecraft.m_91087_();

        // Acts only while transmuting with a player present; presses made while TransmuteMapScreen
        // is open pass through to it.
        if (!transmuting || mc.f_91074_ == null) return;
        if (event.getAction() != GLFW.GLFW_PRESS || mc.f_91080_ instanceof TransmuteMapScreen) return;

        if (event.getButton() == GLFW.GLFW_MOUSE_BUTTON_RIGHT) {
            // While transmuting the right button drives the movement in clientTick
            // and must not reach the game.
            event.setCanceled(true);
            return;
        }

        if (event.getButton() != GLFW.GLFW_MOUSE_BUTTON_LEFT) return;

        // The left press is cancelled, so it selects instead of reaching the game.
        event.setCanceled(true);

        // An entity hover wins over a block hover. An entity pick keeps transmute running, while a
        // block pick ends local transmute without the transmute-off message that stopTransmute
        // sends.
        if (highlightedEntity != null) {
            selectedEntityId = highlightedEntity.m_19879_();
            ModNetwork.sendPlayfulGodSelect(true, selectedEntityId, 0,0,0);
        } else if (highlightedBlock != null) {

            ModNetwork.sendPlayfulGodSelect(false, -1,
                    highlightedBlock.m_123341_(),
                    highlightedBlock.m_123342_(),
                    highlightedBlock.m_123343_());
                finishLocalTransmute();
        }
    }

    /**
     * Saves the rotation, clears the old selection and sets the flags that finishLocalTransmute
     * clears. It then tells the server and opens the map screen.
     */
    private static void startTransmute() {

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;

        transmuting = true;

        savedPitch = mc.f_91074_.m_146909_();
        savedYaw   = mc.f_91074_.m_146908_();

        selectedEntityId = -1;

        mc.f_91074_.m_146926_(-90f);
        mc.f_91074_.m_20256_(Vec3.f_82478_);
        mc.f_91074_.m_20242_(true);
        mc.f_91074_.m_6842_(true);
        mc.f_91066_.f_92096_.m_7249_(false);

        ModNetwork.sendPlayfulGodTransmute(true);

        mc.m_91152_(new TransmuteMapScreen());
    }

    /**
     * Map-screen exit that also tells the server that transmute is off.
     */
    public static void stopFromMap() {

        stopTransmute();
    }

    /**
     * Map-screen exit that only resets local state and sends no message.
     */
    public static void finishFromMap() {
        finishLocalTransmute();
    }

    private static void stopTransmute() {
        ModNetwork.sendPlayfulGodTransmute(false);
        finishLocalTransmute();
    }

    /**
     * The flag and the targets are cleared even without a player; only the restore of the rotation
     * and flags needs one.
     */
    private static void finishLocalTransmute() {

        Minecraft mc = Minecraft.m_91087_();

        transmuting = false;
        highlightedBlock = null;
        // renderSelection stops with transmute, so the glow it set is taken off here.
        if (highlightedEntity != null) highlightedEntity.m_146915_(false);
        // Looks the selected entity up by id, which gives null when there is no level or the
        // entity is gone.
        Entity selected = selectedEntityId >= 0 && mc.f_91073_ != null ? mc.f_91073_.m_6815_(selectedEntityId) : null;
        if (selected != null) selected.m_146915_(false);
        highlightedEntity = null;

        if (mc.f_91074_ != null) {
            mc.f_91074_.m_146926_(savedPitch);
            mc.f_91074_.m_146922_(savedYaw);
            mc.f_91074_.m_20242_(false);
            mc.f_91074_.m_6842_(false);
        }
    }

    /**
     * Runs every tick while transmuting, so the hover always follows the current crosshair hit.
     */
    private static void refreshTarget(Minecraft mc, LocalPlayer player){
        highlightedBlock = null;
        // The glow goes with the hover; renderSelection sets it again while still hovered.
        if (highlightedEntity != null) highlightedEntity.m_146915_(false);
        highlightedEntity = null;

        HitResult hit = mc.f_91077_;

        // Only living entities other than the player can be hovered, and block hits count only
        // when their type is BLOCK; any other hit leaves both targets null.
        if (hit instanceof EntityHitResult ehr
                && ehr.m_82443_() instanceof LivingEntity le
                && le != player) {
            highlightedEntity = le;
        } else if (hit instanceof BlockHitResult bhr && hit.m_6662_() == HitResult.Type.BLOCK) {
            highlightedBlock = bhr.m_82425_();
        }
    }

    /**
     * Each frame, draws the block outline and sets the glow on the hovered and selected entities;
     * refreshTarget and finishLocalTransmute take the glow off again.
     */
    @SubscribeEvent
    public static void renderSelection(RenderLevelStageEvent event) {

        if (!transmuting || event.getStage() !=
                RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) return;

        if (Minecraft.m_91087_().f_91073_ == null) return;

        if (highlightedBlock != null)
            BlockPreviewRenderer.renderOutline(
                    event,
                    highlightedBlock,
                    0.25f,
                    0.9f,
                    1f,
                    0.9f
            );

        if (highlightedEntity != null) highlightedEntity.m_146915_(true);


            Entity selected = selectedEntityId >= 0
                    ? Minecraft.m_91087_().f_91073_.m_6815_(selectedEntityId)
                    : null;

            if (selected != null) selected.m_146915_(true);

    }

    /**
     * Toggled by the weightless key and cleared when the character is deselected, and each change
     * is sent to the server.
     */
    private static boolean weightless;

    public static boolean isWeightless() {
        return weightless;
    }
}
