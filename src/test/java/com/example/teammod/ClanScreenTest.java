/*
 * Exercises the clan screen end to end by feeding lines to the example host through a Console and
 * reading back what it prints. The helpers read the printed screen dump to find a widget's number
 * by its kind and visible label. They then issue a click or type line with that number, so the
 * tests name widgets by their text and not by position. The send helper skips the screen and posts
 * a raw GUI action payload, so the server's own permission and input checks can be probed
 * directly. Each test assigns the console field before calling any helper.
 */
package com.example.teammod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.teammod.client.TeamAdminScreen;
import com.example.teammod.network.TeamGuiActionPayload;

import java.nio.file.Path;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.IntStream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 17 to 20: the clan screen, used through the example host's screen, click and type lines. */
class ClanScreenTest {
    /**
     * JUnit injects a new empty directory for each test, which the Console hands to the host as
     * its world directory.
     */
    @TempDir
    Path world;

    /**
     * Set at the start of every test; all helpers below read it, so calling one before it is
     * assigned throws a NullPointerException.
     */
    private Console console;

    /**
     * The dump has one line per widget or text, each indented by two spaces, or the single line
     * "No screen is open" when no screen is open.
     */
    private List<String> screen() {
        return console.run("screen");
    }

    /** The number the screen gives the widget of this kind ("button" or "box") and label or hint. */
    private String widget(String kind, String label) {
        // The screen is read afresh on each call, so the number found belongs to the screen as it
        // is right before the click or type line is sent.
        List<String> screen = screen();
        // Matches lines such as "  #6 button "A6"". Pattern.quote keeps symbols like ›, ↻ or ▶
        // literal, and the quote before the label means "A1" does not match the label "▶ A1".
        Pattern pattern = Pattern.compile("  #(\\d+) " + kind + " \"" + Pattern.quote(label) + "\"");
        for (String line : screen) {
            Matcher matcher = pattern.matcher(line);
            // lookingAt anchors at the line start but allows trailing text such as " (inactive)".
            // The first matching line wins, so among equal labels the one listed first is used.
            if (matcher.lookingAt()) return matcher.group(1);
        }
        throw new AssertionError("No " + kind + " \"" + label + "\" on the screen: " + screen);
    }

    private List<String> click(String label) {
        return console.run("click " + widget("button", label));
    }

    /**
     * The hint is the box's placeholder text; everything after the number, spaces included,
     * becomes the box's content, as "bad name" and "&aGreen Pack" show below.
     */
    private List<String> type(String hint, String text) {
        return console.run("type " + widget("box", hint) + " " + text);
    }

    private List<String> send(String action, String team, String value) {
        // Goes straight to the server as the client with the open screen and returns what was
        // printed meanwhile. The reply also refreshes the open screen, as the Cats and Dogs checks
        // show.
        return console.capture(() -> PacketDistributor.sendToServer(new TeamGuiActionPayload(action, team, value)));
    }

    /**
     * Needs an exact line after the two-space indent, so "1 Mitglied" does not pass on a screen
     * that shows "1 Mitglieder".
     */
    private void assertShown(String text) {
        assertTrue(screen().contains("  " + text), () -> "\"" + text + "\" is not on the screen: " + screen());
    }

    /**
     * Substring search over every line, stricter than assertShown: any widget or text that merely
     * contains the word fails it.
     */
    private void assertNotShown(String text) {
        assertFalse(screen().stream().anyMatch(line -> line.contains(text)), () -> "\"" + text + "\" is on the screen: " + screen());
    }

