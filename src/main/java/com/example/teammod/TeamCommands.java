/*
 * Registers the clan command tree under three root aliases and implements each subcommand as a
 * handler. Each handler reads its Brigadier arguments, checks permission, acts on the server
 * scoreboard and the per-server TeamManager, and reports through TeamText messages. A clan counts
 * only when a scoreboard team exists and the manager has registered its name. getRegisteredClan
 * and ensurePlayerCanJoinClan keep lookups and membership changes away from scoreboard teams the
 * manager does not know. Operator-only actions need permission level 2, while invite, remove and
 * PvP also accept the clan's leader through checkAdminOrLeader. Invitations are delegated to
 * ClanInviteManager and the GUI to TeamNetworking.
 */
package com.example.teammod;

import com.example.teammod.network.TeamNetworking;
import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Collection;
import java.util.List;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.GameProfileArgument;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;

/**
 * Stateless: every member is static, and each handler fetches the scoreboard and TeamManager from
 * the server again, so nothing is cached between commands.
 */
public class TeamCommands {

    /**
     * buildRoot runs once per alias, so /clan, /clans and /cl each get their own full copy of the
     * tree rather than a redirect, and any change to buildRoot applies to all three.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(buildRoot("clan"));
        dispatcher.register(buildRoot("clans"));
        dispatcher.register(buildRoot("cl"));
    }

    private static LiteralArgumentBuilder<CommandSourceStack> buildRoot(String rootName) {
        // Brigadier prefers a literal child that matches the next word over an argument sibling,
        // so words such as list, info, pvp or gui always pick their fixed subcommand, and the
        // trailing name branch only receives other words. Several routes share one handler, so
        // every route keeps the argument ids name, player and prefix that the handlers read back.
        // word() takes one unquoted token without spaces, while greedyString() consumes the rest
        // of the line, which is why prefix is always the last argument.
        return Commands.literal(rootName)
                // /clan gui
                .then(Commands.literal("gui")
                        .executes(TeamCommands::openGui))
                .then(ClanChatCommands.buildClanSubcommand())

                // /clan create <name>
                // Diese Zenteria-Eingriffe bleiben Admin-/Operatoraufgaben.
                .then(Commands.literal("create")
                        .requires(src -> src.hasPermission(2)) // Admin
                        .then(Commands.argument("name", StringArgumentType.word())
                                .executes(TeamCommands::createTeam)))

                // /clan delete <name>
                .then(Commands.literal("delete")
                        .requires(src -> src.hasPermission(2)) // Admin
                        .then(Commands.argument("name", StringArgumentType.word())
                                .executes(TeamCommands::deleteTeam)))

                // /clan setleader <name> <player>
                .then(Commands.literal("setleader")
                        .requires(src -> src.hasPermission(2)) // Admin
                        .then(Commands.argument("name", StringArgumentType.word())
                                .then(Commands.argument("player", GameProfileArgument.gameProfile())
                                        .executes(TeamCommands::setLeader))))

                // /clan setprefix <name> <prefix> – ganzen Rest als Prefix zulassen
                .then(Commands.literal("setprefix")
                        .requires(src -> src.hasPermission(2)) // Admin
                        .then(Commands.argument("name", StringArgumentType.word())
                                .then(Commands.argument("prefix", StringArgumentType.greedyString())
                                        .executes(TeamCommands::setPrefix))))

                // /clan add <clanName> <player>
                .then(Commands.literal("add")
                        .requires(src -> src.hasPermission(2)) // Admin
                        .then(Commands.argument("name", StringArgumentType.word())
                                .then(Commands.argument("player", StringArgumentType.word())
                                        .executes(TeamCommands::addPlayer))))

                // /clan invite <player>
                        .then(Commands.literal("invite")
                                .then(Commands.argument("player", StringArgumentType.word())
                                        .executes(TeamCommands::inviteToOwnClan)))

                        // /clan accept / /clan decline
                        .then(Commands.literal("accept")
                                .executes(TeamCommands::acceptInvite))
                        .then(Commands.literal("decline")
                                .executes(TeamCommands::declineInvite))

                        // /clan remove <clanname> <player>
                        .then(Commands.literal("remove")
                                .then(Commands.argument("name", StringArgumentType.word())
                                        .then(Commands.argument("player", StringArgumentType.word())
                                                .executes(TeamCommands::removePlayer))))

                // /clan pvp on|off
                // /clan pvp <clanname> on|off – letzteres für Admins / Leader
                .then(Commands.literal("pvp")
                        // /clan pvp on|off für eigenen Clan des Ausführenden
                        .then(Commands.literal("on")
                                .executes(ctx -> setOwnPvp(ctx, true)))
                        .then(Commands.literal("off")
                                .executes(ctx -> setOwnPvp(ctx, false)))

                        // /clan pvp <clanname> on|off für Admins / Leader
                        .then(Commands.argument("name", StringArgumentType.word())
                                .then(Commands.literal("on")
                                        .executes(ctx -> setPvp(ctx, true)))
                                .then(Commands.literal("off")
                                        .executes(ctx -> setPvp(ctx, false)))))

                // /clan list
                .then(Commands.literal("list")
                        .executes(TeamCommands::listTeams))

                // /clan info <name>
                .then(Commands.literal("info")
                        .then(Commands.argument("name", StringArgumentType.word())
                                .executes(TeamCommands::teamInfo)))

                // /clan <name> <aktion>
                .then(Commands.argument("name", StringArgumentType.word())
                        // /clan <name> pvp on|off (für Leader / Admin)
                        .then(Commands.literal("pvp")
                                .then(Commands.literal("on")
                                        .executes(ctx -> setPvp(ctx, true)))
                                .then(Commands.literal("off")
                                        .executes(ctx -> setPvp(ctx, false))))

                        // /clan <name> prefix <prefix> (nur Admin)
                        .then(Commands.literal("prefix")
                                .requires(src -> src.hasPermission(2)) // Admin
                                .then(Commands.argument("prefix", StringArgumentType.greedyString())
                                        .executes(TeamCommands::setPrefix)))

                        // /clan <name> add <player>  Admin-only
                        .then(Commands.literal("add")
                                .requires(src -> src.hasPermission(2)) // Admin
                                .then(Commands.argument("player", StringArgumentType.word())
                                        .executes(TeamCommands::addPlayer)))

                        // /clan <name> invite <player>
                        .then(Commands.literal("invite")
                                .then(Commands.argument("player", StringArgumentType.word())
                                        .executes(TeamCommands::invitePlayer)))

                        // /clan <name> remove <player>
                        .then(Commands.literal("remove")
                                .then(Commands.argument("player", StringArgumentType.word())
                                        .executes(TeamCommands::removePlayer)))

                        // /clan <name> info
                        .then(Commands.literal("info")
                                .executes(TeamCommands::teamInfo)));
    }

    // -----------------------------------------------------------------------
    // Helfer
    // -----------------------------------------------------------------------
    private static boolean isAdmin(CommandSourceStack src) {
        // Uses the same level-2 threshold as the requires() guards in the tree, so a source that
        // can see an admin subcommand also passes this check.
        return src.hasPermission(2);
    }

    private static boolean isLeaderOf(CommandSourceStack src, String teamName) {
        // Returns true only when the name is a registered clan and the source is a player entity
        // that the manager lists as its leader; console and command-block sources always get false
        // here and can pass only through isAdmin.
        TeamManager manager = TeamManager.get(src.getServer());
        // Ein Spieler darf Clanleiter-Aktionen nur bei offiziellen Zenteria-Clans ausführen.
        if (!manager.isClanRegistered(teamName)) {
            return false;
        }
        if (src.getEntity() instanceof ServerPlayer player) {
            return manager.isLeader(teamName, player);
        }
        return false;
    }

    /** Liefert ausschließlich Zenteria-Clans; fremde technische Server-Teams werden ignoriert. */
    private static PlayerTeam getRegisteredClan(MinecraftServer server, String clanName) {
        TeamManager manager = TeamManager.get(server);
        // Both halves must exist. A registered name whose scoreboard team is gone yields null from
        // getPlayerTeam, and a scoreboard team whose name is not registered yields null here, so
        // callers treat either case as a missing clan.
        if (!manager.isClanRegistered(clanName)) {
            return null;
        }
        return server.getScoreboard().getPlayerTeam(clanName);
    }

