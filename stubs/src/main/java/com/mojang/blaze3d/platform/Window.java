// Stand-in for the Minecraft host: the game window (640 x 360 gui pixels).
package com.mojang.blaze3d.platform;

public final class Window {
    private final long handle = 1L;
    private final int guiScaledWidth;
    private final int guiScaledHeight;

    public Window(int guiScaledWidth, int guiScaledHeight) {
        this.guiScaledWidth = guiScaledWidth;
        this.guiScaledHeight = guiScaledHeight;
    }

    public long m_85439_() { return handle; }

    public int m_85445_() { return guiScaledWidth; }

    public int m_85446_() { return guiScaledHeight; }
}
