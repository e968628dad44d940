/*
 * Shows a paged clan list on the left and, for the selected clan, an overview or members tab on
 * the right, all drawn from one TeamGuiState snapshot. Button presses become action payloads sent
 * to the server. refreshWidgets rebuilds every widget whenever state, selectedTeam, page or
 * membersTab changes, and render redraws panels and text each frame from the same fields. Widget
 * and text positions are both offsets from layout(), so moving one means moving the other to
 * match. updateState swaps in a newer snapshot and keeps the current selection where it can.
 */
package com.example.teammod.client;

import com.example.teammod.TeamText;
import com.example.teammod.network.TeamGuiActionPayload;
import com.example.teammod.network.TeamGuiState;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.neoforged.neoforge.network.PacketDistributor;

/** Compact in-game GUI for team admins and team leaders. */
public class TeamAdminScreen extends Screen {
    /**
     * Clan buttons per list page: rows start at top+51 and step 23 pixels, so the sixth row ends
     * at top+186, just above the navigation row at top+194.
     */
    private static final int ROWS_PER_PAGE = 6;
    /**
     * Upper bound for the panel height; layout() keeps the height between 260 and this value.
     */
    private static final int PANEL_HEIGHT = 304;

    /**
     * Replaced by each updateState; selectedTeam holds a clan name, "" when there is none, and is
     * matched by equals in findSelected.
     */
    private TeamGuiState state;
    private String selectedTeam = "";
    /**
     * Can go out of range after the list shrinks; refreshWidgets clamps it before use.
     */
    private int page = 0;
    /**
     * Kept when another clan is selected, so the same tab stays open.
     */
    private boolean membersTab = false;
    /**
     * Rebuilt on every refresh and null when the current view does not create them;
     * renderOverviewTab reads prefixBox for its live preview.
     */
    private EditBox createBox;
    private EditBox prefixBox;
    private EditBox playerBox;
    private EditBox leaderBox;

    public TeamAdminScreen(TeamGuiState state) {
        super(Component.literal("Falkenmoor Clan-Verwaltung"));
        this.state = state;
        // Only the selection is set here; widgets are built in init, once the screen has its size
        // and font.
        this.selectedTeam = chooseDefaultTeam(state);
    }

    public void updateState(TeamGuiState newState) {
        this.state = newState;
        TeamGuiState.TeamEntry selected = findSelected();
        // Reselects when the old clan is gone, or when a non-admin has a clan selected that they
        // cannot manage while some other clan is manageable; e.g. a member looking at a foreign
        // clan is moved back to their own.
        if (selected == null || (!newState.admin && !selected.canManage && hasManageableTeam(newState))) {
            selectedTeam = chooseDefaultTeam(newState);
        }
        // refreshWidgets returns early until init has run, so a state update that arrives first
        // only stores the data.
        refreshWidgets();
    }

    @Override
    protected void init() {
        super.init();
        // init runs when the screen opens and again on resize, so every position is recomputed
        // from the new size.
        refreshWidgets();
    }

    private Layout layout() {
        // Example for 400x300: panelW = max(340, min(650, 380)) = 380, panelH = min(304, max(260,
        // 292)) = 292, left = 10, top = 4, listW = max(112, min(158, 126)) = 126, rightX = 146,
        // rightW = max(170, 244) = 244.
        int panelW = Math.max(340, Math.min(650, this.width - 20));
        // Lets the panel go below 340 on narrow screens: width 300 first gives 340, then min(340,
        // 292) = 292.
        panelW = Math.min(panelW, this.width - 8);
        int panelH = Math.min(PANEL_HEIGHT, Math.max(260, this.height - 8));
        int left = (this.width - panelW) / 2;
        int top = Math.max(4, (this.height - panelH) / 2);
        int listW = Math.max(112, Math.min(158, panelW / 3));
        int gap = 10;
        int rightX = left + listW + gap;
        int rightW = Math.max(170, panelW - listW - gap);
        return new Layout(panelW, panelH, left, top, listW, rightX, rightW);
    }