    private static PlayerTeam findTeamContainingPlayer(Scoreboard scoreboard, String playerName) {
        // Scans every team and returns the first whose entry set contains the exact name, or null;
        // matching is case-sensitive, so 'Alex' and 'alex' are different entries.
        for (PlayerTeam existing : scoreboard.getPlayerTeams()) {
            if (existing.getPlayers().contains(playerName)) {
                return existing;
            }
        }
        return null;
    }

    /**
     * Verhindert, dass technische Team-Zuordnungen anderer Mods durch
     * Zenteria-Clanmitgliedschaften überschrieben werden.
     */
    private static boolean ensurePlayerCanJoinClan(CommandSourceStack source, String playerName, PlayerTeam targetClan) {
        Scoreboard scoreboard = source.getServer().getScoreboard();
        TeamManager manager = TeamManager.get(source.getServer());
        // Vanilla addPlayerToTeam first moves an entry out of its previous team, so this guard
        // must run before each addPlayerToTeam call in this class; otherwise adding a player could
        // quietly pull them out of another clan or out of another mod's team.
        PlayerTeam existing = findTeamContainingPlayer(scoreboard, playerName);

        // Being in the target clan already counts as allowed, so re-adding a member or making a
        // member leader succeeds. Team names are compared exactly, as the scoreboard keeps them, and
        // the membership lookup matches the player name exactly.
        if (existing == null || existing.getName().equals(targetClan.getName())) {
            return true;
        }

        // Only the wording differs between a registered clan and a foreign team; both cases
        // refuse. The failure message is already sent here, so callers just return 0 on false.
        if (manager.isClanRegistered(existing.getName())) {
            source.sendFailure(TeamText.zenteriaMessage(playerName + " ist bereits im Clan '" + existing.getName()
                    + "'. Entferne ihn dort zuerst."));
        } else {
            source.sendFailure(TeamText.zenteriaMessage(playerName
                    + " ist einem technischen Team einer anderen Mod zugeordnet ('" + existing.getName()
                    + "'). Zenteria verändert dieses Team nicht."));
        }
        return false;
    }

