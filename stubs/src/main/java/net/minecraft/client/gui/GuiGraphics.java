// Stand-in for the Minecraft host: gui drawing, recorded into the frame.
package net.minecraft.client.gui;

import net.minecraft.client.renderer.FrameRecord;
import net.minecraft.network.chat.Component;

public class GuiGraphics {
    private final FrameRecord frame;

    public GuiGraphics(FrameRecord frame) { this.frame = frame; }

    /**
     * Only the first corner and colour are kept; the host fills the rectangle.
     */
    public void m_280509_(int x1, int y1, int x2, int y2, int color) { frame.fills.add(x1 + "," + y1 + ": " + String.format("#%08x", color)); }

    /**
     * Colour is dropped.
     */
    public int m_280488_(Font font, String text, int x, int y, int color) {
        frame.texts.add(x + "," + y + ": " + text);
        return x + font.m_92895_(text);
    }

    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) { return m_280488_(font, text.getString(), x, y, color); }

    public void m_280137_(Font font, String text, int centerX, int y, int color) { m_280488_(font, text, centerX - font.m_92895_(text) / 2, y, color); }

    public void m_280653_(Font font, Component text, int centerX, int y, int color) { m_280137_(font, text.getString(), centerX, y, color); }
}
