/*
 * Exercises the clan commands by typing lines into the example host through Console and comparing
 * the printed lines exactly. Each line starts with the receiving player in brackets, or with
 * [Server] for the console. Lines with no player name run as the console, which is allowed the
 * admin commands. Admin joins as an operator, while Steve, Alex and Bob are ordinary players. Most
 * tests start from withWolves, where Steve leads Wolves. Some add teams to the scoreboard directly
 * to check that the commands count those as taken names or foreign teams and do not alter them.
 */
package com.example.teammod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.scores.PlayerTeam;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 1 to 12: the clan commands, typed into the example host's console. */
class CommandJobsTest {
    /**
     * Each test gets its own empty world directory.
     */
    @TempDir
    Path world;

    /**
     * The shared end of the message an invited player receives, with the two click buttons and the
     * five-minute validity.
     */
    private static final String INVITE_TO_WOLVES = " in den Clan 'Wolves' eingeladen. [Annehmen]  [Ablehnen]  (5 Minuten gültig)";

    /**
     * Reads the UUID that the info line prints as the leader from the server's profile cache;
     * orElseThrow fails the test if the name was never cached.
     */
    private String uuidOf(Console console, String name) {
        return console.host.server().getProfileCache().get(name).orElseThrow().getId().toString();
    }

    @Test
    void createMakesARegisteredTeamUnderEveryRootAndRefusesTakenNames() {
        Console console = new Console(world);
        // Steve joins without op, so the admin-only subcommands are not offered to him.
        console.run("join Admin op", "join Steve");
        // A scoreboard team created outside the clan commands still blocks a clan of that name.
        console.host.server().getScoreboard().addPlayerTeam("Tech");

        // The roots /clan, /clans and /cl all reach the same create command.
        assertEquals(List.of("[Server] [Zenteria] Clan 'Wolves' wurde erstellt."), console.run("/clan create Wolves"));
        assertEquals(List.of("[Admin] [Zenteria] Clan 'Bears' wurde erstellt."), console.run("Admin: /clans create Bears"));
        assertEquals(List.of("[Admin] [Zenteria] Clan 'Foxes' wurde erstellt."), console.run("Admin: /cl create Foxes"));
        assertEquals(List.of("[Server] [Zenteria] Clan 'Wolves' existiert bereits."), console.run("/clan create Wolves"));
        assertEquals(List.of("[Server] [Zenteria] Clan 'Tech' existiert bereits."), console.run("/clan create Tech"));
        // For a non-op the admin subcommand is not registered at all, so the game's own
        // unknown-command text is printed.
        assertEquals(List.of("[Steve] Unknown or incomplete command: clan create Cats"), console.run("Steve: /clan create Cats"));
        // Only clans made through the command are listed; Tech is not.
        assertEquals(List.of("[Server] [Zenteria] Clans: Bears Foxes Wolves"), console.run("/clan list"));
        // A new clan without a prefix gets its own name as tag, in brackets and followed by one
        // space.
        assertEquals("[Wolves] ", console.host.server().getScoreboard().getPlayerTeam("Wolves").getPlayerPrefix().getString());
    }

    @Test
    void deleteRemovesTeamRecordAndPendingInvites() {
        Console console = Console.withWolves(world);
        // Steve's invite to Bob is still pending when Wolves is deleted.
        console.run("/clan create Bears", "Steve: /clan invite Bob");

        assertEquals(List.of("[Server] [Zenteria] Clan 'Wolves' wurde gelöscht."), console.run("/clan delete Wolves"));
        assertEquals(List.of("[Server] [Zenteria] Clans: Bears"), console.run("/clan list"));
        console.run("/clan create Wolves");
        // Recreating a clan of the same name does not bring the old invite back.
        assertEquals(List.of("[Bob] [Zenteria] Du hast keine aktive Clan-Einladung."), console.run("Bob: /clan accept"));
        // The new Wolves starts empty, with PvP on and no leader.
        assertEquals(List.of("[Server] [Zenteria] Clan Wolves | Mitglieder: 0 | PVP: an | Leader-UUID: keiner"), console.run("/clan info Wolves"));
        assertEquals(List.of("[Server] [Zenteria] Zenteria-Clan 'Cats' existiert nicht."), console.run("/clan delete Cats"));
    }

