// Stand-in for Minecraft's Scoreboard: teams by exact name; an entry belongs to one team at most.
package net.minecraft.world.scores;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class Scoreboard {
    private final Map<String, PlayerTeam> teams = new LinkedHashMap<>();
    private final Map<String, PlayerTeam> teamsByPlayer = new HashMap<>();

    public PlayerTeam getPlayerTeam(String name) {
        return teams.get(name);
    }

    public PlayerTeam addPlayerTeam(String name) {
        if (teams.containsKey(name)) throw new IllegalArgumentException("A team named '" + name + "' already exists");
        PlayerTeam team = new PlayerTeam(name);
        teams.put(name, team);
        return team;
    }

    public void removePlayerTeam(PlayerTeam team) {
        teams.remove(team.getName());
        team.players.forEach(teamsByPlayer::remove);
        team.players.clear();
    }

    public Collection<PlayerTeam> getPlayerTeams() {
        return teams.values();
    }

    public PlayerTeam getPlayersTeam(String playerName) {
        return teamsByPlayer.get(playerName);
    }

    /** Moves the entry out of any other team first. */
    public boolean addPlayerToTeam(String playerName, PlayerTeam team) {
        PlayerTeam current = getPlayersTeam(playerName);
        if (current != null) removePlayerFromTeam(playerName, current);
        // No change is sent to players, whereas Minecraft's server scoreboard broadcasts team
        // membership changes.
        team.players.add(playerName);
        teamsByPlayer.put(playerName, team);
        return true;
    }

    public void removePlayerFromTeam(String playerName, PlayerTeam team) {
        if (getPlayersTeam(playerName) != team) {
            throw new IllegalStateException("Player is either on another team or not on any team");
        }
        team.players.remove(playerName);
        teamsByPlayer.remove(playerName);
    }
}