    private static boolean checkAdminOrLeader(CommandSourceStack src, String teamName) {
        // Short-circuits on isAdmin, so operators pass even for names that are not clans; the
        // handlers then report a missing clan separately.
        return isAdmin(src) || isLeaderOf(src, teamName);
    }

    // -----------------------------------------------------------------------
    // GUI
    // -----------------------------------------------------------------------
    private static int openGui(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        // getPlayerOrException throws a CommandSyntaxException for non-player sources, which
        // Brigadier reports as a command error before TeamNetworking is reached.
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        TeamNetworking.openGui(player);
        return 1;
    }

    // -----------------------------------------------------------------------
    // Create / Delete / Prefix / Leader
    // -----------------------------------------------------------------------
    private static int createTeam(CommandContext<CommandSourceStack> ctx) {
        String name = StringArgumentType.getString(ctx, "name");
        Scoreboard scoreboard = ctx.getSource().getServer().getScoreboard();

        // Any existing scoreboard team blocks creation, whether registered or not, so a name
        // already used by another mod's team can never be taken over as a clan.
        if (scoreboard.getPlayerTeam(name) != null) {
            ctx.getSource().sendFailure(TeamText.zenteriaMessage("Clan '" + name + "' existiert bereits."));
            return 0;
        }

        // The scoreboard team is created and then registered, so getRegisteredClan finds both
        // halves from this point on.
        PlayerTeam team = scoreboard.addPlayerTeam(name);
        TeamManager manager = TeamManager.get(ctx.getSource().getServer());
        manager.registerClan(name);

        // Standard-Prefix ist der Clanname selbst.
        manager.setPrefix(name, name);
        // The stored prefix and the displayed prefix are set together. Creating 'Wolves' stores
        // 'Wolves' and builds the team prefix from ('Wolves', 'Wolves'), the same call setPrefix
        // later makes with the new text.
        team.setPlayerPrefix(TeamText.buildTeamPrefix(name, name));

        ctx.getSource().sendSuccess(() ->
                TeamText.zenteriaMessage("Clan '" + name + "' wurde erstellt."), true);
        return 1;
    }