    @Test
    void setLeaderStoresIdAndMembershipAndRefusesPlayersOfOtherTeams() {
        Console console = Console.withWolves(world);
        // Setting the leader stored Steve's UUID and also made him the clan's one member.
        assertEquals(List.of("[Server] [Zenteria] Clan Wolves | Mitglieder: 1 | PVP: an | Leader-UUID: " + uuidOf(console, "Steve")),
                console.run("/clan info Wolves"));
        // An unknown name already fails when the player argument is parsed, with the game's own
        // message.
        assertEquals(List.of("[Server] Unknown player: Nobody"), console.run("/clan setleader Wolves Nobody"));

        console.run("/clan create Bears");
        // A player already in one clan cannot lead another.
        assertEquals(List.of("[Server] [Zenteria] Steve ist bereits im Clan 'Wolves'. Entferne ihn dort zuerst."),
                console.run("/clan setleader Bears Steve"));
        PlayerTeam tech = console.host.server().getScoreboard().addPlayerTeam("Tech");
        console.host.server().getScoreboard().addPlayerToTeam("Alex", tech);
        // Alex sits in a team the clan commands did not create, so setleader refuses and Bears
        // keeps no leader.
        assertEquals(List.of("[Server] [Zenteria] Alex ist einem technischen Team einer anderen Mod zugeordnet ('Tech'). Zenteria verändert dieses Team nicht."),
                console.run("/clan setleader Bears Alex"));
        assertTrue(console.run("/clan info Bears").get(0).endsWith("Leader-UUID: keiner"));

        // A player known from an earlier visit can be made leader while offline.
        assertEquals(List.of("Bob left the game", "[Admin] [Zenteria] Bob ist nun Clanleiter von 'Bears'."),
                console.run("leave Bob", "Admin: /clan setleader Bears Bob"));
        // The count of 1 shows that the offline leader was also added as a member, found through
        // his cached profile.
        assertEquals(List.of("[Server] [Zenteria] Clan Bears | Mitglieder: 1 | PVP: an | Leader-UUID: " + uuidOf(console, "Bob")),
                console.run("/clan info Bears"));
    }

    @Test
    void prefixIsStoredAndShownOnTheTeamAndInChat() {
        Console console = Console.withWolves(world);
        // The colour code is not part of the shown text: "&cWolf Pack" appears as [Wolf Pack] in
        // chat.
        assertEquals(List.of("[Server] [Zenteria] Prefix von 'Wolves' gesetzt."), console.run("/clan setprefix Wolves &cWolf Pack"));
        assertEquals("[Admin] [Wolf Pack] Steve: hi", console.run("Steve: hi").get(0));
        // The tag's siblings are "[", the text and "] ". The &c at the very start flushes an empty
        // segment that is skipped, so the red text is sibling 1.
        MutableComponent tag = (MutableComponent) console.host.server().getScoreboard().getPlayerTeam("Wolves").getPlayerPrefix();
        assertEquals("[Wolf Pack] ", tag.getString());
        assertEquals(ChatFormatting.RED, ((MutableComponent) tag.getSiblings().get(1)).getStyle().color());

        // The clan-first form, /clan Wolves prefix, changes the prefix in the same way.
        assertEquals(List.of("[Admin] [Zenteria] Prefix von 'Wolves' gesetzt."), console.run("Admin: /clan Wolves prefix Pack"));
        assertEquals("[Admin] [Pack] Steve: hi", console.run("Steve: hi").get(0));
        // Both forms are hidden from players without op.
        assertEquals(List.of("[Steve] Unknown or incomplete command: clan setprefix Wolves X"), console.run("Steve: /clan setprefix Wolves X"));
        assertEquals(List.of("[Steve] Unknown or incomplete command: clan Wolves prefix X"), console.run("Steve: /clan Wolves prefix X"));
    }

