// Stand-in for LWJGL's GLFW: the window's mouse buttons, which the console presses and releases.
package org.lwjgl.glfw;

import java.util.HashSet;
import java.util.Set;

/**
 * glfwGetMouseButton ignores the window handle and reports only buttons set through
 * setMouseButton, a method real GLFW lacks. Real GLFW reads the window's actual button state and
 * needs the library to be initialised.
 */
public final class GLFW {
    public static final int GLFW_RELEASE = 0;
    public static final int GLFW_PRESS = 1;
    public static final int GLFW_MOUSE_BUTTON_1 = 0;
    public static final int GLFW_MOUSE_BUTTON_2 = 1;
    public static final int GLFW_MOUSE_BUTTON_3 = 2;
    public static final int GLFW_MOUSE_BUTTON_LEFT = GLFW_MOUSE_BUTTON_1;
    public static final int GLFW_MOUSE_BUTTON_RIGHT = GLFW_MOUSE_BUTTON_2;
    public static final int GLFW_MOUSE_BUTTON_MIDDLE = GLFW_MOUSE_BUTTON_3;
    public static final int GLFW_KEY_SPACE = 32;
    public static final int GLFW_KEY_1 = 49;
    public static final int GLFW_KEY_2 = 50;
    public static final int GLFW_KEY_3 = 51;
    public static final int GLFW_KEY_4 = 52;
    public static final int GLFW_KEY_C = 67;
    public static final int GLFW_KEY_H = 72;
    public static final int GLFW_KEY_V = 86;
    public static final int GLFW_KEY_X = 88;
    public static final int GLFW_KEY_Z = 90;
    public static final int GLFW_KEY_ESCAPE = 256;
    public static final int GLFW_KEY_ENTER = 257;
    public static final int GLFW_KEY_RIGHT = 262;
    public static final int GLFW_KEY_LEFT = 263;
    public static final int GLFW_KEY_DOWN = 264;
    public static final int GLFW_KEY_UP = 265;
    public static final int GLFW_KEY_LEFT_SHIFT = 340;
    public static final int GLFW_KEY_LEFT_CONTROL = 341;

    private static final Set<Integer> HELD_BUTTONS = new HashSet<>();

    private GLFW() {}

    public static int glfwGetMouseButton(long window, int button) { return HELD_BUTTONS.contains(button) ? GLFW_PRESS : GLFW_RELEASE; }

    public static void setMouseButton(int button, boolean down) {
        if (down) HELD_BUTTONS.add(button);
        else HELD_BUTTONS.remove(button);
    }
}
