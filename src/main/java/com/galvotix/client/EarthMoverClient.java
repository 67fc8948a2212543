/*
 * Drives the Earth Mover and telekinesis abilities from the client. A key opens a three-column
 * menu that sets the mode, and each end-of-tick poll turns key and mouse state into packets sent
 * through ModNetwork. The menu writes selectedColumn and ripMode, which onClientTick reads, and an
 * active telekinesis hold blocks both the rip and hurl branches. setPreview is the inbound path:
 * it stores a serialized block list that the preview getters expose. Both key fields stay null
 * until registerKeys runs, and the tick guards on that.
 */
package com.galvotix.client;

import com.galvotix.network.ModNetwork;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.lwjgl.glfw.GLFW;

/**
 * Client-side handling for Earth Mover: mode menu, rip, hurl and telekinesis.
 */
@Mod.EventBusSubscriber(modid = "galvotix", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class EarthMoverClient {
    
    private EarthMoverClient() {}
    
    private static KeyMapping earthMoverKey;
    private static boolean ripMode = false;
    /**
     * Semicolon-separated entries exactly as passed to setPreview; an empty string means no
     * blocks.
     */
    private static String previewBlocks = "";
    private static boolean previewActive = false;
    private static int selectedColumn = -1; // -1 = none yet, 0 = left (Rip), 1 = middle (Hurl), 2 = right (None)
    /**
     * Mouse button state from the previous hurl tick, so each hurl action fires once on the press
     * edge rather than every tick while held.
     */
    private static boolean hurlRightWasDown = false;
    private static boolean hurlLeftWasDown = false;
    private static KeyMapping telekinesisKey;
    private static boolean telekinesisActive = false;
    private static double telekinesisDistance = 8.0; // Distance to hold objects
    private static boolean telekinesisLeftWasDown = false;
    private static boolean telekinesisRightWasDown = false;
    
    /**
     * Called from KeyRegistration.onRegisterKeys. It creates both mappings in the misc category
     * with H and X as defaults.
     */
    public static void registerKeys(RegisterKeyMappingsEvent event) {
        earthMoverKey = new KeyMapping("key.galvotix.earth_mover", GLFW.GLFW_KEY_H, "key.categories.misc");
        telekinesisKey = new KeyMapping("key.galvotix.telekinesis", GLFW.GLFW_KEY_X, "key.categories.misc");
        event.register(earthMoverKey);
        event.register(telekinesisKey);
    }
    
    /**
     * Stores both values as given; the tick also clears previewActive locally on release or
     * cancel.
     */
    public static void setPreview(String blocks, boolean active) {
        previewBlocks = blocks;
        previewActive = active;
    }
    
    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        Minecraft mc = Minecraft.m_91087_();
        // Acting only in the END phase means one poll per tick; the early return on a null
        // f_91074_ protects the later calls made on it.
        if (event.phase != TickEvent.Phase.END || mc.f_91074_ == null) {
            return;
        }
        
        // Handle Earth Mover menu
        if (earthMoverKey != null && earthMoverKey.m_90859_()) {
            // The key press is ignored unless CharacterHud reports Future as selected.
            if (CharacterHud.isFutureSelected()) {
                mc.m_91152_(new EarthMoverMenu());
            }
        }
        
        // Handle telekinesis (only when Future is active)
        boolean shouldBeActive = CharacterHud.isFutureSelected() && telekinesisKey != null && telekinesisKey.m_90857_() && mc.f_91080_ == null;
        // A state packet with action 0 goes out only on a change. For example, releasing the key
        // makes shouldBeActive false while telekinesisActive is still true, so exactly one false
        // packet is sent. Opening anything into f_91080_ also ends the hold.
        if (shouldBeActive != telekinesisActive) {
            telekinesisActive = shouldBeActive;
            // Send the state change
            ModNetwork.sendTelekinesis(telekinesisActive, 0, telekinesisDistance, 0.0);
        }
        
        // Send continuous telekinesis update while active
        if (telekinesisActive) {
            // This is sent every active tick, so on the tick the hold starts two true packets go
            // out.
            ModNetwork.sendTelekinesis(true, 0, telekinesisDistance, 0.0);
        }
        
        // Handle rip mode packet sending (only when not using telekinesis)
        if (selectedColumn != 2 && !telekinesisActive && ripMode && mc.f_91080_ == null) {
            // Reads the raw GLFW button from the window handle instead of a key mapping. The rip
            // request is sent every tick in rip mode, carrying the current down state whether it
            // is true or false.
            boolean down = GLFW.glfwGetMouseButton(mc.m_91268_().m_85439_(), GLFW.GLFW_MOUSE_BUTTON_RIGHT) == GLFW.GLFW_PRESS;
            ModNetwork.sendRipRequest(down);
            // Clearing previewActive here means the release request is sent once per release, not
            // on every tick the button stays up.
            if (!down && previewActive) {
                ModNetwork.sendReleaseRequest();
                previewActive = false;
            }
            // Sneak + right-click cancels/drops
            if (down && mc.f_91074_.m_6047_()) {
                // Sent on every tick both conditions hold, after that tick's rip request.
                ModNetwork.sendRipCancelRequest();
                previewActive = false;
            }
        } else if (selectedColumn == 1 && !telekinesisActive && !ripMode && mc.f_91080_ == null) {
            // Hurl right: RMB = collect nearest group
            boolean rmbDown = GLFW.glfwGetMouseButton(mc.m_91268_().m_85439_(), GLFW.GLFW_MOUSE_BUTTON_RIGHT) == GLFW.GLFW_PRESS;
            // Hurl left: LMB = throw collected pile (one packet per press)
            boolean lmbDown = GLFW.glfwGetMouseButton(mc.m_91268_().m_85439_(), GLFW.GLFW_MOUSE_BUTTON_LEFT) == GLFW.GLFW_PRESS;
            // Collect fires only on the up-to-down transition and sends a zero direction along
            // with the m_6047_ flag.
            if (rmbDown && !hurlRightWasDown) {
                ModNetwork.sendHurlAction(false, 0, 0, 0, mc.f_91074_.m_6047_());
            }
            if (lmbDown && !hurlLeftWasDown && mc.f_91074_ != null) {
                Vec3 look = mc.f_91074_.m_20154_();
                // The throw carries the three components of the m_20154_ vector as the direction.
                ModNetwork.sendHurlAction(true, look.f_82479_, look.f_82480_, look.f_82481_, mc.f_91074_.m_6047_());
            }
            // These are updated only inside the hurl branch, so they keep their last values while
            // another mode is active.
            hurlRightWasDown = rmbDown;
            hurlLeftWasDown = lmbDown;
        }
    }
    
    /**
     * Does nothing unless telekinesis is held; otherwise it sends action 2 with the same hold
     * distance.
     */
    public static void handleTelekinesisGrab() {
        if (!telekinesisActive) return;
        // Action 2 = grab
        ModNetwork.sendTelekinesis(true, 2, telekinesisDistance, 0.0);
    }
    
    public static boolean isTelekinesisActive() {
        return telekinesisActive;
    }
    
    public static boolean isPreviewActive() { return previewActive; }
    
    public static String getPreviewBlocks() { return previewBlocks; }
    
    public static int getPreviewBlockCount() {
        // The empty check is needed because "".split(";") returns one empty element. For example,
        // "a;b" counts 2 and "" counts 0, and "a;b;" also counts 2 because split drops trailing
        // empties.
        return previewBlocks.isEmpty() ? 0 : previewBlocks.split(";").length;
    }
    
    public static boolean isRipMode() { return ripMode; }
    
    /**
     * A centred panel with three 50-pixel columns whose colours show the current selection.
     * Picking a column writes the shared static mode fields directly.
     */
    private static final class EarthMoverMenu extends Screen {
        private EarthMoverMenu() {
            super(Component.m_237113_("Earth Mover"));
        }
        
        @Override
        public boolean m_7043_() { return false; }
        
        @Override
        public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
            super.m_280273_(g);
            int cx = this.f_96543_ / 2;
            int cy = this.f_96544_ / 2;
            // The outer panel spans cx±78 by cy±64. The columns run from cx-76 to cx-26, cx-25 to
            // cx+25 and cx+26 to cx+76, and the selected one is drawn in a brighter shade.
            g.m_280509_(cx - 78, cy - 64, cx + 78, cy + 64, 0xD0101828);
            g.m_280509_(cx - 76, cy - 62, cx - 26, cy + 62, selectedColumn == 0 ? 0xFF1A5C9F : 0xFF123B70);
            g.m_280509_(cx - 25, cy - 62, cx + 25, cy + 62, selectedColumn == 1 ? 0xFF69D9F2 : 0xFF55C9E9);
            g.m_280509_(cx + 26, cy - 62, cx + 76, cy + 62, selectedColumn == 2 ? 0xFF526071 : 0xFF303A4A);
            g.m_280137_(this.f_96547_, "Rip", cx - 51, cy - 4, 0xFFFFFFFF);
            g.m_280137_(this.f_96547_, "Hurl", cx, cy - 4, 0xFF061522);
            g.m_280137_(this.f_96547_, "None", cx + 51, cy - 4, 0xFFFFFFFF);
            g.m_280137_(this.f_96547_, "EARTH MOVER", cx, cy - 82, 0xFFFFFFFF);
            g.m_280137_(this.f_96547_, "Choose an option", cx, cy + 72, 0xFFFFFFFF);
            if (selectedColumn == 1) {
                g.m_280137_(this.f_96547_, "Right-click groups to select; left-click to hurl", cx, cy + 86, 0xFFFFFFFF);
            }
        }
        
        @Override
        public boolean m_6375_(double mx, double my, int button) {
            // Buttons other than the left are passed straight to the base screen.
            if (button != 0) return super.m_6375_(mx, my, button);
            int cx = this.f_96543_ / 2;
            int cy = this.f_96544_ / 2;
            int dx = (int) mx - cx;
            int dy = (int) my - cy;
            // The hit area is ±78 by ±62 around the centre. For example, a click at cx-30 gives
            // dx=-30 and selects Rip, while cx+26 is not above 26 and so selects Hurl. Only the
            // left column turns ripMode on.
            if (Math.abs(dx) <= 78 && Math.abs(dy) <= 62) {
                if (dx < -26) { selectedColumn = 0; ripMode = true; }
                else if (dx > 26) { selectedColumn = 2; ripMode = false; }
                else { selectedColumn = 1; ripMode = false; }
                // The left button that picked the column is still down, so Hurl must not take it
                // for a new press once the menu is closed.
                hurlLeftWasDown = true;
                // Setting the screen to null closes the menu right after the choice.
                Minecraft.m_91087_().m_91152_(null);
                return true;
            }
            return super.m_6375_(mx, my, button);
        }
        
        @Override
        public boolean m_7933_(int key, int scan, int mods) {
            // Escape closes the menu without changing the selection.
            if (key == GLFW.GLFW_KEY_ESCAPE) {
                Minecraft.m_91087_().m_91152_(null);
                return true;
            }
            return super.m_7933_(key, scan, mods);
        }
    }
}