    @Test
    void addPutsPlayersIntoTheClanUnlessTheyAreInAnother() {
        Console console = Console.withWolves(world);
        assertEquals(List.of("[Server] [Zenteria] Alex wurde administrativ zu 'Wolves' hinzugefügt."), console.run("/clan add Wolves Alex"));
        console.run("/clan create Bears");
        assertEquals(List.of("[Admin] [Zenteria] Bob wurde administrativ zu 'Bears' hinzugefügt."), console.run("Admin: /clan Bears add Bob"));
        // Adding works only for players in no clan; Alex stays in Wolves.
        assertEquals(List.of("[Server] [Zenteria] Alex ist bereits im Clan 'Wolves'. Entferne ihn dort zuerst."), console.run("/clan Bears add Alex"));
        assertEquals(List.of("[Server] [Zenteria] Zenteria-Clan 'Cats' existiert nicht."), console.run("/clan add Cats Alex"));
        // Direct adding is admin-only, so a leader gets the unknown-command text.
        assertEquals(List.of("[Steve] Unknown or incomplete command: clan add Wolves Bob"), console.run("Steve: /clan add Wolves Bob"));
    }

    @Test
    void inviteSendsButtonsToTheTargetAndRefusesWhatIsNotAllowed() {
        Console console = Console.withWolves(world);
        console.run("/clan add Wolves Alex");
        // The target's message is printed before the inviter's confirmation.
        assertEquals(List.of("[Bob] [Zenteria] Du wurdest von Steve" + INVITE_TO_WOLVES,
                "[Steve] [Zenteria] Einladung an Bob für Clan 'Wolves' gesendet."), console.run("Steve: /clan invite Bob"));
        // One open invite per target: a second invite to Bob is refused.
        assertEquals(List.of("[Steve] [Zenteria] Bob hat bereits eine offene Clan-Einladung."), console.run("Steve: /clan invite Bob"));
        assertEquals(List.of("[Steve] [Zenteria] Du kannst dich nicht selbst einladen."), console.run("Steve: /clan invite Steve"));
        assertEquals(List.of("[Steve] [Zenteria] Der Spieler muss online sein, um eingeladen zu werden."), console.run("Steve: /clan invite Ghost"));
        assertEquals(List.of("[Steve] [Zenteria] Alex ist bereits im Clan 'Wolves'."), console.run("Steve: /clan invite Alex"));
        // Only a clan leader may use the short form, which invites into the sender's own clan.
        assertEquals(List.of("[Alex] [Zenteria] Nur Clanleiter können Spieler in ihren Clan einladen."), console.run("Alex: /clan invite Bob"));
        // Naming the clan explicitly leads to a different check, with its own message.
        assertEquals(List.of("[Alex] [Zenteria] Nur der Clanleiter dieses Clans oder ein Admin kann Einladungen senden."),
                console.run("Alex: /clan Wolves invite Bob"));
        // The clan-first invite needs a player as sender, so the console is refused although it
        // may use admin commands.
        assertEquals(List.of("[Server] [Zenteria] Dieser Befehl muss von einem Spieler ausgeführt werden."), console.run("/clan Wolves invite Bob"));

        // Bob's invite is cleared and Carl joins as a fresh target for the admin's invite.
        console.run("Bob: /clan decline", "join Carl");
        // An admin outside Wolves may invite into it by naming the clan; the message names him as
        // inviter.
        assertEquals(List.of("[Carl] [Zenteria] Du wurdest von Admin" + INVITE_TO_WOLVES,
                "[Admin] [Zenteria] Einladung an Carl für Clan 'Wolves' gesendet."), console.run("Admin: /clan Wolves invite Carl"));
        console.run("Carl: /clan decline");
    }