    private void refreshWidgets() {
        if (minecraft == null || font == null || state == null) return;
        // Removing every widget also drops any text typed into the boxes; the fields are nulled so
        // render never reads a box that is no longer on screen.
        clearWidgets();
        createBox = null;
        prefixBox = null;
        playerBox = null;
        leaderBox = null;

        Layout l = layout();
        List<TeamGuiState.TeamEntry> teams = state.teams == null ? List.of() : state.teams;
        // Index of the last page: 13 clans give (12)/6 = 2, so pages 0 to 2; an empty list gives
        // (-1)/6 = 0, because integer division rounds toward zero.
        int maxPage = Math.max(0, (teams.size() - 1) / ROWS_PER_PAGE);
        page = Math.max(0, Math.min(page, maxPage));

        int start = page * ROWS_PER_PAGE;
        int end = Math.min(teams.size(), start + ROWS_PER_PAGE);
        for (int i = start; i < end; i++) {
            TeamGuiState.TeamEntry entry = teams.get(i);
            int y = l.top + 51 + (i - start) * 23;
            // Selection is by name, so a clan counts as selected whenever its name equals
            // selectedTeam.
            boolean selected = entry.name.equals(selectedTeam);
            // The selection arrow takes priority over the leader star.
            String marker = selected ? "▶ " : (entry.isLeader ? "★ " : "");
            // The 19-character cap includes the marker, so the text fits the fixed button width.
            Component label = Component.literal(shorten(marker + entry.name, 19)).withStyle(
                    selected ? ChatFormatting.GOLD : (entry.isLeader ? ChatFormatting.YELLOW : ChatFormatting.WHITE)
            );
            // The lambda captures this row's entry; selecting a clan keeps the current page and
            // tab.
            Button clanButton = Button.builder(label, b -> {
                selectedTeam = entry.name;
                refreshWidgets();
            }).bounds(l.left + 7, y, l.listW - 14, 20).build();
            addRenderableWidget(clanButton);
        }

        int navY = l.top + 194;
        Button previous = Button.builder(Component.literal("‹"), b -> {
            page--;
            refreshWidgets();
        }).bounds(l.left + 7, navY, 28, 20).build();
        previous.active = page > 0;
        addRenderableWidget(previous);

        // Asks the server for a fresh state with an empty team and value; the reply comes back
        // through TeamClientHandler into updateState.
        addRenderableWidget(Button.builder(Component.literal("↻"), b -> send("refresh", "", ""))
                .bounds(l.left + 39, navY, Math.max(24, l.listW - 78), 20).build());

        Button next = Button.builder(Component.literal("›"), b -> {
            page++;
            refreshWidgets();
        }).bounds(l.left + l.listW - 35, navY, 28, 20).build();
        next.active = page < maxPage;
        addRenderableWidget(next);

        TeamGuiState.TeamEntry selected = findSelected();
        if (selected != null) {
            int tabY = l.top + 55;
            int tabGap = 4;
            // Example: rightW 244 gives tabW = (244-16-4)/2 = 112; the members tab takes the
            // remaining 116 pixels, so an odd width leaves no gap at the right edge.
            int tabW = (l.rightW - 16 - tabGap) / 2;

            Button overview = Button.builder(Component.literal("Übersicht"), b -> {
                membersTab = false;
                refreshWidgets();
            }).bounds(l.rightX + 6, tabY, tabW, 20).build();
            // The tab currently shown is disabled, which marks it as the active one.
            overview.active = membersTab;
            addRenderableWidget(overview);

            Button members = Button.builder(Component.literal("Mitglieder"), b -> {
                membersTab = true;
                refreshWidgets();
            }).bounds(l.rightX + 10 + tabW, tabY, l.rightW - tabW - 16, 20).build();
            members.active = !membersTab;
            addRenderableWidget(members);

            if (membersTab) {
                buildMembersTab(l, selected);
            } else {
                buildOverviewTab(l, selected);
            }
        }

        // Only admins get the create controls, pinned to the bottom of the list column above the
        // close row.
        if (state.admin) {
            int createY = l.top + l.panelH - 58;
            createBox = new EditBox(font, l.left + 7, createY, l.listW - 14, 20, Component.literal("Neuer Clan"));
            createBox.setMaxLength(32);
            createBox.setHint(Component.literal("Clanname"));
            addRenderableWidget(createBox);
            // The clan name goes in the value with an empty team; the box text is read when the
            // button is clicked.
            addRenderableWidget(Button.builder(Component.literal("Clan erstellen"), b -> send("create", "", createBox.getValue()))
                    .bounds(l.left + 7, createY + 23, l.listW - 14, 20).build());
        }

        addRenderableWidget(Button.builder(Component.literal("Schließen"), b -> onClose())
                .bounds(l.left + l.panelW - 88, l.top + l.panelH - 28, 80, 20).build());
    }