    @Test
    void clanGuiOpensTheScreenAndNewStatesUpdateItInPlace() {
        console = Console.withWolves(world);
        // With names in order, A1 to A6 fill the first page and push Wolves onto the second, so
        // the paging and refresh checks have a later page to keep.
        for (int i = 1; i <= 6; i++) console.run("/clan create A" + i);
        // Opening the screen prints nothing, so the result is checked on the client's current
        // screen instead.
        assertEquals(List.of(), console.run("Admin: /clan gui"));
        Screen opened = Minecraft.getInstance().screen;
        assertTrue(opened instanceof TeamAdminScreen);
        // The background is drawn once, under the panel.
        GuiGraphics graphics = new GuiGraphics();
        opened.render(graphics, 0, 0, 0);
        // Collects the indices of fills whose far corner equals the screen size. Only index 0 may
        // be among them, so the full-screen background is the first fill drawn and is not painted
        // again over the panel.
        assertEquals(List.of(0), IntStream.range(0, graphics.fills().size())
                .filter(i -> graphics.fills().get(i).maxX() == opened.width && graphics.fills().get(i).maxY() == opened.height).boxed().toList());
        // Moves to page two, selects Wolves and opens its members tab, giving the later refresh a
        // page, a selection and a tab to keep.
        click("›");
        click("Wolves");
        click("Mitglieder");

        // The clan changes from the console while the screen stays open, and the screen still
        // shows the old count until it is refreshed.
        console.run("/clan add Wolves Alex");
        assertShown("1 Mitglied");
        // The refresh must update the same screen object in place, with the ▶ selection and the
        // members tab kept.
        click("↻");
        assertSame(opened, Minecraft.getInstance().screen);
        assertShown("▶ Wolves");
        assertShown("2 Mitglieder");
        // Members are listed in name order, joined by a bullet between two spaces on each side.
        assertShown("Alex  •  Steve");
    }

    @Test
    void browsingPagesSelectionTabsAndClosing() {
        console = Console.withWolves(world);
        for (int i = 1; i <= 6; i++) console.run("/clan create A" + i);
        console.run("Admin: /clan gui");
        List<String> first = screen();
        // The first entry starts selected (▶), six entries fill page one, and the previous-page
        // arrow is inactive on the first page.
        assertTrue(first.contains("  #1 button \"▶ A1\"") && first.contains("  #6 button \"A6\"") && first.contains("  #7 button \"‹\" (inactive)"), first::toString);
        assertNotShown("Wolves");

        click("›");
        assertTrue(screen().contains("  #1 button \"Wolves\""));
        // The last page disables the next-page arrow.
        assertTrue(screen().contains("  #4 button \"›\" (inactive)"));
        click("Wolves");
        assertShown("Wolves");
        assertShown("Administrator");
        // The overview tab of the selected clan shows the viewer's role and the current leader.
        assertShown("Aktuell: Steve");
        click("Mitglieder");
        assertShown("Mitglieder des Clans");
        assertShown("Clanleiter: Steve");
        assertShown("1 Mitglied");
        assertShown("Steve");
        // Back on page one, A1 has lost its ▶ because Wolves is still the selected clan.
        click("‹");
        assertTrue(screen().contains("  #1 button \"A1\""));

        click("Schließen");
        // Closing clears the client's screen, after which the dump reports that none is open.
        assertNull(Minecraft.getInstance().screen);
        assertEquals(List.of("No screen is open"), screen());
    }