    private static int deleteTeam(CommandContext<CommandSourceStack> ctx) {
        String name = StringArgumentType.getString(ctx, "name");
        Scoreboard scoreboard = ctx.getSource().getServer().getScoreboard();

        // The lookup goes through getRegisteredClan instead of the scoreboard, so an unregistered
        // team with this name is reported as missing and is left in place.
        PlayerTeam team = getRegisteredClan(ctx.getSource().getServer(), name);
        if (team == null) {
            ctx.getSource().sendFailure(TeamText.zenteriaMessage("Zenteria-Clan '" + name + "' existiert nicht."));
            return 0;
        }

        // Löscht nur den offiziellen Zenteria-Clan, nicht technische Fremd-Teams.
        scoreboard.removePlayerTeam(team);

        // After the scoreboard team is removed, the name is also dropped from the manager and its
        // pending invitations are cleared, so isClanRegistered no longer matches it.
        TeamManager.get(ctx.getSource().getServer()).removeTeam(name);
        ClanInviteManager.removeInvitesForClan(name);

        ctx.getSource().sendSuccess(() ->
                TeamText.zenteriaMessage("Clan '" + name + "' wurde gelöscht."), true);
        return 1;
    }

    private static int setLeader(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        String name = StringArgumentType.getString(ctx, "name");
        MinecraftServer server = ctx.getSource().getServer();
        PlayerTeam team = getRegisteredClan(server, name);

        if (team == null) {
            ctx.getSource().sendFailure(TeamText.zenteriaMessage("Zenteria-Clan '" + name + "' existiert nicht."));
            return 0;
        }

        Collection<GameProfile> profiles =
                GameProfileArgument.getGameProfiles(ctx, "player");
        // The profile argument can resolve to several profiles, for example through a selector;
        // only the first one the collection returns is used.
        GameProfile profile = profiles.iterator().next();

        // The new leader must have no team or already be in this clan; a member of another clan or
        // of a foreign team is refused before the manager is changed.
        if (!ensurePlayerCanJoinClan(ctx.getSource(), profile.getName(), team)) {
            return 0;
        }

        // Leadership is stored with both UUID and name, and then the name is put into the
        // scoreboard team; for an existing member, addPlayerToTeam ends with them in the same
        // team.
        TeamManager.get(server).setLeader(name, profile.getId(), profile.getName());

        server.getScoreboard().addPlayerToTeam(profile.getName(), team);

        ctx.getSource().sendSuccess(() ->
                TeamText.zenteriaMessage(profile.getName() + " ist nun Clanleiter von '" + name + "'."), true);
        return 1;
    }

    private static int setPrefix(CommandContext<CommandSourceStack> ctx) {
        String name = StringArgumentType.getString(ctx, "name");
        String prefix = StringArgumentType.getString(ctx, "prefix");

        // Repeats the level-2 requirement that requires() sets on both prefix routes, so the
        // handler refuses non-admins whichever route reaches it.
        if (!isAdmin(ctx.getSource())) {
            ctx.getSource().sendFailure(TeamText.zenteriaMessage("Nur Admins können Clanname/Prefix und Farben ändern."));
            return 0;
        }

        PlayerTeam team = getRegisteredClan(ctx.getSource().getServer(), name);
        if (team == null) {
            ctx.getSource().sendFailure(TeamText.zenteriaMessage("Zenteria-Clan '" + name + "' existiert nicht."));
            return 0;
        }

        // The raw text goes to the manager, and the formatted prefix is built from it and the clan
        // name. Because greedyString keeps spaces, '/clan setprefix Wolves Pack of Wolves' stores
        // 'Pack of Wolves'.
        TeamManager.get(ctx.getSource().getServer()).setPrefix(name, prefix);
        team.setPlayerPrefix(TeamText.buildTeamPrefix(prefix, name));

        ctx.getSource().sendSuccess(() ->
                TeamText.zenteriaMessage("Prefix von '" + name + "' gesetzt."), true);
        return 1;
    }