    private void buildOverviewTab(Layout l, TeamGuiState.TeamEntry selected) {
        int contentY = l.top + 84;
        int innerX = l.rightX + 7;
        int innerW = l.rightW - 14;

        // Admins get prefix, leader, PvP and delete controls; non-admins who can manage get only
        // the PvP toggle; everyone else gets no widgets here.
        if (state.admin) {
            // The button width stays between 66 and 82: innerW 230 gives 230/4 = 57, raised to 66,
            // which leaves inputW = 160.
            int actionW = Math.min(82, Math.max(66, innerW / 4));
            int inputW = Math.max(70, innerW - actionW - 4);

            prefixBox = new EditBox(font, innerX, contentY + 16, inputW, 20, Component.literal("Prefix"));
            prefixBox.setMaxLength(1024);
            // Starts from the stored prefix, or from the clan name when no prefix is set.
            prefixBox.setValue(selected.prefix == null ? selected.name : selected.prefix);
            prefixBox.setHint(Component.literal("Clan-Prefix / Farbe"));
            addRenderableWidget(prefixBox);
            addRenderableWidget(Button.builder(Component.literal("Speichern"), b -> send("prefix", selected.name, prefixBox.getValue()))
                    .bounds(innerX + inputW + 4, contentY + 16, actionW, 20).build());

            leaderBox = new EditBox(font, innerX, contentY + 70, inputW, 20, Component.literal("Clanleiter"));
            leaderBox.setMaxLength(16);
            // The current leader is prefilled, so pressing Setzen unchanged sends the same name
            // again.
            leaderBox.setValue(selected.leader == null ? "" : selected.leader);
            leaderBox.setHint(Component.literal("Spielername"));
            addRenderableWidget(leaderBox);
            addRenderableWidget(Button.builder(Component.literal("Setzen"), b -> send("leader", selected.name, leaderBox.getValue()))
                    .bounds(innerX + inputW + 4, contentY + 70, actionW, 20).build());

            // Splits the row into two buttons with a 4-pixel gap; the right one takes any odd
            // leftover pixel.
            int half = (innerW - 4) / 2;
            addRenderableWidget(buildPvpButton(selected, innerX, contentY + 120, half));
            addRenderableWidget(
                    Button.builder(Component.literal("Clan löschen").withStyle(ChatFormatting.RED), b -> send("delete", selected.name, ""))
                            .bounds(innerX + half + 4, contentY + 120, innerW - half - 4, 24).build()
            );
        } else if (selected.canManage) {
            addRenderableWidget(buildPvpButton(selected, innerX, contentY + 88, innerW));
        }
    }

    private Button buildPvpButton(TeamGuiState.TeamEntry selected, int x, int y, int width) {
        // The label and color show the PvP value from the snapshot, not a local toggle.
        Component label = Component.literal("Clan-PvP: " + (selected.pvp ? "AN" : "AUS"))
                .withStyle(selected.pvp ? ChatFormatting.GREEN : ChatFormatting.RED, ChatFormatting.BOLD);
        // Sends the opposite of the snapshot value as "true" or "false"; the label only changes
        // once the server sends a new state.
        Button pvp = Button.builder(label, b -> send("pvp", selected.name, Boolean.toString(!selected.pvp)))
                .bounds(x, y, width, 24).build();
        // Disabled without canManage; the admin path also goes through here, so the button's state
        // follows canManage alone.
        pvp.active = selected.canManage;
        return pvp;
    }

