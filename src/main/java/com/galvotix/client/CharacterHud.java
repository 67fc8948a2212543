/*
 * Keeps the client-side state and HUD for the mod's selectable characters. The chosen name,
 * stamina, speed, rage, rings and chaos toggles live in static fields, set locally by the
 * /character client command or from outside through the public setters. Each client tick, the
 * input handlers turn key presses into ModNetwork messages, and held abilities are sent only when
 * their held state changes. The player tick handler adjusts movement for the local player, and the
 * overlay renderer reads the same fields every frame. Until registerKeys runs, the key arrays hold
 * nulls, and each reader checks for them.
 */
package com.galvotix.client;

import com.galvotix.network.ModNetwork;
import com.mojang.blaze3d.platform.InputConstants;

import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.lwjgl.glfw.GLFW;

@Mod.EventBusSubscriber(modid = "galvotix", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class CharacterHud {
    /**
     * A name's index here is the id sent by sendCharacterSelection and accepted by
     * setCharacterState; selectedCharacter always holds one of these names or "None".
     */
    private static final String[] CHARACTER_NAMES = {"TheFuture", "TheFighter", "TheSpeedster", "TheTechnician", "ThePlayfulGod", "PerfectLifeform"};
    /**
     * Parallel to CHARACTER_NAMES index for index, used for the selection message and the centered
     * HUD title.
     */
    private static final String[] DISPLAY_NAMES = {"The Future", "The Fighter", "The Speedster", "The Technician", "The Playful God", "Perfect Lifeform"};
    /**
     * Filled by registerKeys; slot i also supplies the key label drawn on row i of the HUD ability
     * list.
     */
    private static final KeyMapping[] ABILITY_KEYS = new KeyMapping[4];
    /**
     * Pressing one of these while the chaos menu is open makes its index the selected chaos slot.
     */
    private static final KeyMapping[] CHAOS_SLOTS = new KeyMapping[4];
    private static KeyMapping chaosAbilityKey;
    /**
     * Always 0 to 3, indexing CHAOS_NAMES and CHAOS_ACTIVE; it is kept when the menu closes, so
     * reopening resumes on the same slot.
     */
    private static int selectedChaosSlot = 0;
    private static boolean chaosMenuOpen = false;
    /**
     * Written only through setChaosState, so the green tints show what that caller reports, not
     * the toggles this class sends.
     */
    private static final boolean[] CHAOS_ACTIVE = new boolean[4];
    private static final String[] CHAOS_NAMES = {"Chaos Shield", "Chaos Flight", "Projectile Field", "Time Field"};
    private static final int MAX_STAMINA = 1000;
    /**
     * Shown as the maximum instead of MAX_STAMINA whenever stamina exceeds MAX_STAMINA.
     */
    private static final int CREATIVE_STAMINA_LIMIT = 999999;
    private static String selectedCharacter = "None";
    private static int stamina = 0;
    private static double speedsterSpeed = 0.0;
    private static int fighterRage = 0;
    private static int playfulRings = 0;
    public static int getPlayfulRings() { return playfulRings; }
    /**
     * Negative counts are stored as 0.
     */
    public static void setPlayfulRings(int rings) { playfulRings = Math.max(0, rings); }
    /**
     * An index outside 0 to 5, such as -1, selects "None"; rage is clamped to 0..500, so 620
     * becomes 500 and -3 becomes 0.
     */
    public static void setCharacterState(int characterIndex, int rage) {
        selectedCharacter = characterIndex >= 0 && characterIndex < CHARACTER_NAMES.length ? CHARACTER_NAMES[characterIndex] : "None";
        fighterRage = Math.max(0, Math.min(500, rage));
    }
    /**
     * Applies the two-argument form first, then the ring count with its own clamp at 0.
     */
    public static void setCharacterState(int characterIndex, int rage, int rings) { setCharacterState(characterIndex, rage); setPlayfulRings(rings); }

    /**
     * Last held states reported to the server, compared each tick so a message goes out only on a
     * change.
     */
    private static boolean fistChargeDown = false;
    /**
     * Charge progress from 0 to 150, reset whenever the charge key's held state changes.
     */
    private static double fistChargeTicks = 0.0;
    private static boolean glideKeyDown = false;
    private static boolean wallClimbKeyDown = false;

    private CharacterHud() {
    }

    /**
     * Builds the four ability keys (Z, X, C, V), the four chaos slot keys (1 to 4) and the menu
     * key, registering each with the event so they appear under the mod's category.
     */
    public static void registerKeys(RegisterKeyMappingsEvent event) {
        int[] defaults = {GLFW.GLFW_KEY_Z, GLFW.GLFW_KEY_X, GLFW.GLFW_KEY_C, GLFW.GLFW_KEY_V};
        for (int i = 0; i < ABILITY_KEYS.length; i++) {
            ABILITY_KEYS[i] = new KeyMapping("key.galvotix.ability_slot_" + (i + 1),
                    InputConstants.Type.KEYSYM, defaults[i], "key.categories.galvotix");
            event.register(ABILITY_KEYS[i]);
        }
        int[] chaosDefaults = {GLFW.GLFW_KEY_1, GLFW.GLFW_KEY_2, GLFW.GLFW_KEY_3, GLFW.GLFW_KEY_4};
        for (int i = 0; i < CHAOS_SLOTS.length; i++) {
            CHAOS_SLOTS[i] = new KeyMapping("key.galvotix.chaos_slot_" + (i + 1),
                    InputConstants.Type.KEYSYM, chaosDefaults[i], "key.categories.galvotix");
            event.register(CHAOS_SLOTS[i]);
        }
        // Z is the default control-wheel key; players can rebind it in Controls.
        chaosAbilityKey = new KeyMapping("key.galvotix.chaos_ability_menu",
                InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_Z, "key.categories.galvotix");
        event.register(chaosAbilityKey);
    }

    @SubscribeEvent
    public static void onRegisterClientCommands(RegisterClientCommandsEvent event) {
        // A bare /character prints the choices; each literal child calls selectCharacter with the
        // matching CHARACTER_NAMES index, and None is handled inline.
        event.getDispatcher().register(Commands.m_82127_("character")
                .executes(context -> {
                    context.getSource().m_288197_(() ->
                            Component.m_237113_("Choose: TheFuture, TheFighter, TheSpeedster, TheTechnician, ThePlayfulGod, PerfectLifeform, or None"), false);
                    return 1;
                }).then(Commands.m_82127_("TheFuture").executes(context -> selectCharacter(0)))
                .then(Commands.m_82127_("TheFighter").executes(context -> selectCharacter(1)))
                .then(Commands.m_82127_("TheSpeedster").executes(context -> selectCharacter(2)))
                .then(Commands.m_82127_("TheTechnician").executes(context -> selectCharacter(3)))
                .then(Commands.m_82127_("ThePlayfulGod").executes(context -> selectCharacter(4)))
                .then(Commands.m_82127_("PerfectLifeform").executes(context -> selectCharacter(5)))
                .then(Commands.m_82127_("None").executes(context -> {
                    // Clearing sends -1 so the server hears of it too, and unlike selectCharacter
                    // it also zeroes rage and drops the local fist charge flag.
                    selectedCharacter = "None"; fighterRage = 0; fistChargeDown = false; ModNetwork.sendCharacterSelection(-1);
                    chaosMenuOpen = false; stamina = 0;
                    context.getSource().m_288197_(() -> Component.m_237113_("Character cleared."), false);
                    return 1;
                })));
    }

    public static boolean isFutureSelected() {
        return selectedCharacter.equals(CHARACTER_NAMES[0]);
    }

    public static boolean isSpeedsterSelected() {
        return selectedCharacter.equals(CHARACTER_NAMES[2]);
    }
    public static boolean isFighterSelected() { return selectedCharacter.equals(CHARACTER_NAMES[1]); }
    public static boolean isPlayfulGodSelected() { return selectedCharacter.equals(CHARACTER_NAMES[4]); }
    public static void setFighterRage(int rage) { fighterRage = Math.max(0, Math.min(500, rage)); }

    /**
     * Slots outside 0 to 3 are ignored.
     */
    public static void setChaosState(int slot, boolean active) { if (slot >= 0 && slot < CHAOS_ACTIVE.length) CHAOS_ACTIVE[slot] = active; }

    @SubscribeEvent
    public static void onChaosInput(TickEvent.ClientTickEvent event) {
        // Runs once per tick, at the END phase, and only while a local player exists.
        if (event.phase != TickEvent.Phase.END || Minecraft.m_91087_().f_91074_ == null) return;
        // Speedster: the first ability key requests a boost from the server.
        if (isSpeedsterSelected() && ABILITY_KEYS[0] != null && ABILITY_KEYS[0].m_90859_()) {
            ModNetwork.sendSpeedsterBoost();
        }
        // The Fighter's first key sends ability 0 on a press, and the second is a hold-to-charge
        // that counts only while f_91080_ is null; switching to any other character while charging
        // sends a release.
        if (isFighterSelected()) {
            if (ABILITY_KEYS[0] != null && ABILITY_KEYS[0].m_90859_()) ModNetwork.sendFighterAbility(0, true);
            boolean charging = ABILITY_KEYS[1] != null && ABILITY_KEYS[1].m_90857_() && Minecraft.m_91087_().f_91080_ == null;
            // A change in held state resets the count and sends ability 1 with the new state;
            // while still held, each tick adds 1 + rage/500, so at rage 250 the charge climbs 1.5
            // per tick and reaches 150 after 100 ticks.
            if (charging != fistChargeDown) {
                fistChargeDown = charging; fistChargeTicks = 0.0;
                ModNetwork.sendFighterAbility(1, charging);
            } else if (charging) {
                // Charge builds faster with more rage, capped at 150.
                fistChargeTicks = Math.min(150.0, fistChargeTicks + 1.0 + (fighterRage / 500.0));
            }
        } else if (fistChargeDown) { fistChargeDown = false; fistChargeTicks = 0.0; ModNetwork.sendFighterAbility(1, false); }
        // Everything below applies only to The Future.
        if (!isFutureSelected()) return;
        // Each press of the menu key flips the menu open or closed.
        if (chaosAbilityKey != null && chaosAbilityKey.m_90859_()) chaosMenuOpen = !chaosMenuOpen;
        if (chaosMenuOpen) {
            // If several slot keys register in one tick, the highest index wins.
            for (int i = 0; i < CHAOS_SLOTS.length; i++) if (CHAOS_SLOTS[i] != null && CHAOS_SLOTS[i].m_90859_()) selectedChaosSlot = i;
            // While the control wheel is open, each right-click press toggles the selected chaos ability once.
            if (GLFW.glfwGetMouseButton(Minecraft.m_91087_().m_91268_().m_85439_(), GLFW.GLFW_MOUSE_BUTTON_RIGHT) == GLFW.GLFW_PRESS && !rightClickLatched) {
                // The latch stops a held button from sending a toggle on every tick.
                rightClickLatched = true;
                ModNetwork.sendChaosToggle(selectedChaosSlot);
            }
            // The latch clears only once the button is read as not pressed, so the next toggle
            // needs a fresh press.
            if (GLFW.glfwGetMouseButton(Minecraft.m_91087_().m_91268_().m_85439_(), GLFW.GLFW_MOUSE_BUTTON_RIGHT) != GLFW.GLFW_PRESS) rightClickLatched = false;
        }
    }

    /**
     * Set when a right-click toggle is sent and cleared when the button is seen up, read only
     * while the chaos menu is open.
     */
    private static boolean rightClickLatched = false;

    @SubscribeEvent
    public static void cancelVanillaHotbar(InputEvent.MouseButton.Pre event) {
        // Cancels right-button presses while the menu is open so they do not reach normal
        // handling; the tick handler polls GLFW directly, so it still sees them.
        if (chaosMenuOpen && event.getButton() == GLFW.GLFW_MOUSE_BUTTON_RIGHT && event.getAction() == GLFW.GLFW_PRESS) event.setCanceled(true);
    }

    @SubscribeEvent
    public static void applySpeedsterClientStep(TickEvent.PlayerTickEvent event) {
        // Applies only to the local player, once per tick at END.
        if (event.phase != TickEvent.Phase.END || event.player != Minecraft.m_91087_().f_91074_) return;
        // Sets m_274367_ every tick to 2.0 for the Speedster and 0.6 otherwise, so changing
        // character takes effect on the next tick.
        event.player.m_274367_(isSpeedsterSelected() ? 2.0F : 0.6F);
        // Gliding counts as held only for the Fighter, with f_91080_ null and m_20096_ false.
        boolean glideDown = isFighterSelected() && ABILITY_KEYS[2] != null && ABILITY_KEYS[2].m_90857_() && Minecraft.m_91087_().f_91080_ == null && !event.player.m_20096_();
        // Fall flying is stopped only on the tick the glide key lets go, so an elytra flight is
        // left alone.
        if (glideDown != glideKeyDown) { glideKeyDown = glideDown; ModNetwork.sendFighterAbility(2, glideDown); if (!glideDown && event.player.m_21255_()) event.player.m_36321_(); }
        // While gliding is held, m_36320_ is called again every tick.
        if (glideDown) event.player.m_36320_();
        // Wall climb, unlike glide, does not need m_20096_ to be false to count as held, so its
        // message is sent even on the ground.
        boolean climbDown = isFighterSelected() && ABILITY_KEYS[3] != null && ABILITY_KEYS[3].m_90857_() && Minecraft.m_91087_().f_91080_ == null;
        if (climbDown != wallClimbKeyDown) { wallClimbKeyDown = climbDown; ModNetwork.sendFighterAbility(3, climbDown); }
        // Only the vertical velocity is raised to at least 0.28, keeping both horizontal parts;
        // falling at -0.5 becomes 0.28, while rising at 0.4 is left as is.
        if (climbDown && !event.player.m_20096_() && event.player.f_19862_) event.player.m_20334_(event.player.m_20184_().f_82479_, Math.max(event.player.m_20184_().f_82480_, 0.28D), event.player.m_20184_().f_82481_);
    }

    /**
     * Called only from the command tree with 0 to 5; rage is kept, stamina is zeroed and the
     * server is told before the aqua message is posted, and 1 is returned to the command
     * dispatcher.
     */
    private static int selectCharacter(int index) {
        selectedCharacter = CHARACTER_NAMES[index];
        ModNetwork.sendCharacterSelection(index);
        stamina = 0;
        // The chaos menu closes as it does for None, so it cannot keep taking right-clicks.
        chaosMenuOpen = false;
        Minecraft.m_91087_().f_91065_.m_93076_().m_93785_(Component.m_237113_("Character selected: " + DISPLAY_NAMES[index])
                .m_130940_(ChatFormatting.AQUA));
        return 1;
    }

    /**
     * Negative values are stored as 0.
     */
    public static void setStamina(int value) {
        stamina = Math.max(0, value);
    }

    /**
     * Negative speeds are stored as 0.0.
     */
    public static void setSpeed(double value) {
        speedsterSpeed = Math.max(0.0, value);
    }

    @SubscribeEvent
    public static void onRenderGui(RenderGuiOverlayEvent.Post event) {
        Minecraft minecraft = Minecraft.m_91087_();
        // Nothing is drawn until a local player exists.
        if (minecraft.f_91074_ == null) {
            return;
        }

        GuiGraphics graphics = event.getGuiGraphics();
        int screenWidth = minecraft.m_91268_().m_85445_();
        int screenHeight = minecraft.m_91268_().m_85446_();

        if (!selectedCharacter.equals("None")) {
            // Finds the display index by matching the stored name, then centers the bold title at
            // y 8.
            int characterIndex = -1;
            for (int i = 0; i < CHARACTER_NAMES.length; i++) {
                if (selectedCharacter.equals(CHARACTER_NAMES[i])) { characterIndex = i; }
            }
            if (characterIndex >= 0) {
                Component title = Component.m_237113_(DISPLAY_NAMES[characterIndex]).m_130940_(ChatFormatting.BOLD);
                graphics.m_280614_(minecraft.f_91062_, title, (screenWidth - minecraft.f_91062_.m_92852_(title)) / 2, 8, 0xFFFFFFFF, true);
            }
        }

        // The ring count is drawn at the top-left in red for The Playful God.
        if (isPlayfulGodSelected()) graphics.m_280614_(minecraft.f_91062_, Component.m_237113_("RED RINGS  " + playfulRings).m_130940_(ChatFormatting.BOLD), 10, 10, 0xFFFF4545, true);

        if (selectedCharacter.equals(CHARACTER_NAMES[2])) {
            // Locale.ROOT keeps a dot as the decimal mark on any system locale, so 12.34 shows as
            // "12.3 blocks/s".
            Component speedText = Component.m_237113_(String.format(Locale.ROOT, "%.1f blocks/s", speedsterSpeed));
            graphics.m_280653_(minecraft.f_91062_, speedText, screenWidth / 2, screenHeight / 2 - 4, 0xFFFFFFFF);
        }

        if (isFighterSelected()) {
            if (fistChargeDown && Minecraft.m_91087_().f_91080_ == null) {
                // The charge maps onto an exponential curve from 0 at no charge to 1 at 150 ticks;
                // half charge gives (e^2.5 - 1)/(e^5 - 1), about 0.076, so at rage 500 the label
                // reads about 38 damage, and 500 at full charge.
                double normalizedTime = fistChargeTicks / 150.0;
                double timeCharge = Math.expm1(5.0 * normalizedTime) / Math.expm1(5.0);
                double chargeDamage = fighterRage * timeCharge;
                double quality = Math.min(1.0, chargeDamage / 120.0);
                int centerX = screenWidth / 2;
                int cursorY = screenHeight / 2 + 12;
                String chargeLabel = (int)Math.round(chargeDamage) + " damage";
                int labelWidth = minecraft.f_91062_.m_92895_(chargeLabel);
                // A dark backdrop padded 3 pixels on each side sits behind the damage label.
                graphics.m_280509_(centerX - labelWidth / 2 - 3, cursorY - 2, centerX + labelWidth / 2 + 3, cursorY + 10, 0xB0000000);
                graphics.m_280653_(minecraft.f_91062_, Component.m_237113_(chargeLabel).m_130940_(ChatFormatting.BOLD), centerX, cursorY, 0xFFFFD54A);
            }
            int barX = 12, barY = (screenHeight - 122) / 2, barWidth = 12, barHeight = 122;
            // Integer math multiplies before dividing, so rage 250 fills 122 * 250 / 500 = 61
            // pixels up from the bottom of the bar.
            int filledHeight = barHeight * fighterRage / 500;
            graphics.m_280509_(barX, barY, barX + barWidth, barY + barHeight, 0xAA201010);
            graphics.m_280509_(barX + 2, barY + barHeight - filledHeight, barX + barWidth - 2, barY + barHeight, 0xFFFF4B1F);
            graphics.m_280614_(minecraft.f_91062_, Component.m_237113_("RAGE"), barX - 2, barY - 12, 0xFFFFFFFF, true);
            graphics.m_280614_(minecraft.f_91062_, Component.m_237113_(fighterRage + "/500"), barX + 16, barY + barHeight - 8, 0xFFFFFFFF, true);
        }

        if (selectedCharacter.equals(CHARACTER_NAMES[0])) {
            drawChaosMenu(graphics, screenWidth);
            // Above the normal cap, the creative limit is shown as the maximum.
            int staminaMax = stamina > MAX_STAMINA ? CREATIVE_STAMINA_LIMIT : MAX_STAMINA;
            Component staminaText = Component.m_237113_(stamina + "/" + staminaMax);
            int staminaX = screenWidth / 2 - minecraft.f_91062_.m_92852_(staminaText) / 2;
            int staminaY = screenHeight / 2 - 4;
            graphics.m_280614_(minecraft.f_91062_, staminaText, staminaX, staminaY, 0xFFFFFFFF, true);
            if (EarthMoverClient.isPreviewActive()) {
                // The cost shown is two per preview block, so 12 blocks display "Rip Cost: 24".
                int cost = EarthMoverClient.getPreviewBlockCount() * 2;
                graphics.m_280614_(minecraft.f_91062_, Component.m_237113_("Rip Cost: " + cost), screenWidth / 2 + 18, screenHeight / 2 + 8, 0xFFFF5555, true);
            }
        }

        // With no character chosen, the ability list below is skipped.
        if (selectedCharacter.equals("None")) {
            return;
        }

        int boxWidth = 126;
        int boxHeight = 14;
        int gap = 2;
        int visibleSlots = 4;
        // Four rows of 16 pixels stacked up from an 8-pixel bottom margin, so a height of 480
        // starts the list at y 408.
        int startY = screenHeight - (boxHeight + gap) * visibleSlots - 8;

        for (int i = 0; i < visibleSlots; i++) {
            int x = screenWidth - boxWidth - 6;
            int y = startY + i * (boxHeight + gap);
            // Picks row i's label per character; The Future's rows 2 and 3 show the first two
            // CHAOS_NAMES, and characters with no branch of their own (The Technician, Perfect
            // Lifeform) fall through to Earth Mover and Telekinesis.
            String abilityName = isSpeedsterSelected() ? (i == 0 ? "Boost" : "") : isFighterSelected() ? (i == 0 ? "Counter" : i == 1 ? "Fist of Fury" : i == 2 ? "Glide" : i == 3 ? "Wall Climb" : "") : isFutureSelected() ? (i < 2 ? (i == 0 ? "Earth Mover" : "Telekinesis") : CHAOS_NAMES[i - 2]) : isPlayfulGodSelected() ? (i == 0 ? "Transmute" : i == 1 ? "Weightless" : "") : (i == 0 ? "Earth Mover" : i == 1 ? "Telekinesis" : "");

            // Background tints are checked in this order and the first match wins, with the plain
            // dark fill as the fallback.
            if (i == 0 && isPlayfulGodSelected() && PlayfulGodClient.isTransmuting()) {
                graphics.m_280509_(x, y, x + boxWidth, y + boxHeight, 0xAA087D9C);
            } else if (i == 1 && isPlayfulGodSelected() && PlayfulGodClient.isWeightless()) {
                graphics.m_280509_(x, y, x + boxWidth, y + boxHeight, 0xAA9A2020);
            } else if (i == 1 && isFutureSelected() && EarthMoverClient.isTelekinesisActive()) {
                graphics.m_280509_(x, y, x + boxWidth, y + boxHeight, 0xAA087D9C);
            } else if (isFutureSelected() && i >= 2 && CHAOS_ACTIVE[i - 2]) {
                graphics.m_280509_(x, y, x + boxWidth, y + boxHeight, 0xAA178F78);
            } else {
                graphics.m_280509_(x, y, x + boxWidth, y + boxHeight, 0xA9182028);
            }
            graphics.m_280509_(x, y, x + 2, y + boxHeight, 0xFF36D6E7);

            // Labels come from ABILITY_KEYS, so a rebinding shows up at once, and "?" appears
            // before registration.
            Component keyLabel = ABILITY_KEYS[i] == null ? Component.m_237113_("?") : ABILITY_KEYS[i].getKey().m_84875_();
            graphics.m_280614_(minecraft.f_91062_, keyLabel, x + 7, y + 3, 0xFFFFFFFF, true);
            if (!abilityName.isEmpty()) {
                graphics.m_280614_(minecraft.f_91062_, Component.m_237113_(abilityName), x + 45, y + 3, 0xFFFFFFFF, true);
            }
        }
    }

    /**
     * Draws nothing while the menu is closed; otherwise four 112-pixel boxes with 4-pixel gaps
     * span 460 pixels centered at the top, so a width of 640 puts the first box at x 90.
     */
    private static void drawChaosMenu(GuiGraphics graphics, int screenWidth) {
        if (!chaosMenuOpen) return;
        int boxWidth = 112, gap = 4;
        int totalWidth = boxWidth * 4 + gap * 3;
        int startX = (screenWidth - totalWidth) / 2, top = 8;
        for (int i = 0; i < CHAOS_NAMES.length; i++) {
            int x = startX + i * (boxWidth + gap);
            // Active abilities get a green tint; the selected slot is highlighted.
            int color = CHAOS_ACTIVE[i] ? 0xFF178F78 : (i == selectedChaosSlot ? 0xFF365777 : 0xDD161D29);
            graphics.m_280509_(x, top, x + boxWidth, top + 30, color);
            graphics.m_280509_(x, top, x + boxWidth, top + 2, CHAOS_ACTIVE[i] ? 0xFF4AFFD1 : 0xFF35CDE5);
            graphics.m_280653_(Minecraft.m_91087_().f_91062_, Component.m_237113_((i + 1) + "  " + CHAOS_NAMES[i]), x + boxWidth / 2, top + 11, 0xFFFFFFFF);
        }
    }
}
