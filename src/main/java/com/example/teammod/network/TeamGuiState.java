/*
 * Holds the viewer's admin flag and the list of clan entries, and converts them to and from JSON
 * with one shared Gson instance that leaves characters such as < and & unescaped.
 */
package com.example.teammod.network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

/** GUI state that is sent to the client as JSON. */
public class TeamGuiState {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    public boolean admin;
    public List<TeamEntry> teams = new ArrayList<>();

    public String toJson() { return GSON.toJson(this); }
    /**
     * Gson yields null for empty input, and an explicit null teams value leaves the list null, so
     * both are replaced by empty defaults and callers always get a usable list.
     */
    public static TeamGuiState fromJson(String json) {
        TeamGuiState state = GSON.fromJson(json, TeamGuiState.class);
        if (state == null) state = new TeamGuiState();
        if (state.teams == null) state.teams = new ArrayList<>();
        return state;
    }

    public static class TeamEntry {
        public String name = "";
        public String prefix = "";
        public String leader = "";
        public boolean pvp;
        public boolean canManage;
        public boolean isLeader;
        public List<String> members = new ArrayList<>();
    }
}