    private static int addPlayer(CommandContext<CommandSourceStack> ctx) {
        // Direct adding skips invitations, so it is admin-only here in addition to the level-2
        // requirement on both add routes.
        if (!isAdmin(ctx.getSource())) {
            ctx.getSource().sendFailure(TeamText.zenteriaMessage("Direktes Hinzufügen ist nur für Admins erlaubt. Clanleiter müssen Spieler einladen."));
            return 0;
        }

        String name = StringArgumentType.getString(ctx, "name");
        // The player is a plain word rather than a profile argument, so any name is accepted and
        // goes into the team exactly as typed, including case.
        String playerName = StringArgumentType.getString(ctx, "player");
        Scoreboard scoreboard = ctx.getSource().getServer().getScoreboard();

        PlayerTeam team = getRegisteredClan(ctx.getSource().getServer(), name);
        if (team == null) {
            ctx.getSource().sendFailure(TeamText.zenteriaMessage("Zenteria-Clan '" + name + "' existiert nicht."));
            return 0;
        }
        if (!ensurePlayerCanJoinClan(ctx.getSource(), playerName, team)) {
            return 0;
        }

        // Runs only after ensurePlayerCanJoinClan passed, so the entry either had no team or was
        // already in this one.
        scoreboard.addPlayerToTeam(playerName, team);

        ctx.getSource().sendSuccess(() ->
                TeamText.zenteriaMessage(playerName + " wurde administrativ zu '" + name + "' hinzugefügt."), true);
        return 1;
    }

    private static int inviteToOwnClan(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        // Resolves the caller's own clan through the manager, so this form needs no clan name; the
        // leader check then runs on that clan's name.
        PlayerTeam clan = TeamManager.get(ctx.getSource().getServer()).getPlayerClan(player);
        if (clan == null) {
            ctx.getSource().sendFailure(TeamText.zenteriaMessage("Du bist in keinem Clan."));
            return 0;
        }
        if (!checkAdminOrLeader(ctx.getSource(), clan.getName())) {
            ctx.getSource().sendFailure(TeamText.zenteriaMessage("Nur Clanleiter können Spieler in ihren Clan einladen."));
            return 0;
        }
        return sendInvite(ctx.getSource(), clan.getName(), StringArgumentType.getString(ctx, "player"));
    }

    private static int invitePlayer(CommandContext<CommandSourceStack> ctx) {
        String clanName = StringArgumentType.getString(ctx, "name");
        // The permission check runs before any existence test. For a name that is not a registered
        // clan, a non-admin gets this failure because isLeaderOf returns false, while an admin
        // reaches sendInvite and ClanInviteManager decides.
        if (!checkAdminOrLeader(ctx.getSource(), clanName)) {
            ctx.getSource().sendFailure(TeamText.zenteriaMessage("Nur der Clanleiter dieses Clans oder ein Admin kann Einladungen senden."));
            return 0;
        }
        return sendInvite(ctx.getSource(), clanName, StringArgumentType.getString(ctx, "player"));
    }

    private static int sendInvite(CommandSourceStack source, String clanName, String playerName) {
        // The inviter must be a player entity even for admins, because invite takes a
        // ServerPlayer; console and command blocks get the failure at the end. isAdmin is
        // evaluated here and passed to the manager as its last argument.
        if (source.getEntity() instanceof ServerPlayer inviter) {
            ClanInviteManager.Result result = ClanInviteManager.invite(
                    source.getServer(),
                    inviter,
                    clanName,
                    playerName,
                    isAdmin(source)
            );

            if (result.success()) {
                // With false, the message goes only to the caller; the admin changes in this class
                // pass true, which also broadcasts the message to operators and the server log.
                source.sendSuccess(() -> TeamText.zenteriaMessage(result.message()), false);
                return 1;
            }

            source.sendFailure(TeamText.zenteriaMessage(result.message()));
            return 0;
        }

        source.sendFailure(TeamText.zenteriaMessage("Dieser Befehl muss von einem Spieler ausgeführt werden."));
        return 0;
    }

