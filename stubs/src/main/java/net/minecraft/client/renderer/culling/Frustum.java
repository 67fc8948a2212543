// Stand-in for the Minecraft host: the view frustum (everything is in view).
package net.minecraft.client.renderer.culling;

public class Frustum {
}
