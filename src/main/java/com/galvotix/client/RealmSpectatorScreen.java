/*
 * Draws a header over the game while the player views a realm entity, showing its name and
 * position. Escape and any other close return to the entity list. The constructor's coordinates
 * are a fallback for when the level holds no entity with the target id.
 */
package com.galvotix.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;

/** Header overlay shown while viewing an entity in the player's realm. */
public final class RealmSpectatorScreen extends Screen {
    /**
     * The entity is looked up by this id on every frame.
     */
    private final int targetId;
    private final double x;
    private final double y;
    private final double z;

    public RealmSpectatorScreen(int targetId, double x, double y, double z, float yaw, float pitch) {
        super(Component.m_237113_("Realm Entity View"));
        this.targetId = targetId;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partial) {
        Minecraft mc = Minecraft.m_91087_();
        // Without a player or level the screen tries to go back to the list; closeView does
        // nothing without a player, so this repeats each frame.
        if (mc.f_91074_ == null || mc.f_91073_ == null) {
            closeView();
            return;
        }

        g.m_280509_(0, 0, f_96543_, 38, 0x99000000);
        Entity target = mc.f_91073_.m_6815_(targetId);
        // Name and position come from the live entity when the level has it, otherwise from the
        // stored id and constructor values.
        String name = target == null ? "Entity #" + targetId : target.m_5446_().getString();
        double liveX = target == null ? this.x : target.m_20185_();
        double liveY = target == null ? this.y : target.m_20186_();
        double liveZ = target == null ? this.z : target.m_20189_();
        g.m_280137_(f_96547_, "REMOTE VIEW: " + name + "  •  " + String.format("%.2f, %.2f, %.2f", liveX, liveY, liveZ),
                f_96543_ / 2, 7, 0xFFFFFFFF);
        g.m_280137_(f_96547_, "The server is tracking this entity in your realm • Esc returns", f_96543_ / 2, 21,
                0xFFCCCCCC);
        super.m_88315_(g, mouseX, mouseY, partial);
    }

    /**
     * Opens a new RealmEntitiesScreen and then requests the entity list for it; nothing happens
     * without a player.
     */
    private void closeView() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ != null) {
            mc.m_91152_(new RealmEntitiesScreen());
            com.galvotix.network.ModNetwork.requestRealmEntities();
        }
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (keyCode == org.lwjgl.glfw.GLFW.GLFW_KEY_ESCAPE) {
            closeView();
            return true;
        }

        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    /**
     * Every close goes through closeView, so closing returns to the list instead of leaving no
     * screen open.
     */
    @Override
    public void m_7379_() {
        closeView();
    }
}