    @Test
    void acceptAndDeclineTellTheInviterAndStaleInvitesAreRefused() {
        Console console = Console.withWolves(world);
        console.run("Steve: /clan invite Alex", "Steve: /clan invite Bob");
        // Accepting tells the inviter first, then the new member.
        assertEquals(List.of("[Steve] [Zenteria] Alex hat die Einladung in Clan 'Wolves' angenommen.",
                "[Alex] [Zenteria] Du bist dem Clan 'Wolves' beigetreten."), console.run("Alex: /clan accept"));
        assertEquals(List.of("[Steve] [Zenteria] Bob hat die Einladung in Clan 'Wolves' abgelehnt.",
                "[Bob] [Zenteria] Einladung in Clan 'Wolves' abgelehnt."), console.run("Bob: /clan decline"));
        // An answered invite is gone, for accept and for decline alike.
        assertEquals(List.of("[Bob] [Zenteria] Du hast keine aktive Clan-Einladung."), console.run("Bob: /clan accept"));
        assertEquals(List.of("[Bob] [Zenteria] Du hast keine aktive Clan-Einladung."), console.run("Bob: /clan decline"));

        console.run("Steve: /clan invite Bob", "/clan setleader Wolves Alex");
        // An invite is tied to the leader who sent it, so after the lead passes to Alex it is
        // refused.
        assertEquals(List.of("[Bob] [Zenteria] Diese Einladung ist nicht mehr gültig, weil der Clanleiter gewechselt hat."), console.run("Bob: /clan accept"));
        // Bob did not join: Wolves holds Steve and Alex and is led by Alex.
        assertEquals(List.of("[Server] [Zenteria] Clan Wolves | Mitglieder: 2 | PVP: an | Leader-UUID: " + uuidOf(console, "Alex")),
                console.run("/clan info Wolves"));
    }

    @Test
    void removeIsForLeaderAndAdminAndTheLeaderCannotRemoveHimself() {
        Console console = Console.withWolves(world);
        console.run("/clan add Wolves Alex", "/clan add Wolves Bob");
        // Both the subcommand-first and the clan-first form remove a member.
        assertEquals(List.of("[Steve] [Zenteria] Alex wurde aus dem Clan entfernt."), console.run("Steve: /clan remove Wolves Alex"));
        assertEquals(List.of("[Steve] [Zenteria] Bob wurde aus dem Clan entfernt."), console.run("Steve: /clan Wolves remove Bob"));
        assertEquals(List.of("[Steve] [Zenteria] Als Clanleiter kannst du dich nicht selbst aus deinem Clan entfernen."),
                console.run("Steve: /clan remove Wolves Steve"));
        // Removing someone who already left the clan is refused.
        assertEquals(List.of("[Steve] [Zenteria] Alex ist nicht in diesem Clan."), console.run("Steve: /clan remove Wolves Alex"));
        console.run("/clan add Wolves Alex");
        // A plain member may not remove anyone, not even to reach the leader.
        assertEquals(List.of("[Alex] [Zenteria] Du bist nicht berechtigt, diesen Clan zu verwalten."), console.run("Alex: /clan remove Wolves Steve"));
        // An admin may remove even the leader.
        assertEquals(List.of("[Admin] [Zenteria] Steve wurde aus dem Clan entfernt."), console.run("Admin: /clan remove Wolves Steve"));
    }

    @Test
    void pvpSwitchesTheClansFriendlyFireForLeaderAndAdmin() {
        Console console = Console.withWolves(world);
        console.run("/clan add Wolves Alex");
        // Without a clan name, the sender's own clan is switched.
        assertEquals(List.of("[Steve] [Zenteria] PVP im Clan 'Wolves' ist jetzt deaktiviert."), console.run("Steve: /clan pvp off"));
        assertTrue(console.run("/clan info Wolves").get(0).contains("| PVP: aus |"));
        assertEquals(List.of("[Admin] [Zenteria] PVP im Clan 'Wolves' ist jetzt aktiviert."), console.run("Admin: /clan pvp Wolves on"));
        assertTrue(console.run("/clan Wolves info").get(0).contains("| PVP: an |"));
        // The console may switch a clan by naming it first.
        assertEquals(List.of("[Server] [Zenteria] PVP im Clan 'Wolves' ist jetzt deaktiviert."), console.run("/clan Wolves pvp off"));

        // A member is refused in both forms, with a different text for each.
        assertEquals(List.of("[Alex] [Zenteria] Nur der Clanleiter kann Clan-PvP für diesen Clan ändern."), console.run("Alex: /clan pvp on"));
        assertEquals(List.of("[Alex] [Zenteria] Nur der Clanleiter dieses Clans oder ein Admin kann Clan-PvP ändern."), console.run("Alex: /clan Wolves pvp on"));
        assertEquals(List.of("[Bob] [Zenteria] Du bist in keinem Clan."), console.run("Bob: /clan pvp on"));
        // None of the refused attempts changed the state set by the console.
        assertTrue(console.run("/clan info Wolves").get(0).contains("| PVP: aus |"));
    }

