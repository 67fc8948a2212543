// Stand-in for the Minecraft host: the client side of the game protocol, which packets are addressed to.
package net.minecraft.network.protocol.game;

public interface ClientGamePacketListener {}