    private void buildMembersTab(Layout l, TeamGuiState.TeamEntry selected) {
        int innerX = l.rightX + 7;
        int innerW = l.rightW - 14;
        // Fixed below the member box, which ends at top+199, and the hint line at top+202.
        int inputY = l.top + 212;

        if (selected.canManage) {
            playerBox = new EditBox(font, innerX, inputY, innerW, 20, Component.literal("Spieler"));
            playerBox.setMaxLength(16);
            playerBox.setHint(Component.literal("Spielername"));
            addRenderableWidget(playerBox);

            int half = (innerW - 4) / 2;
            // Admins add players directly, while leaders can only send an invitation; both read
            // the same box as Entfernen.
            String action = state.admin ? "add" : "invite";
            String buttonText = state.admin ? "Direkt hinzufügen" : "Einladung senden";
            addRenderableWidget(Button.builder(Component.literal(buttonText), b -> send(action, selected.name, playerBox.getValue()))
                    .bounds(innerX, inputY + 24, half, 22).build());
            addRenderableWidget(Button.builder(Component.literal("Entfernen"), b -> send("remove", selected.name, playerBox.getValue()))
                    .bounds(innerX + half + 4, inputY + 24, innerW - half - 4, 22).build());
        }
    }

    private static boolean hasManageableTeam(TeamGuiState state) {
        if (state == null || state.teams == null) return false;
        for (TeamGuiState.TeamEntry entry : state.teams) {
            if (entry.canManage) return true;
        }
        return false;
    }

    /**
     * Returns "" when there are no clans. Non-admins get the first clan they lead or can manage,
     * otherwise the first in the list; admins always get the first.
     */
    private static String chooseDefaultTeam(TeamGuiState state) {
        if (state == null || state.teams == null || state.teams.isEmpty()) return "";
        if (!state.admin) {
            for (TeamGuiState.TeamEntry entry : state.teams) {
                if (entry.isLeader || entry.canManage) return entry.name;
            }
        }
        return state.teams.get(0).name;
    }

    /**
     * Returns null when no name matches, such as "" or a clan missing from the new state; callers
     * treat null as "nothing selected".
     */
    private TeamGuiState.TeamEntry findSelected() {
        if (state == null || state.teams == null) return null;
        for (TeamGuiState.TeamEntry entry : state.teams) {
            if (entry.name.equals(selectedTeam)) return entry;
        }
        return null;
    }

    private void send(String action, String team, String value) {
        // Nulls become "" so the payload never carries null strings.
        PacketDistributor.sendToServer(new TeamGuiActionPayload(action, team == null ? "" : team, value == null ? "" : value));
    }

    /**
     * Left empty so the call inside super.render draws nothing over the panel.
     */
    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Draw order matters: the panel fills go under the widgets drawn by super.render, and the
        // text goes on top of them. The background is drawn here once; super.render's own call of
        // renderBackground draws nothing, so it does not cover the panel.
        super.renderBackground(graphics, mouseX, mouseY, partialTick);
        Layout l = layout();

        // Fills use ARGB colors; this one is a 2-pixel border around the panel.
        graphics.fill(l.left - 2, l.top - 2, l.left + l.panelW + 2, l.top + l.panelH + 2, 0xFF050608);
        graphics.fill(l.left, l.top, l.left + l.panelW, l.top + l.panelH, 0xFF11151A);
        // Header strip behind the two title lines drawn at top+5 and top+18.
        graphics.fill(l.left, l.top, l.left + l.panelW, l.top + 31, 0xFF1A2028);
        graphics.fill(l.left + 4, l.top + 38, l.left + l.listW, l.top + l.panelH - 7, 0xFF171C22);
        // The right card stops 36 pixels above the bottom to leave room for the close button at
        // panelH-28.
        graphics.fill(l.rightX, l.top + 38, l.left + l.panelW - 4, l.top + l.panelH - 36, 0xFF171C22);
        // A one-pixel divider between the list column and the detail area.
        graphics.fill(l.left + l.listW + 4, l.top + 38, l.left + l.listW + 5, l.top + l.panelH - 7, 0xFF303842);

        super.render(graphics, mouseX, mouseY, partialTick);

