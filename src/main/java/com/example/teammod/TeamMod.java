/*
 * Mod entry point: the constructor subscribes this object and two handler objects to the NeoForge
 * game event bus, and both command sets are added whenever the server fires RegisterCommandsEvent.
 * On login it looks up the player's registered clan through TeamManager and sends a system message
 * pointing to /clan gui, but only to that clan's leader.
 */
package com.example.teammod;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.scores.PlayerTeam;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

@Mod(TeamMod.MODID)
public class TeamMod {

    public static final String MODID = "teammod";

    public TeamMod() {
        NeoForge.EVENT_BUS.register(this);
        NeoForge.EVENT_BUS.register(new ChatHandler());
        NeoForge.EVENT_BUS.register(new TeamCombatHandler());
    }

    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        TeamCommands.register(event.getDispatcher());
        ClanChatCommands.register(event.getDispatcher());
    }

    @SubscribeEvent
    public void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // TeamManager.get needs the server to reach the overworld's data storage.
            if (player.getServer() == null) return;
            TeamManager manager = TeamManager.get(player.getServer());
            PlayerTeam clan = manager.getPlayerClan(player);
            if (clan == null) return;
            // Uses the ServerPlayer overload, so a leader stored only by name is recognised too.
            if (manager.isLeader(clan.getName(), player)) {
                player.sendSystemMessage(TeamText.zenteriaMessage("Du bist Clanleiter. Verwende /clan gui um deinen Clan eingeschränkt zu verwalten."));
            }
        }
    }
}
