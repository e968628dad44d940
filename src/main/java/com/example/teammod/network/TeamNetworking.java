/*
 * Registers one client-to-server action packet and one server-to-client state packet, and answers
 * each handled action with a fresh state snapshot. handleAction trims and length-limits the three
 * strings, resolves the clan only if the manager has it registered, derives admin (permission
 * level 2) and leader rights, then runs one switch branch that changes the scoreboard team, the
 * TeamManager records or the invites. Failures become chat messages, not exceptions. sendState
 * builds a TeamGuiState from registered clans that still have a scoreboard team and sends it as
 * JSON, which a client passes to TeamClientHandler.
 */
package com.example.teammod.network;

import com.example.teammod.ClanInviteManager;
import com.example.teammod.TeamManager;
import com.example.teammod.TeamMod;
import com.example.teammod.TeamText;
import com.example.teammod.client.TeamClientHandler;
import com.mojang.authlib.GameProfile;

import java.util.Comparator;
import java.util.Objects;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Payload network layer.
 *
 * <p>The GUI sends one small action payload to the server. The server validates permissions,
 * performs the native Minecraft Team operation, writes the resulting GUI state as compact
 * JSON, and sends it back to the player.
 */
@EventBusSubscriber(modid = TeamMod.MODID, bus = EventBusSubscriber.Bus.MOD)
public final class TeamNetworking {
    private TeamNetworking() {}

    /**
     * Both payloads share the version string "1"; actions are registered only toward the server
     * and state only toward the client.
     */
    @SubscribeEvent
    public static void registerPayloads(RegisterPayloadHandlersEvent event) {
        PayloadRegistrar registrar = event.registrar("1");
        registrar.playToServer(TeamGuiActionPayload.TYPE, TeamGuiActionPayload.STREAM_CODEC, TeamNetworking::handleAction);
        registrar.playToClient(TeamGuiStatePayload.TYPE, TeamGuiStatePayload.STREAM_CODEC, TeamNetworking::handleState);
    }

    /**
     * Opening the GUI sends only a state push; there is no separate open packet.
     */
    public static void openGui(ServerPlayer player) {
        sendState(player);
    }

    /**
     * The snapshot is built for one viewer, because admin, canManage and isLeader depend on who
     * asks, so each player gets their own send.
     */
    public static void sendState(ServerPlayer player) {
        MinecraftServer server = player.getServer();
        // A player without a server gets nothing.
        if (server == null) return;
        TeamManager manager = TeamManager.get(server);
        TeamGuiState state = new TeamGuiState();
        state.admin = player.hasPermissions(2);
        // Names the manager still lists but whose scoreboard team is gone are dropped by the
        // nonNull filter; the rest are ordered case-insensitively, so "alpha" comes before
        // "Bravo".
        manager.getRegisteredClanNames().stream()
                .map(name -> server.getScoreboard().getPlayerTeam(name))
                .filter(Objects::nonNull)
                .sorted(Comparator.comparing(PlayerTeam::getName, String.CASE_INSENSITIVE_ORDER))
                .forEach(team -> {
                    TeamGuiState.TeamEntry entry = new TeamGuiState.TeamEntry();
                    entry.name = team.getName();
                    // Runs before the stored prefix is read back; a null or blank prefix still
                    // falls back to the clan name.
                    TeamText.ensureTeamPrefix(team, manager);
                    entry.prefix = manager.getPrefix(team.getName());
                    if (entry.prefix == null || entry.prefix.isBlank()) entry.prefix = team.getName();
                    entry.pvp = team.isAllowFriendlyFire();
                    entry.isLeader = manager.isLeader(team.getName(), player);
                    // Admins can manage every clan, other players only the clans they lead.
                    entry.canManage = state.admin || entry.isLeader;
                    entry.members.addAll(team.getPlayers());
                    entry.members.sort(String.CASE_INSENSITIVE_ORDER);
                    UUID leaderId = manager.getLeader(team.getName());
                    String storedLeaderName = manager.getLeaderName(team.getName());
                    // Leader name order: an online leader's live name (also remembered), else the
                    // stored name, else the UUID as text; with no UUID only a stored name is used,
                    // otherwise leader stays "".
                    if (leaderId != null) {
                        ServerPlayer onlineLeader = server.getPlayerList().getPlayer(leaderId);
                        if (onlineLeader != null) {
                            entry.leader = onlineLeader.getGameProfile().getName();
                            manager.rememberLeaderName(team.getName(), entry.leader);
                        } else if (!storedLeaderName.isBlank()) {
                            entry.leader = storedLeaderName;
                        } else {
                            entry.leader = leaderId.toString();
                        }
                    } else if (!storedLeaderName.isBlank()) {
                        entry.leader = storedLeaderName;
                    }
                    state.teams.add(entry);
                });
        // Sent even when no clans exist, giving an empty teams list.
        PacketDistributor.sendToPlayer(player, new TeamGuiStatePayload(state.toJson()));
    }

