/*
 * Keeps pending clan invitations in memory, at most one per invited player, keyed by that player's
 * UUID. invite checks the clan and the target, stores an Invite with a five-minute deadline and
 * sends the target clickable links that run /clan accept and /clan decline. accept and decline
 * then look the invite up again. Every lookup goes through getValidInvite, which drops expired
 * invites and invites whose clan is gone, so stale entries are removed only when touched. Callers
 * get a Result with a success flag and a message to show.
 */
package com.example.teammod;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.scores.PlayerTeam;

public final class ClanInviteManager {
    /**
     * 5 × 60 × 1000 = 300000 ms, which is five minutes.
     */
    private static final long INVITE_DURATION_MS = 5L * 60L * 1000L;
    /**
     * A static map shared by all calls and keyed by the invited player's UUID, so each player
     * holds at most one invite; the concurrent map allows reads and removals without extra
     * locking.
     */
    private static final Map<UUID, Invite> INVITES = new ConcurrentHashMap<>();

    private ClanInviteManager() {}

    /**
     * inviterIsAdmin is stored with the invite and later decides in accept whether the inviter
     * must still lead the clan.
     */
    public static Result invite(MinecraftServer server, ServerPlayer inviter, String clanName, String targetName, boolean inviterIsAdmin) {
        if (server == null || inviter == null) return Result.fail("Einladung konnte nicht gesendet werden.");
        TeamManager manager = TeamManager.get(server);
        // The clan must be registered with the TeamManager and also still exist as a scoreboard
        // team; if either is missing, the invite fails.
        PlayerTeam clan = manager.isClanRegistered(clanName) ? server.getScoreboard().getPlayerTeam(clanName) : null;
        if (clan == null) return Result.fail("Zenteria-Clan '" + clanName + "' existiert nicht.");

        // The target must be online because the invitation is delivered as a chat message right
        // away.
        ServerPlayer target = server.getPlayerList().getPlayerByName(targetName);
        if (target == null) return Result.fail("Der Spieler muss online sein, um eingeladen zu werden.");
        if (target.getUUID().equals(inviter.getUUID())) return Result.fail("Du kannst dich nicht selbst einladen.");

        // Any existing team blocks the invite; a team that is not a registered clan gets its own
        // message and is left untouched.
        if (target.getTeam() != null) {
            PlayerTeam current = target.getTeam();
            if (manager.isClanRegistered(current.getName())) {
                return Result.fail(target.getGameProfile().getName() + " ist bereits im Clan '" + current.getName() + "'.");
            }
            return Result.fail(target.getGameProfile().getName() + " ist einem technischen Team einer anderen Mod zugeordnet ('" + current.getName() + "'). Zenteria verändert dieses Team nicht.");
        }

        // An expired or orphaned old invite is removed inside this lookup, so it no longer blocks
        // a new one.
        Invite existing = getValidInvite(server, target.getUUID());
        if (existing != null) return Result.fail(target.getGameProfile().getName() + " hat bereits eine offene Clan-Einladung.");

        // The deadline is absolute: an invite sent at time t stays valid until t + 300000 ms.
        Invite invite = new Invite(clanName, inviter.getUUID(), inviter.getGameProfile().getName(), inviterIsAdmin, System.currentTimeMillis() + INVITE_DURATION_MS);
        INVITES.put(target.getUUID(), invite);

        MutableComponent inviteMessage = TeamText.zenteriaMessage("Du wurdest von " + invite.inviterName() + " in den Clan '" + clanName + "' eingeladen. ");
        // Clicking a link runs the accept or decline command as the clicking player, so the target
        // does not have to type anything.
        inviteMessage.append(Component.literal("[Annehmen]").withStyle(style -> style
                .withColor(ChatFormatting.GREEN)
                .withBold(true)
                .withUnderlined(true)
                .withClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/clan accept"))
                .withHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, Component.literal("Clan-Einladung annehmen")))))
                .append(Component.literal("  "))
                .append(Component.literal("[Ablehnen]").withStyle(style -> style
                .withColor(ChatFormatting.RED)
                .withBold(true)
                .withUnderlined(true)
                .withClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/clan decline"))
                .withHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, Component.literal("Clan-Einladung ablehnen")))))
                .append(Component.literal("  (5 Minuten gültig)").withStyle(ChatFormatting.GOLD));
        target.sendSystemMessage(inviteMessage);

        return Result.ok("Einladung an " + target.getGameProfile().getName() + " für Clan '" + clanName + "' gesendet.");
    }

    /**
     * Re-checks what invite checked, because things can change within five minutes: the target's
     * team, whether the clan exists and, for non-admin invites, whether the inviter still leads.
     */
    public static Result accept(MinecraftServer server, ServerPlayer target) {
        Invite invite = getValidInvite(server, target.getUUID());
        if (invite == null) return Result.fail("Du hast keine aktive Clan-Einladung.");

        TeamManager manager = TeamManager.get(server);
        // The invite is discarded if the target has joined any team in the meantime.
        if (target.getTeam() != null) {
            INVITES.remove(target.getUUID());
            PlayerTeam current = target.getTeam();
            if (manager.isClanRegistered(current.getName())) {
                return Result.fail("Du bist bereits im Clan '" + current.getName() + "'. Die Einladung wurde verworfen.");
            }
            return Result.fail("Du bist einem technischen Team einer anderen Mod zugeordnet ('" + current.getName() + "'). Zenteria verändert dieses Team nicht.");
        }

        PlayerTeam clan = manager.isClanRegistered(invite.clanName()) ? server.getScoreboard().getPlayerTeam(invite.clanName()) : null;
        if (clan == null) {
            INVITES.remove(target.getUUID());
            return Result.fail("Der eingeladene Clan existiert nicht mehr.");
        }
        // Admin invites skip this check. Other invites need the inviter to still be leader,
        // matched by UUID or by a non-blank leader name ignoring case, so either match keeps the
        // invite valid.
        if (!invite.inviterWasAdmin()) {
            UUID currentLeader = manager.getLeader(invite.clanName());
            String currentLeaderName = manager.getLeaderName(invite.clanName());
            boolean stillLeader = invite.inviterUuid().equals(currentLeader) || (!currentLeaderName.isBlank() && currentLeaderName.equalsIgnoreCase(invite.inviterName()));
            if (!stillLeader) {
                INVITES.remove(target.getUUID());
                return Result.fail("Diese Einladung ist nicht mehr gültig, weil der Clanleiter gewechselt hat.");
            }
        }

        // The player is added by profile name, and the invite is removed only after joining.
        server.getScoreboard().addPlayerToTeam(target.getGameProfile().getName(), clan);
        INVITES.remove(target.getUUID());

        // The inviter is told only if currently online; otherwise no notice is kept.
        ServerPlayer inviter = server.getPlayerList().getPlayer(invite.inviterUuid());
        if (inviter != null) {
            inviter.sendSystemMessage(TeamText.zenteriaMessage(target.getGameProfile().getName() + " hat die Einladung in Clan '" + invite.clanName() + "' angenommen."));
        }
        return Result.ok("Du bist dem Clan '" + invite.clanName() + "' beigetreten.");
    }

    /**
     * Only a valid invite can be declined; removing it lets the player be invited again right
     * away.
     */
    public static Result decline(MinecraftServer server, ServerPlayer target) {
        Invite invite = getValidInvite(server, target.getUUID());
        if (invite == null) return Result.fail("Du hast keine aktive Clan-Einladung.");
        INVITES.remove(target.getUUID());
        ServerPlayer inviter = server.getPlayerList().getPlayer(invite.inviterUuid());
        if (inviter != null) {
            inviter.sendSystemMessage(TeamText.zenteriaMessage(target.getGameProfile().getName() + " hat die Einladung in Clan '" + invite.clanName() + "' abgelehnt."));
        }
        return Result.ok("Einladung in Clan '" + invite.clanName() + "' abgelehnt.");
    }

    public static void removeInvitesForClan(String clanName) {
        // Drops every invite to the named clan, ignoring case and regardless of expiry.
        INVITES.entrySet().removeIf(entry -> entry.getValue().clanName().equalsIgnoreCase(clanName));
    }

    private static Invite getValidInvite(MinecraftServer server, UUID targetUuid) {
        Invite invite = INVITES.get(targetUuid);
        if (invite == null) return null;
        // An invite whose deadline equals the current millisecond still counts and lapses only
        // after that. The clan checks catch clans removed or unregistered after the invite was
        // sent.
        if (invite.expiresAt() < System.currentTimeMillis()
                || !TeamManager.get(server).isClanRegistered(invite.clanName())
                || server.getScoreboard().getPlayerTeam(invite.clanName()) == null) {
            INVITES.remove(targetUuid);
            return null;
        }
        return invite;
    }

    /**
     * The inviter's name is kept alongside the UUID for the messages and for the leader-name check
     * in accept.
     */
    private record Invite(String clanName, UUID inviterUuid, String inviterName, boolean inviterWasAdmin, long expiresAt) {}

    /**
     * ok and fail are shorthands that set the success flag.
     */
    public record Result(boolean success, String message) {
        public static Result ok(String message) { return new Result(true, message); }
        public static Result fail(String message) { return new Result(false, message); }
    }
}
