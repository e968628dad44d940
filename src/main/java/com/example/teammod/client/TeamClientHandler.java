/*
 * Parses the server's JSON into a TeamGuiState, then updates the open admin screen in place, or
 * opens a new one when another screen is showing.
 */
package com.example.teammod.client;

import com.example.teammod.network.TeamGuiState;

import net.minecraft.client.Minecraft;

public final class TeamClientHandler {
    private TeamClientHandler() {
    }

    public static void handleState(String json) {
        Minecraft minecraft = Minecraft.getInstance();
        TeamGuiState state = TeamGuiState.fromJson(json);
        if (minecraft.screen instanceof TeamAdminScreen screen) {
            screen.updateState(state);
        } else {
            minecraft.setScreen(new TeamAdminScreen(state));
        }
    }
}
