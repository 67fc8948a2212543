// Stand-in for the Minecraft host: the chat box, keeping every message.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class ChatComponent {
    private final List<Component> messages = new ArrayList<>();

    public void m_93785_(Component message) { messages.add(message); }

    public List<Component> messages() { return messages; }
}