    @Test
    void listIsSortedIgnoringCaseAndSaysWhenThereAreNone() {
        Console console = new Console(world);
        // With no clans at all, a message says so instead of an empty list.
        assertEquals(List.of("[Server] [Zenteria] Es existieren keine Zenteria-Clans."), console.run("/clan list"));
        console.run("/clan create beta", "/clan create Alpha", "/clan create Gamma");
        console.host.server().getScoreboard().addPlayerTeam("Tech");
        // Case is ignored in the order: beta sits between Alpha and Gamma, where plain string
        // order would put it last; the foreign team Tech is left out.
        assertEquals(List.of("[Server] [Zenteria] Clans: Alpha beta Gamma"), console.run("/clan list"));
    }

    @Test
    void infoShowsMembersPvpAndLeaderInBothForms() {
        Console console = Console.withWolves(world);
        console.run("/clan add Wolves Alex");
        String info = "[Server] [Zenteria] Clan Wolves | Mitglieder: 2 | PVP: an | Leader-UUID: " + uuidOf(console, "Steve");
        assertEquals(List.of(info), console.run("/clan info Wolves"));
        // Any player may read the info, even one outside the clan; only the receiver's tag
        // differs.
        assertEquals(List.of(info.replace("[Server]", "[Bob]")), console.run("Bob: /clan Wolves info"));
        assertEquals(List.of("[Server] [Zenteria] Zenteria-Clan 'Nope' existiert nicht."), console.run("/clan info Nope"));
    }

    @Test
    void clanChatReachesOnlyMembersOfTheSendersClan() {
        Console console = Console.withWolves(world);
        console.run("/clan add Wolves Alex", "/clan create Bears", "/clan add Bears Bob");
        // Each online member of the sender's clan gets the line, the sender included, tagged with
        // the clan name.
        List<String> toWolves = List.of("[Steve] [ClanChat] [Wolves] Steve: hi", "[Alex] [ClanChat] [Wolves] Steve: hi");
        assertEquals(toWolves, console.run("Steve: /cc hi"));
        assertEquals(toWolves, console.run("Steve: /clanchat hi"));
        // Spaces around the message are trimmed.
        assertEquals(toWolves, console.run("Steve: /clan chat   hi  "));
        assertEquals(List.of("[Steve] [Zenteria] Clanchat: /cc <Nachricht> oder /clan chat <Nachricht>"), console.run("Steve: /cc"));
        assertEquals(List.of("[Steve] [Zenteria] Die Clanchat-Nachricht darf nicht leer sein."), console.run("Steve: /cc    "));
        // 256 characters is the limit: 257 are refused, while 256 reach both members.
        assertEquals(List.of("[Steve] [Zenteria] Die Clanchat-Nachricht darf höchstens 256 Zeichen lang sein."), console.run("Steve: /cc " + "x".repeat(257)));
        assertEquals(2, console.run("Steve: /cc " + "x".repeat(256)).size());
        // An admin with no clan cannot use clan chat.
        assertEquals(List.of("[Admin] [Zenteria] Du musst Mitglied eines Zenteria-Clans sein, um den Clanchat zu nutzen."), console.run("Admin: /cc hi"));
        // The console is not a player, so the game itself refuses the command.
        assertEquals(List.of("[Server] A player is required to run this command here"), console.run("/cc hi"));

        console.run("leave Alex");
        // A sender with no other member online still gets his own line, plus a note that nobody
        // else got it.
        assertEquals(List.of("[Steve] [ClanChat] [Wolves] Steve: alone", "[Steve] [Zenteria] Aktuell sind keine weiteren Clanmitglieder online."),
                console.run("Steve: /cc alone"));
    }
}
