// Stand-in for the Minecraft host: a chat text with its styles.
package net.minecraft.network.chat;

import java.util.EnumSet;
import java.util.Set;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final String text;
    private final Set<ChatFormatting> styles = EnumSet.noneOf(ChatFormatting.class);

    MutableComponent(String text) { this.text = text; }

    public MutableComponent m_130940_(ChatFormatting format) {
        styles.add(format);
        return this;
    }

    public Set<ChatFormatting> styles() { return styles; }

    @Override public String getString() { return text; }

    /**
     * Gives just the text, unlike the real component's structural toString.
     */
    @Override public String toString() { return text; }
}
