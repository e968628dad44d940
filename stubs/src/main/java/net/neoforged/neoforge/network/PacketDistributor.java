// Stand-in for NeoForge's PacketDistributor. The example host has one client, which plays as the
// player the server last sent a payload to. A payload that fails on its way drops that player's
// connection, as in the game.
package net.neoforged.neoforge.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    private static ServerPlayer clientPlayer;

    private PacketDistributor() {}

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        clientPlayer = player;
        try {
            PayloadRegistrar.deliver(payload, false, player);
        } catch (RuntimeException e) {
            player.getServer().getPlayerList().remove(player);
            player.getServer().print(player.getGameProfile().getName() + " lost connection: Internal Exception: " + e.getMessage());
        }
    }

    public static void sendToServer(CustomPacketPayload payload) {
        if (clientPlayer == null) throw new IllegalStateException("The client is not connected to a server");
        PayloadRegistrar.deliver(payload, true, clientPlayer);
    }
}
