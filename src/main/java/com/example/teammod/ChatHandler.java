/*
 * Replaces normal chat for members of registered clans. When such a player chats, the line is
 * rebuilt with the clan prefix and sent to every online player as a system message, and the normal
 * chat event is cancelled. Players without a team, or in a team the TeamManager does not report as
 * a registered clan, keep their unchanged chat.
 */
package com.example.teammod;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.scores.PlayerTeam;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.ServerChatEvent;

public class ChatHandler {

    @SubscribeEvent
    public void onServerChat(ServerChatEvent event) {
        ServerPlayer player = event.getPlayer();
        PlayerTeam team = player.getTeam();
        if (team == null) return;

        MinecraftServer server = player.getServer();
        if (server == null) return;

        // Nur Zenteria-Clans bekommen eigene Chat-Zeilen. Externe Teams bleiben unberührt.
        TeamManager manager = TeamManager.get(server);
        if (!manager.isClanRegistered(team.getName())) return;

        String prefix = manager.getPrefix(team.getName());
        // A missing or blank prefix falls back to the team name and is stored, so later messages
        // find it already set.
        if (prefix == null || prefix.isBlank()) {
            prefix = team.getName();
            manager.setPrefix(team.getName(), prefix);
        }

        MutableComponent prefixComponent = TeamText.buildTeamPrefix(prefix, team.getName());
        // Refreshes the scoreboard team's player prefix on every message; the copy keeps the team
        // and the chat line from sharing one mutable component.
        team.setPlayerPrefix(prefixComponent.copy());

/*
 * Global/System-Chat: Clanprefix, danach Spielername und Nachricht in Weiß,
 * getrennt durch ein graues ": ".
 */
        MutableComponent message = Component.empty()
                .append(prefixComponent.copy())
                .append(Component.literal(player.getGameProfile().getName()).withStyle(ChatFormatting.WHITE))
                .append(Component.literal(": ").withStyle(ChatFormatting.GRAY))
                .append(Component.literal(event.getRawText()).withStyle(ChatFormatting.WHITE));

        // Cancelling stops the normal chat line, so players see only the rebuilt one; each
        // recipient gets a separate copy.
        event.setCanceled(true);
        for (ServerPlayer recipient : server.getPlayerList().getPlayers()) {
            recipient.sendSystemMessage(message.copy());
        }
    }
}
