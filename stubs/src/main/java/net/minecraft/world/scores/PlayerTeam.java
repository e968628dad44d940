// Stand-in for Minecraft's PlayerTeam: a named team of player entries with a prefix and a
// friendly-fire flag (on for a new team).
package net.minecraft.world.scores;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.network.chat.Component;

public class PlayerTeam {
    private final String name;
    final Set<String> players = new LinkedHashSet<>();
    private Component playerPrefix = Component.empty();
    private boolean allowFriendlyFire = true;

    PlayerTeam(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Collection<String> getPlayers() {
        return Collections.unmodifiableSet(players);
    }

    public Component getPlayerPrefix() {
        return playerPrefix;
    }

    public void setPlayerPrefix(Component prefix) {
        this.playerPrefix = prefix == null ? Component.empty() : prefix;
    }

    public boolean isAllowFriendlyFire() {
        return allowFriendlyFire;
    }

    public void setAllowFriendlyFire(boolean allowFriendlyFire) {
        this.allowFriendlyFire = allowFriendlyFire;
    }
}