    private static void handleState(TeamGuiStatePayload payload, IPayloadContext context) {
        // Only a physical client forwards the JSON; on a dedicated server the packet is ignored.
        if (FMLEnvironment.dist == Dist.CLIENT) TeamClientHandler.handleState(payload.json());
    }

    private static void handleAction(TeamGuiActionPayload payload, IPayloadContext context) {
        // Packets that do not come from a server player are dropped without a reply.
        if (!(context.player() instanceof ServerPlayer player)) return;
        // Null becomes "" and each string is trimmed and cut to 32, 64 or 1024 characters, so no
        // later check sees null; an overlong action matches no case and falls to the default
        // branch.
        String action = safe(payload.action(), 32);
        String teamName = safe(payload.team(), 64);
        String value = safe(payload.value(), 1024);
        MinecraftServer server = player.getServer();
        if (server == null) return;
        Scoreboard scoreboard = server.getScoreboard();
        TeamManager manager = TeamManager.get(server);
        boolean admin = player.hasPermissions(2);
        // A name that is not a registered clan leaves team null even if a scoreboard team of that
        // name exists, so every branch that needs a clan answers with the not-found message.
        PlayerTeam team = (!teamName.isBlank() && manager.isClanRegistered(teamName)) ? scoreboard.getPlayerTeam(teamName) : null;
        boolean leader = team != null && manager.isLeader(teamName, player);
        boolean canManage = admin || leader;
        // Each failure uses break to leave the switch, so control still reaches sendState and the
        // GUI refreshes after failures as well as successes.
        switch (action) {
            case "refresh" -> {
                // Nur Status senden.
            }
            // The new name comes from value, not team; it must pass the name rule and must not
            // clash with any scoreboard team, registered or not, and the clan name becomes its
            // default prefix.
            case "create" -> {
                if (!admin) { returnFailure(player, "Nur Admins können Clans erstellen."); break; }
                if (!validTeamName(value)) { returnFailure(player, "Ungültiger Clanname."); break; }
                if (scoreboard.getPlayerTeam(value) != null) { returnFailure(player, "Dieser Clan existiert bereits."); break; }
                PlayerTeam created = scoreboard.addPlayerTeam(value);
                manager.registerClan(value);
                manager.setPrefix(value, value);
                created.setPlayerPrefix(TeamText.buildTeamPrefix(value, value));
                player.sendSystemMessage(TeamText.zenteriaMessage("Clan '" + value + "' erstellt."));
            }
            case "delete" -> {
                if (!admin) { returnFailure(player, "Nur Admins können Clans löschen."); break; }
                if (team == null) { returnFailure(player, "Clan nicht gefunden."); break; }
                // The scoreboard team is removed first, then the manager data, then pending
                // invites for that name.
                scoreboard.removePlayerTeam(team);
                manager.removeTeam(teamName);
                ClanInviteManager.removeInvitesForClan(teamName);
                player.sendSystemMessage(TeamText.zenteriaMessage("Clan '" + teamName + "' gelöscht."));
            }
            case "prefix" -> {
                if (!admin) { returnFailure(player, "Nur Admins können Clanname/Prefix und Farben ändern."); break; }
                if (team == null) { returnFailure(player, "Clan nicht gefunden."); break; }
                // An empty value resets the prefix to the clan name, e.g. "" on clan Wolves gives
                // prefix Wolves.
                String prefix = value.isBlank() ? teamName : value;
                manager.setPrefix(teamName, prefix);
                team.setPlayerPrefix(TeamText.buildTeamPrefix(prefix, teamName));
                player.sendSystemMessage(TeamText.zenteriaMessage("Prefix von '" + teamName + "' geändert."));
            }
            case "pvp" -> {
                if (!canManage) { returnFailure(player, "Nur Clanleiter oder Admins können Clan-PvP ändern."); break; }
                if (team == null) { returnFailure(player, "Clan nicht gefunden."); break; }
                // parseBoolean is true only for "true" in any letter case, so "yes" or "1" turns
                // friendly fire, shown as clan PvP, off.
                boolean enabled = Boolean.parseBoolean(value);
                team.setAllowFriendlyFire(enabled);
                player.sendSystemMessage(TeamText.zenteriaMessage("Clan-PvP ist jetzt " + (enabled ? "AN" : "AUS") + "."));
            }
            case "add" -> {
                // Only admins add directly; normal clan leaders must use invites.
                if (!admin) { returnFailure(player, "Direktes Hinzufügen ist nur für Admins erlaubt. Clanleiter müssen Spieler einladen."); break; }
                if (team == null) { returnFailure(player, "Clan nicht gefunden."); break; }
                if (!validPlayerName(value)) { returnFailure(player, "Ungültiger Spielername."); break; }
                // A scoreboard entry belongs to at most one team, and adding it elsewhere would
                // move it. Re-adding to the same team (exact name) is allowed.
                PlayerTeam existing = findTeamContainingPlayer(scoreboard, value);
                if (existing != null && !existing.getName().equals(teamName)) {
                    // Registered clans get a remove-first message; any other team is reported as
                    // belonging to another mod and left unchanged.
                    if (manager.isClanRegistered(existing.getName())) {
                        returnFailure(player, value + " ist bereits im Clan '" + existing.getName() + "'. Entferne ihn dort zuerst.");
                    } else {
                        returnFailure(player, value + " ist einem technischen Team einer anderen Mod zugeordnet ('" + existing.getName() + "'). Zenteria verändert dieses Team nicht.");
                    }
                    break;
                }
                // value is added as typed; unlike the leader branch it is not resolved to a player
                // profile.
                scoreboard.addPlayerToTeam(value, team);
                player.sendSystemMessage(TeamText.zenteriaMessage(value + " wurde administrativ zu '" + teamName + "' hinzugefügt."));
            }
            case "invite" -> {
                if (!canManage) { returnFailure(player, "Nur Clanleiter oder Admins können Spieler einladen."); break; }
                if (team == null) { returnFailure(player, "Clan nicht gefunden."); break; }
                if (!validPlayerName(value)) { returnFailure(player, "Ungültiger Spielername."); break; }
                // admin is passed through to the invite manager; either outcome is shown to the
                // sender as a chat message with the manager's text.
                ClanInviteManager.Result result = ClanInviteManager.invite(server, player, teamName, value, admin);
                if (result.success()) {
                    player.sendSystemMessage(TeamText.zenteriaMessage(result.message()));
                } else {
                    returnFailure(player, result.message());
                }
            }
            case "remove" -> {
                if (!canManage) { returnFailure(player, "Du darfst diesen Clan nicht verwalten."); break; }
                if (team == null) { returnFailure(player, "Clan nicht gefunden."); break; }
                // Membership is checked by exact, case-sensitive name, while the self-removal
                // check below ignores case.
                if (!team.getPlayers().contains(value)) { returnFailure(player, "Spieler ist nicht in diesem Clan."); break; }
                // A leader who is not an admin cannot remove themselves; admins can remove anyone,
                // including leaders.
                if (!admin && leader && player.getGameProfile().getName().equalsIgnoreCase(value)) {
                    returnFailure(player, "Als Clanleiter kannst du dich nicht selbst aus deinem Clan entfernen.");
                    break;
                }
                scoreboard.removePlayerFromTeam(value, team);
                player.sendSystemMessage(TeamText.zenteriaMessage(value + " wurde aus '" + teamName + "' entfernt."));
            }
            case "leader" -> {
                if (!admin) { returnFailure(player, "Nur Admins können Clanleiter setzen."); break; }
                if (team == null) { returnFailure(player, "Clan nicht gefunden."); break; }
                if (!validPlayerName(value)) { returnFailure(player, "Ungültiger Spielername."); break; }
                // Resolving a profile lets the leader be stored by UUID, and profile.getName()
                // rather than the typed value is used for the checks and the team entry.
                GameProfile profile = findProfile(server, value);
                if (profile == null) { returnFailure(player, "Spielerprofil nicht gefunden. Der Spieler sollte mindestens einmal auf dem Server gewesen sein."); break; }
                PlayerTeam existing = findTeamContainingPlayer(scoreboard, profile.getName());
                if (existing != null && !existing.getName().equals(teamName)) {
                    if (manager.isClanRegistered(existing.getName())) {
                        returnFailure(player, profile.getName() + " ist bereits im Clan '" + existing.getName() + "'. Entferne ihn dort zuerst.");
                    } else {
                        returnFailure(player, profile.getName() + " ist einem technischen Team einer anderen Mod zugeordnet ('" + existing.getName() + "'). Zenteria verändert dieses Team nicht.");
                    }
                    break;
                }
                // The leader is stored before joining the team; nothing here removes a previous
                // leader from the team.
                manager.setLeader(teamName, profile.getId(), profile.getName());
                scoreboard.addPlayerToTeam(profile.getName(), team);
                player.sendSystemMessage(TeamText.zenteriaMessage(profile.getName() + " ist jetzt Clanleiter von '" + teamName + "'."));
            }
            default -> { returnFailure(player, "Unbekannte GUI-Aktion."); }
        }
        sendState(player);
    }

