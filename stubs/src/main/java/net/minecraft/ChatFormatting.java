// Stand-in for the Minecraft host: text colours and styles.
package net.minecraft;

public enum ChatFormatting {
    AQUA,
    RED,
    BOLD
}