    private static int acceptInvite(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        // Which invitation applies and the resulting membership change are handled in
        // ClanInviteManager; this handler only relays the Result's flag and message.
        ClanInviteManager.Result result = ClanInviteManager.accept(ctx.getSource().getServer(), player);
        if (result.success()) {
            ctx.getSource().sendSuccess(() -> TeamText.zenteriaMessage(result.message()), false);
            return 1;
        }
        ctx.getSource().sendFailure(TeamText.zenteriaMessage(result.message()));
        return 0;
    }

    private static int declineInvite(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        // Mirrors acceptInvite: the manager decides, and the Result's success flag chooses between
        // a private success message and a failure.
        ClanInviteManager.Result result = ClanInviteManager.decline(ctx.getSource().getServer(), player);
        if (result.success()) {
            ctx.getSource().sendSuccess(() -> TeamText.zenteriaMessage(result.message()), false);
            return 1;
        }
        ctx.getSource().sendFailure(TeamText.zenteriaMessage(result.message()));
        return 0;
    }

    private static int removePlayer(CommandContext<CommandSourceStack> ctx) {
        String name = StringArgumentType.getString(ctx, "name");
        String playerName = StringArgumentType.getString(ctx, "player");

        // Authorisation comes first, so a non-admin who names an unregistered clan sees the
        // permission message rather than the missing-clan message.
        if (!checkAdminOrLeader(ctx.getSource(), name)) {
            ctx.getSource().sendFailure(TeamText.zenteriaMessage("Du bist nicht berechtigt, diesen Clan zu verwalten."));
            return 0;
        }

        Scoreboard scoreboard = ctx.getSource().getServer().getScoreboard();
        PlayerTeam team = getRegisteredClan(ctx.getSource().getServer(), name);

        if (team == null) {
            ctx.getSource().sendFailure(TeamText.zenteriaMessage("Zenteria-Clan '" + name + "' existiert nicht."));
            return 0;
        }

        // Membership is checked with exact case, so 'alex' is not found when the entry is 'Alex'.
        if (!team.getPlayers().contains(playerName)) {
            ctx.getSource().sendFailure(TeamText.zenteriaMessage(playerName + " ist nicht in diesem Clan."));
            return 0;
        }

        // A non-admin leader cannot remove themself. The name test ignores case, but the
        // exact-case membership test above already refuses 'alex' for an entry 'Alex'. Admins skip
        // this test, so an operator who leads the clan can remove themself.
        if (!isAdmin(ctx.getSource())
                && ctx.getSource().getEntity() instanceof ServerPlayer source
                && TeamManager.get(ctx.getSource().getServer()).isLeader(name, source)
                && source.getGameProfile().getName().equalsIgnoreCase(playerName)) {
            ctx.getSource().sendFailure(TeamText.zenteriaMessage("Als Clanleiter kannst du dich nicht selbst aus deinem Clan entfernen."));
            return 0;
        }

        // Only the scoreboard membership changes; this handler calls nothing on TeamManager, so
        // any stored leader record for the removed player stays as it is.
        scoreboard.removePlayerFromTeam(playerName, team);

        ctx.getSource().sendSuccess(() ->
                TeamText.zenteriaMessage(playerName + " wurde aus dem Clan entfernt."), true);

        return 1;
    }

    // -----------------------------------------------------------------------
    // PVP – allgemein
    // -----------------------------------------------------------------------
    private static int setPvp(CommandContext<CommandSourceStack> ctx, boolean enabled) {
        String name = StringArgumentType.getString(ctx, "name");
        // Serves both /clan pvp <name> on|off and /clan <name> pvp on|off, since both routes put
        // the clan into the argument 'name'.
        if (!checkAdminOrLeader(ctx.getSource(), name)) {
            ctx.getSource().sendFailure(TeamText.zenteriaMessage("Nur der Clanleiter dieses Clans oder ein Admin kann Clan-PvP ändern."));
            return 0;
        }
        return applyPvp(ctx.getSource(), name, enabled);
    }

