// Stand-in for the Minecraft host: input keys.
package com.mojang.blaze3d.platform;

import net.minecraft.network.chat.Component;

public final class InputConstants {
    private InputConstants() {}

    /**
     * Ignores the scan code; the host falls back to a scan-code key when the key code is unknown.
     */
    public static Key m_84827_(int keyCode, int scanCode) { return Type.KEYSYM.m_84895_(keyCode); }

    public enum Type {
        KEYSYM,
        MOUSE;

        public Key m_84895_(int code) { return new Key(this, code); }
    }

    public record Key(Type type, int m_84873_) {
        /** Letters and digits read as themselves; other keys by their name. */
        public Component m_84875_() {
            if (type == Type.MOUSE) return Component.m_237113_("Button " + (m_84873_ + 1));
            if (m_84873_ >= 'A' && m_84873_ <= 'Z' || m_84873_ >= '0' && m_84873_ <= '9') return Component.m_237113_(String.valueOf((char) m_84873_));
            return Component.m_237113_(switch (m_84873_) {
                case 32 -> "Space";
                case 256 -> "Escape";
                case 340 -> "Left Shift";
                case 341 -> "Left Control";
                default -> "Key " + m_84873_;
            });
        }
    }
}