    @Test
    void adminCreatesSetsPrefixLeaderPvpMembersAndDeletes() {
        console = Console.withWolves(world);
        console.run("Admin: /clan gui");
        type("Clanname", "bad name");
        // A name containing a space is refused, and the reply goes only to the admin who clicked.
        assertEquals(List.of("[Admin] [Zenteria] Ungültiger Clanname."), click("Clan erstellen"));
        type("Clanname", "Bears");
        assertEquals(List.of("[Admin] [Zenteria] Clan 'Bears' erstellt."), click("Clan erstellen"));
        // A clan made through the screen is listed like one made by command.
        assertEquals(List.of("[Server] [Zenteria] Clans: Bears Wolves"), console.run("/clan list"));

        // Wolves was selected when the screen opened as the only clan, and it stays selected after
        // Bears is added, hence the ▶ in its label.
        click("▶ Wolves");
        type("Clan-Prefix / Farbe", "&aGreen Pack");
        // The preview shows the typed prefix without its colour code before anything is saved.
        assertShown("Vorschau: [Green Pack] ");
        assertEquals(List.of("[Admin] [Zenteria] Prefix von 'Wolves' geändert."), click("Speichern"));
        // Only the first line, the copy Admin receives, is checked; it already carries the saved
        // tag.
        assertEquals("[Admin] [Green Pack] Steve: hi", console.run("Steve: hi").get(0));

        type("Spielername", "Alex");
        assertEquals(List.of("[Admin] [Zenteria] Alex ist jetzt Clanleiter von 'Wolves'."), click("Setzen"));
        assertShown("Aktuell: Alex");
        // The PvP button's label shows the current state; each click flips it, and the status line
        // shows the new state.
        click("Clan-PvP: AN");
        assertShown("Status: AUS");
        click("Clan-PvP: AUS");
        assertShown("Status: AN");

        click("Mitglieder");
        type("Spielername", "Bob");
        assertEquals(List.of("[Admin] [Zenteria] Bob wurde administrativ zu 'Wolves' hinzugefügt."), click("Direkt hinzufügen"));
        // Bob is listed in name order between the other two members.
        assertShown("Alex  •  Bob  •  Steve");
        type("Spielername", "Steve");
        assertEquals(List.of("[Admin] [Zenteria] Steve wurde aus 'Wolves' entfernt."), click("Entfernen"));
        assertShown("Alex  •  Bob");

        click("Übersicht");
        // Deleting from the overview tab removes the clan from the list, leaving only Bears.
        assertEquals(List.of("[Admin] [Zenteria] Clan 'Wolves' gelöscht."), click("Clan löschen"));
        assertEquals(List.of("[Server] [Zenteria] Clans: Bears"), console.run("/clan list"));
    }

    @Test
    void leaderManagesOnlyHisClanAndAMemberOnlyViews() {
        console = Console.withWolves(world);
        // Bears gives Steve a clan he does not lead, and Alex is a plain member for the view-only
        // checks later.
        console.run("/clan create Bears", "/clan add Wolves Alex");
        console.run("Steve: /clan gui");
        assertShown("▶ Wolves");
        assertShown("Clanleiter");
        assertNotShown("Clan erstellen");
        // A leader may switch PvP on his own clan, and the reply names the new state.
        assertEquals(List.of("[Steve] [Zenteria] Clan-PvP ist jetzt AUS."), click("Clan-PvP: AN"));

        click("Mitglieder");
        type("Spielername", "Bob");
        // The invitation reaches Bob first; only that line is checked.
        assertEquals("[Bob] [Zenteria] Du wurdest von Steve in den Clan 'Wolves' eingeladen. [Annehmen]  [Ablehnen]  (5 Minuten gültig)",
                click("Einladung senden").get(0));
        type("Spielername", "Steve");
        assertEquals(List.of("[Steve] [Zenteria] Als Clanleiter kannst du dich nicht selbst aus deinem Clan entfernen."), click("Entfernen"));
        type("Spielername", "Alex");
        assertEquals(List.of("[Steve] [Zenteria] Alex wurde aus 'Wolves' entfernt."), click("Entfernen"));
        // Clears Bob's pending invite and puts Alex back into Wolves after the removal above, for
        // the member's view at the end.
        console.run("Bob: /clan decline", "/clan add Wolves Alex");

        click("Bears");
        // With Bears selected, ★ marks Wolves as the viewer's own clan.
        assertShown("★ Wolves");
        assertShown("Nur ansehen");
        // The leader of another clan gets only the read-only members tab, without the remove
        // button.
        assertShown("Nur der Clanleiter oder ein Admin kann Mitglieder verwalten.");
        assertNotShown("Entfernen");

        click("Schließen");
        // A plain member sees his own clan read-only, with no PvP control and no remove button.
        console.run("Alex: /clan gui");
        click("Wolves");
        assertShown("Nur ansehen");
        assertShown("Dieser Clan kann von dir nur angesehen werden.");
        assertNotShown("Clan-PvP");
        click("Mitglieder");
        assertNotShown("Entfernen");
    }

