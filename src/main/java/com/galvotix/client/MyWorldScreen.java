/*
 * Presents the four My World choices as text and maps keys 1 to 4 to action codes 0 to 3. Codes 0
 * to 2 are sent through ModNetwork.sendMyWorldAction, while key 4 calls requestRealmEntities
 * instead. Only codes 0 and 1 close the screen.
 */
package com.galvotix.client;

import com.galvotix.network.ModNetwork;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

/**
 * Simple client screen offering My World options.
 */
public final class MyWorldScreen extends Screen {
    
    public MyWorldScreen() {
        super(Component.m_237113_("My World"));
    }
    
    @Override
    public boolean m_7043_() { return false; }
    
    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(g);
        g.m_280137_(this.f_96547_, "MY WORLD", this.f_96543_ / 2, this.f_96544_ / 2 - 72, 0xFFFF5555);
        g.m_280137_(this.f_96547_, "1  Alone", this.f_96543_ / 2, this.f_96544_ / 2 - 42, 0xFFFFFFFF);
        g.m_280137_(this.f_96547_, "2  Along with Me", this.f_96543_ / 2, this.f_96544_ / 2 - 18, 0xFFFFFFFF);
        g.m_280137_(this.f_96547_, "3  Build Anew", this.f_96543_ / 2, this.f_96544_ / 2 + 6, 0xFFFF6666);
        g.m_280137_(this.f_96547_, "4  Return", this.f_96543_ / 2, this.f_96544_ / 2 + 30, 0xFFFFFFFF);
        g.m_280137_(this.f_96547_, "Choose an option (Esc closes)", this.f_96543_ / 2, this.f_96544_ / 2 + 62, 0xFFAAAAAA);
        // The base render runs after the custom text is drawn.
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }
    
    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            Minecraft.m_91087_().m_91152_(null);
            return true;
        }
        // -1 marks a key that is not a menu choice, and such keys fall through to the base
        // handler.
        int action = -1;
        if (keyCode == GLFW.GLFW_KEY_1) action = 0;
        else if (keyCode == GLFW.GLFW_KEY_2) action = 1;
        else if (keyCode == GLFW.GLFW_KEY_3) action = 2;
        else if (keyCode == GLFW.GLFW_KEY_4) action = 3;
        if (action >= 0) {
            // Key 4 never sends action 3; it only makes the realm-entities request and keeps the
            // screen open.
            if (action == 3) {
                // Request realm entities from server
                ModNetwork.requestRealmEntities();
                return true;
            }
            ModNetwork.sendMyWorldAction(action);
            // Code 2 (Build Anew) is sent but leaves the screen open.
            if (action == 0 || action == 1) {
                Minecraft.m_91087_().m_91152_(null);
            }
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }
}
