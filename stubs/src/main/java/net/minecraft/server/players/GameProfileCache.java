// Stand-in for Minecraft's GameProfileCache: every player who has joined, by name ignoring case.
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

public class GameProfileCache {
    private final Map<String, GameProfile> profiles = new LinkedHashMap<>();

    public void add(GameProfile profile) {
        profiles.put(profile.getName().toLowerCase(Locale.ROOT), profile);
    }

    /**
     * Only names added earlier are found, whereas Minecraft's cache may look up unknown names
     * online.
     */
    public Optional<GameProfile> get(String name) {
        return Optional.ofNullable(profiles.get(name.toLowerCase(Locale.ROOT)));
    }

    public Collection<GameProfile> getAll() {
        return profiles.values();
    }
}