    @Test
    void serverChecksEveryActionAndAlwaysSendsTheStateBack() {
        console = Console.withWolves(world);
        // Cats is created after Steve's screen opened, so it is missing until the server sends a
        // new state.
        console.run("/clan create Bears", "/clan add Wolves Alex", "Steve: /clan gui", "/clan create Cats");
        assertNotShown("Cats");
        // An unknown action is refused, yet the reply still carries the current state, so Cats now
        // appears.
        assertEquals(List.of("[Steve] [Zenteria] Unbekannte GUI-Aktion."), send("kick", "Wolves", "Alex"));
        assertShown("Cats");

        console.run("/clan create Dogs");
        // Each refusal below comes from the server for a leader sending actions the screen would
        // not offer him, so the rights are checked per action.
        assertEquals(List.of("[Steve] [Zenteria] Nur Admins können Clans erstellen."), send("create", "", "Owls"));
        assertShown("Dogs");
        assertEquals(List.of("[Steve] [Zenteria] Nur Admins können Clans löschen."), send("delete", "Wolves", ""));
        assertEquals(List.of("[Steve] [Zenteria] Nur Admins können Clanname/Prefix und Farben ändern."), send("prefix", "Wolves", "X"));
        assertEquals(List.of("[Steve] [Zenteria] Nur Admins können Clanleiter setzen."), send("leader", "Wolves", "Alex"));
        assertEquals(List.of("[Steve] [Zenteria] Direktes Hinzufügen ist nur für Admins erlaubt. Clanleiter müssen Spieler einladen."), send("add", "Wolves", "Bob"));
        assertEquals(List.of("[Steve] [Zenteria] Nur Clanleiter oder Admins können Clan-PvP ändern."), send("pvp", "Bears", "false"));
        assertEquals(List.of("[Steve] [Zenteria] Nur Clanleiter oder Admins können Spieler einladen."), send("invite", "Bears", "Bob"));
        assertEquals(List.of("[Steve] [Zenteria] Du darfst diesen Clan nicht verwalten."), send("remove", "Bears", "Bob"));
        // Input checks apply after the rights checks pass: a name with a space is invalid, and a
        // valid name of nobody online cannot be invited.
        assertEquals(List.of("[Steve] [Zenteria] Ungültiger Spielername."), send("invite", "Wolves", "Bob Ross"));
        assertEquals(List.of("[Steve] [Zenteria] Der Spieler muss online sein, um eingeladen zu werden."), send("invite", "Wolves", "Ghost"));

        console.run("Admin: /clan gui");
        assertEquals(List.of("[Admin] [Zenteria] Clan nicht gefunden."), send("pvp", "Nope", "true"));
        assertEquals(List.of("[Admin] [Zenteria] Dieser Clan existiert bereits."), send("create", "", "Wolves"));
        // A name that differs from Steve only in case is reported as not a member.
        assertEquals(List.of("[Admin] [Zenteria] Spieler ist nicht in diesem Clan."), send("remove", "Wolves", "steve"));
        // Making a leader needs a profile the server has seen before.
        assertEquals(List.of("[Admin] [Zenteria] Spielerprofil nicht gefunden. Der Spieler sollte mindestens einmal auf dem Server gewesen sein."),
                send("leader", "Wolves", "Nobody"));
        assertEquals(List.of("[Admin] [Zenteria] Steve ist bereits im Clan 'Wolves'. Entferne ihn dort zuerst."), send("leader", "Bears", "Steve"));
        assertEquals(List.of("[Admin] [Zenteria] Alex ist bereits im Clan 'Wolves'. Entferne ihn dort zuerst."), send("add", "Bears", "Alex"));
        assertEquals(List.of("[Admin] [Zenteria] Ungültiger Spielername."), send("add", "Bears", ""));
        // Action and value are trimmed before use, so " create " with "  Owls " still creates
        // Owls.
        assertEquals(List.of("[Admin] [Zenteria] Clan 'Owls' erstellt."), send(" create ", "", "  Owls "));
    }
}
