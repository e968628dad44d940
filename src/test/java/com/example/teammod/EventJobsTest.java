/*
 * Exercises the event handlers through the host: chat lines, hits between players, the leader's
 * login hint and data kept across a restart. Each test starts from withWolves and checks the
 * printed lines in order, one per receiving player or per event.
 */
package com.example.teammod;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.world.scores.PlayerTeam;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 13 to 16: chat lines, friendly fire, the leader hint and saved data. */
class EventJobsTest {
    @TempDir
    Path world;

    @Test
    void memberChatIsRebuiltWithTheClanTagOnceForEveryPlayer() {
        Console console = Console.withWolves(world);
        // Each of the four online players gets the rebuilt line exactly once with the clan tag;
        // Bob, in no clan, keeps the game's <name> format.
        assertEquals(List.of("[Admin] [Wolves] Steve: hello", "[Steve] [Wolves] Steve: hello", "[Alex] [Wolves] Steve: hello", "[Bob] [Wolves] Steve: hello"),
                console.run("Steve: hello"));
        assertEquals(List.of("[Admin] <Bob> hello", "[Steve] <Bob> hello", "[Alex] <Bob> hello", "[Bob] <Bob> hello"), console.run("Bob: hello"));

        // A team of another mod keeps the plain line.
        PlayerTeam tech = console.host.server().getScoreboard().addPlayerTeam("Tech");
        console.host.server().getScoreboard().addPlayerToTeam("Bob", tech);
        // Only Admin's copy is checked.
        assertEquals("[Admin] <Bob> hi", console.run("Bob: hi").get(0));
    }

    @Test
    void friendlyFireIsBlockedBetweenClanmatesWhilePvpIsOff() {
        Console console = Console.withWolves(world);
        // PvP is off in both clans, so only hits inside one clan should be stopped.
        console.run("/clan add Wolves Alex", "/clan create Bears", "/clan add Bears Bob", "/clan pvp Wolves off", "/clan pvp Bears off");
        // Melee and projectile hits are both cancelled.
        assertEquals(List.of("Steve's hit on Alex was cancelled", "Steve's hit on Alex was cancelled"),
                console.run("attack Steve Alex", "shoot Steve Alex"));
        // Hits across clans, on oneself and on a player without a clan all go through.
        assertEquals(List.of("Bob was hurt by Steve", "Steve was hurt by Bob", "Steve was hurt by Steve", "Admin was hurt by Alex"),
                console.run("attack Steve Bob", "shoot Bob Steve", "attack Steve Steve", "attack Alex Admin"));

        console.run("/clan pvp Wolves on");
        // With PvP back on, the same two hits land.
        assertEquals(List.of("Alex was hurt by Steve", "Alex was hurt by Steve"), console.run("attack Steve Alex", "shoot Steve Alex"));

        // Friendly fire off on a team of another mod is not the mod's business.
        PlayerTeam tech = console.host.server().getScoreboard().addPlayerTeam("Tech");
        tech.setAllowFriendlyFire(false);
        console.host.server().getScoreboard().addPlayerToTeam("Admin", tech);
        console.host.server().getScoreboard().addPlayerToTeam("Bob", tech);
        assertEquals(List.of("Bob was hurt by Admin"), console.run("attack Admin Bob"));
    }

    @Test
    void aLeaderWhoLogsInIsPointedToTheClanScreen() {
        Console console = Console.withWolves(world);
        console.run("/clan add Wolves Alex");
        // A leader gets the hint after his join line; a plain member gets none.
        assertEquals(List.of("Steve left the game", "Steve joined the game",
                        "[Steve] [Zenteria] Du bist Clanleiter. Verwende /clan gui um deinen Clan eingeschränkt zu verwalten."),
                console.run("leave Steve", "join Steve"));
        assertEquals(List.of("Alex left the game", "Alex joined the game"), console.run("leave Alex", "join Alex"));
    }

    @Test
    void clansLeadersAndPrefixesSurviveARestart() {
        Console console = Console.withWolves(world);
        console.run("/clan setprefix Wolves Pack", "/clan add Wolves Alex", "/clan pvp Wolves off", "/clan create Bears", "/clan add Bears Bob");
        // A leader known by name alone keeps his rights.
        TeamManager.get(console.host.server()).rememberLeaderName("Bears", "Bob");
        // Stops through the console line and then the host itself, so the new Console below can
        // read the saved data of the same world.
        console.run("stop");
        console.host.stop();
        // Read after the stop, this line is what the restarted server must print.
        String info = console.run("/clan info Wolves").get(0);

        Console restarted = new Console(world);
        assertEquals(List.of("[Server] [Zenteria] Clans: Bears Wolves"), restarted.run("/clan list"));
        assertEquals(List.of(info), restarted.run("/clan info Wolves"));
        // Leader status and the prefix come back after the restart.
        assertEquals(List.of("Steve joined the game",
                        "[Steve] [Zenteria] Du bist Clanleiter. Verwende /clan gui um deinen Clan eingeschränkt zu verwalten.",
                        "[Steve] [Pack] Steve: hi"),
                restarted.run("join Steve", "Steve: hi"));
        // PvP off for Wolves also survives.
        assertEquals(List.of("Alex joined the game", "Alex's hit on Steve was cancelled"), restarted.run("join Alex", "attack Alex Steve"));
        // Bob, stored as leader by name alone, still gets the leader's hint.
        assertEquals(List.of("Bob joined the game", "[Bob] [Zenteria] Du bist Clanleiter. Verwende /clan gui um deinen Clan eingeschränkt zu verwalten."),
                restarted.run("join Bob"));
    }
}
