// Stand-in for the Minecraft host: who runs a command; feedback goes to the chat.
package net.minecraft.commands;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;

public class CommandSourceStack {
    private final Consumer<Component> feedback;

    public CommandSourceStack(Consumer<Component> feedback) { this.feedback = feedback; }

    public void m_288197_(Supplier<Component> message, boolean broadcastToOps) { feedback.accept(message.get()); }
}