        graphics.drawString(font, Component.literal("Falkenmoor").withStyle(ChatFormatting.DARK_RED, ChatFormatting.BOLD),
                l.left + 10, l.top + 5, 0xFFFFFFFF, true);
        graphics.drawString(font, Component.literal("Clan-Verwaltung").withStyle(ChatFormatting.GOLD),
                l.left + 10, l.top + 18, 0xFFFFFFFF, true);
        graphics.drawString(font, "Clans", l.left + 8, l.top + 40, 0xFFD8DEE7, true);

        TeamGuiState.TeamEntry selected = findSelected();
        // With no selection, refreshWidgets built no tabs either, so only this placeholder fills
        // the right side.
        if (selected == null) {
            graphics.drawCenteredString(font, "Noch kein Clan vorhanden.", l.rightX + l.rightW / 2, l.top + 120, 0xFFB8BDC5);
            return;
        }

        graphics.drawString(font, Component.literal(selected.name).withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD),
                l.rightX + 7, l.top + 40, 0xFFFFFFFF, true);

        String role; int roleColor;
        // Admin status wins over leadership; a non-admin who is not the leader is labelled
        // view-only even when canManage is true.
        if (state.admin) { role = "Administrator"; roleColor = 0xFFFFC85A; }
        else if (selected.isLeader) { role = "Clanleiter"; roleColor = 0xFF70E080; }
        else { role = "Nur ansehen"; roleColor = 0xFF9299A3; }
        // Right-aligned by subtracting the text width from the panel's right edge minus 10.
        graphics.drawString(font, role, l.left + l.panelW - 10 - font.width(role), l.top + 41, roleColor, true);

        if (membersTab) {
            renderMembersTab(graphics, l, selected);
        } else {
            renderOverviewTab(graphics, l, selected);
        }
    }

    private void renderOverviewTab(GuiGraphics graphics, Layout l, TeamGuiState.TeamEntry selected) {
        int x = l.rightX + 8;
        int y = l.top + 84;
        int w = l.rightW - 16;
        List<String> members = selected.members == null ? List.of() : selected.members;
        // A null or blank leader both show the "not set" placeholder.
        String leader = selected.leader == null || selected.leader.isBlank() ? "Nicht gesetzt" : selected.leader;

        if (state.admin) {
            graphics.drawString(font, "Clan-Prefix & Darstellung", x, y, 0xFFD8DEE7, true);
            // Uses the live box text, so the preview follows typing each frame before Speichern is
            // pressed.
            String rawPreview = prefixBox != null ? prefixBox.getValue() : selected.prefix;
            graphics.drawString(font, Component.literal("Vorschau: ").withStyle(ChatFormatting.GRAY)
                    .append(TeamText.buildTeamPrefix(rawPreview, selected.name)), x + 2, y + 41, 0xFFFFFFFF, true);

            graphics.drawString(font, "Clanleiter", x, y + 54, 0xFFD8DEE7, true);
            // The text offsets line up with the boxes in buildOverviewTab, placed at contentY+16
            // and contentY+70 from the same top+84.
            graphics.drawString(font, "Aktuell: " + shorten(leader, 30), x + 2, y + 95, 0xFFB9C0C9, true);

            graphics.drawString(font, "PvP-Einstellung", x, y + 106, 0xFFD8DEE7, true);
        } else {
            // Background card for the read-only summary that non-admins see.
            graphics.fill(x, y, x + w, y + 63, 0xFF101419);
            graphics.drawString(font, "Clanübersicht", x + 7, y + 7, 0xFFD8DEE7, true);
            graphics.drawString(font, "Clanleiter: " + shorten(leader, 30), x + 7, y + 23, 0xFFB9C0C9, true);
            graphics.drawString(font, "Mitglieder: " + members.size(), x + 7, y + 39, 0xFFB9C0C9, true);

            if (selected.canManage) {
                graphics.drawString(font, "PvP für deinen Clan", x, y + 73, 0xFFD8DEE7, true);
                graphics.drawString(font, "Du kannst PvP hier direkt ein- oder ausschalten.", x, y + 121, 0xFF9299A3, true);
                graphics.drawString(font, "Spieler verwaltest du im Tab „Mitglieder“.", x, y + 137, 0xFF9299A3, true);
            } else {
                graphics.drawString(font, "Dieser Clan kann von dir nur angesehen werden.", x, y + 78, 0xFF9299A3, true);
            }
        }

        String pvpStatus = selected.pvp ? "AN" : "AUS";
        int statusColor = selected.pvp ? 0xFF70E080 : 0xFFFF6B6B;
        // Drawn for every role at a fixed height, right-aligned within the card's inner width.
        graphics.drawString(font, "Status: " + pvpStatus, x + w - font.width("Status: " + pvpStatus), l.top + 245, statusColor, true);
    }

    private void renderMembersTab(GuiGraphics graphics, Layout l, TeamGuiState.TeamEntry selected) {
        int x = l.rightX + 8;
        int y = l.top + 84;
        int w = l.rightW - 16;
        List<String> members = selected.members == null ? List.of() : selected.members;
        String leader = selected.leader == null || selected.leader.isBlank() ? "Nicht gesetzt" : selected.leader;

        graphics.drawString(font, "Mitglieder des Clans", x, y, 0xFFD8DEE7, true);
        graphics.drawString(font, "Clanleiter: " + shorten(leader, 32), x, y + 15, 0xFFB9C0C9, true);
        // Uses singular or plural; the width is measured on the same string so it right-aligns.
        graphics.drawString(font, members.size() + (members.size() == 1 ? " Mitglied" : " Mitglieder"),
                x + w - font.width(members.size() + (members.size() == 1 ? " Mitglied" : " Mitglieder")), y + 15, 0xFF9299A3, true);

        int boxY = y + 32;
        // Fixed so the box ends above the hint at top+202 and the input row at top+212 built in
        // buildMembersTab.
        int boxBottom = l.top + 199;
        graphics.fill(x, boxY, x + w, boxBottom, 0xFF101419);

        if (members.isEmpty()) {
            graphics.drawCenteredString(font, "Noch keine Mitglieder", x + w / 2, boxY + 25, 0xFF9299A3);
        } else {
            // Members are joined into one bullet-separated string and then wrapped to the box
            // width less 12 pixels of padding.
            String joined = String.join("  •  ", members);
            List<FormattedCharSequence> lines = font.split(Component.literal(joined), w - 12);
            // With boxY = top+116 and boxBottom = top+199, (83-12)/12 = 5 lines fit; at least one
            // line is always allowed.
            int maxLines = Math.max(1, (boxBottom - boxY - 12) / 12);
            int shown = Math.min(lines.size(), maxLines);
            for (int i = 0; i < shown; i++) {
                graphics.drawString(font, lines.get(i), x + 6, boxY + 7 + i * 12, 0xFFE5E9EF, true);
            }
            // The overflow note sits at boxBottom-13, below the fifth line at boxY+55 in the
            // example above.
            if (lines.size() > shown) {
                graphics.drawString(font, "… weitere Mitglieder", x + 6, boxBottom - 13, 0xFF9299A3, true);
            }
        }

        if (selected.canManage) {
            String actionHint = state.admin
                    ? "Spieler direkt hinzufügen oder aus dem Clan entfernen"
                    : "Spieler einladen oder aus deinem Clan entfernen";
            graphics.drawString(font, actionHint, x, l.top + 202, 0xFFD8DEE7, true);
        } else {
            // Drawn lower than the manager hint, where the input box would otherwise be.
            graphics.drawString(font, "Nur der Clanleiter oder ein Admin kann Mitglieder verwalten.", x, l.top + 214, 0xFF9299A3, true);
        }
    }

    /**
     * Example: a 25-character name with maxChars 19 keeps 16 characters plus "...", 19 in total;
     * null gives "".
     */
    private static String shorten(String value, int maxChars) {
        if (value == null) return "";
        if (value.length() <= maxChars) return value;
        return value.substring(0, Math.max(0, maxChars - 3)) + "...";
    }

    @Override
    public boolean isPauseScreen() {
        // The game keeps running behind the screen.
        return false;
    }

    /**
     * Computed again on each call, so it always matches the current screen size.
     */
    private record Layout(int panelW, int panelH, int left, int top, int listW, int rightX, int rightW) {}
}