    private static int setOwnPvp(CommandContext<CommandSourceStack> ctx, boolean enabled) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        // The literals on and off win over the name argument, so /clan pvp on always lands here
        // and targets the caller's own clan as the manager resolves it.
        PlayerTeam team = TeamManager.get(ctx.getSource().getServer()).getPlayerClan(player);
        if (team == null) {
            ctx.getSource().sendFailure(TeamText.zenteriaMessage("Du bist in keinem Clan."));
            return 0;
        }

        String teamName = team.getName();
        if (!checkAdminOrLeader(ctx.getSource(), teamName)) {
            ctx.getSource().sendFailure(TeamText.zenteriaMessage("Nur der Clanleiter kann Clan-PvP für diesen Clan ändern."));
            return 0;
        }
        return applyPvp(ctx.getSource(), teamName, enabled);
    }

    private static int applyPvp(CommandSourceStack source, String teamName, boolean enabled) {
        PlayerTeam team = getRegisteredClan(source.getServer(), teamName);
        if (team == null) {
            source.sendFailure(TeamText.zenteriaMessage("Zenteria-Clan '" + teamName + "' existiert nicht."));
            return 0;
        }

        // Friendly fire decides whether members of the same team can damage each other, so 'on'
        // enables PvP inside the clan; true also broadcasts the change to operators.
        team.setAllowFriendlyFire(enabled);
        source.sendSuccess(() ->
                TeamText.zenteriaMessage("PVP im Clan '" + teamName + "' ist jetzt "
                        + (enabled ? "aktiviert" : "deaktiviert") + "."), true);
        return 1;
    }

    // -----------------------------------------------------------------------
    // List / Info
    // -----------------------------------------------------------------------
    private static int listTeams(CommandContext<CommandSourceStack> ctx) {
        MinecraftServer server = ctx.getSource().getServer();
        TeamManager manager = TeamManager.get(server);

        // Liste nur offizielle Zenteria-Clans auf; technische Fremd-Teams bleiben verborgen.
        List<String> clanNames = manager.getRegisteredClanNames();
        // removeIf and sort act directly on the list the manager returns. Names without a
        // scoreboard team are dropped and the rest are ordered ignoring case, giving 'alpha Beta
        // gamma' rather than 'Beta alpha gamma'.
        clanNames.removeIf(name -> server.getScoreboard().getPlayerTeam(name) == null);
        clanNames.sort(String.CASE_INSENSITIVE_ORDER);

        // An empty list is still reported as a success message, but the command returns 0, so
        // anything reading the result sees that no clan was listed.
        if (clanNames.isEmpty()) {
            ctx.getSource().sendSuccess(() ->
                    TeamText.zenteriaMessage("Es existieren keine Zenteria-Clans."), false);
            return 0;
        }

        ctx.getSource().sendSuccess(() ->
                TeamText.zenteriaMessage("Clans: " + String.join(" ", clanNames)), false);
        return 1;
    }

    private static int teamInfo(CommandContext<CommandSourceStack> ctx) {
        String name = StringArgumentType.getString(ctx, "name");
        PlayerTeam team = getRegisteredClan(ctx.getSource().getServer(), name);
        if (team == null) {
            ctx.getSource().sendFailure(TeamText.zenteriaMessage("Zenteria-Clan '" + name + "' existiert nicht."));
            return 0;
        }

        UUID leader = TeamManager.get(ctx.getSource().getServer()).getLeader(name);
        // The leader is shown as its raw UUID, or 'keiner' when the manager has none for this
        // clan.
        String leaderInfo = leader != null ? leader.toString() : "keiner";

        // The member count is the number of scoreboard entries in the team, including names added
        // directly, and PvP is read from the friendly-fire flag that applyPvp sets.
        ctx.getSource().sendSuccess(() ->
                TeamText.zenteriaMessage("Clan " + name + " | Mitglieder: " + team.getPlayers().size()
                        + " | PVP: " + (team.isAllowFriendlyFire() ? "an" : "aus")
                        + " | Leader-UUID: " + leaderInfo), false);
        return 1;
    }
}