    /**
     * Linear scan over all scoreboard teams that returns the first one holding the exact name, or
     * null if none does.
     */
    private static PlayerTeam findTeamContainingPlayer(Scoreboard scoreboard, String playerName) {
        for (PlayerTeam existing : scoreboard.getPlayerTeams()) {
            if (existing.getPlayers().contains(playerName)) return existing;
        }
        return null;
    }

    /**
     * Online players are checked first, then the server's profile cache; a missing cache, a
     * missing entry or any exception gives null, which the leader branch reports as profile not
     * found.
     */
    private static GameProfile findProfile(MinecraftServer server, String playerName) {
        ServerPlayer online = server.getPlayerList().getPlayerByName(playerName);
        if (online != null) return online.getGameProfile();
        try {
            if (server.getProfileCache() == null) return null;
            return server.getProfileCache().get(playerName).orElse(null);
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Failures reach the player only as chat messages; nothing is thrown and no extra packet is
     * sent.
     */
    private static void returnFailure(ServerPlayer player, String message) {
        player.sendSystemMessage(TeamText.zenteriaMessage(message));
    }

    /**
     * For example "  Wolves  " becomes "Wolves", and a 70-character team name is cut to its first
     * 64 characters.
     */
    private static String safe(String value, int maxLength) {
        if (value == null) return "";
        String clean = value.trim();
        return clean.length() <= maxLength ? clean : clean.substring(0, maxLength);
    }

    /**
     * Accepts 1 to 32 letters, digits, underscores, dots or hyphens; "Red Wolves" fails because of
     * the space.
     */
    private static boolean validTeamName(String value) {
        return value.matches("[A-Za-z0-9_.-]{1,32}");
    }

    /**
     * Accepts 1 to 16 letters, digits or underscores; "Steve_01" passes, "Steve-01" fails.
     */
    private static boolean validPlayerName(String value) {
        return value.matches("[A-Za-z0-9_]{1,16}");
    }
}
