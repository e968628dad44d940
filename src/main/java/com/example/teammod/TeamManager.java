/*
 * Keeps per-server clan data as world saved data: which scoreboard teams count as registered
 * clans, each clan's leader UUID and/or leader name, and a prefix string. All four maps are keyed
 * by the lower-cased team name, so lookups ignore case, while registeredClans keeps the spelling
 * it was given as its value. The leader and prefix setters do nothing unless the clan is
 * registered, so registerClan must run first. Changes call setDirty so the world save writes them
 * through save, and load rebuilds the maps from that tag.
 */
package com.example.teammod;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.scores.PlayerTeam;

public class TeamManager extends SavedData {

    /**
     * Name under which the overworld data storage keeps this instance on disk.
     */
    private static final String DATA_NAME = "teammod_leaders";

    private final Map<String, UUID> teamLeaders    = new HashMap<>();
    private final Map<String, String> teamLeaderNames = new HashMap<>();
    private final Map<String, String> teamPrefixes = new HashMap<>();
    /**
     * Maps key to the clan name as last registered, e.g. "Red" under key "red"; its key set is the
     * set of registered clans.
     */
    private final Map<String, String> registeredClans = new HashMap<>();

    // ─── Static Access ────────────────────────────────────────────────────────

    public static TeamManager get(MinecraftServer server) {
        ServerLevel overworld = server.overworld();
        // Always uses the overworld's storage, so every dimension shares one instance;
        // computeIfAbsent loads it from disk on first use and caches it, or creates an empty
        // manager if nothing was saved.
        return overworld.getDataStorage().computeIfAbsent(
                new SavedData.Factory<>(TeamManager::new, TeamManager::load, null),
                DATA_NAME
        );
    }

    private static String key(String teamName) {
        // Case folding makes "Red" and "RED" share the key "red"; null gives the empty key instead
        // of throwing.
        return teamName == null ? "" : teamName.toLowerCase();
    }

    public void registerClan(String clanName) {
        if (clanName == null || clanName.isBlank()) return;
        // Registering again with different casing replaces the stored spelling; only a changed
        // value marks the data dirty, so repeating the same spelling causes no save.
        String old = registeredClans.put(key(clanName), clanName);
        if (!clanName.equals(old)) setDirty();
    }

    public boolean isClanRegistered(String clanName) {
        return clanName != null && registeredClans.containsKey(key(clanName));
    }

    public List<String> getRegisteredClanNames() {
        // Returns a copy, so callers can modify it without touching the registry; order follows
        // the HashMap and is unspecified.
        return new ArrayList<>(registeredClans.values());
    }

    public PlayerTeam getPlayerClan(ServerPlayer player) {
        if (player == null) return null;
        PlayerTeam team = player.getTeam();
        // A player on a scoreboard team that was never registered is treated as having no clan.
        return team != null && isClanRegistered(team.getName()) ? team : null;
    }

    // ─── Teamleiter ───────────────────────────────────────────────────────────

    public UUID getLeader(String teamName) {
        return teamLeaders.get(key(teamName));
    }

    public String getLeaderName(String teamName) {
        // Gives an empty string, not null, when no name is known, which the name check in isLeader
        // relies on through isBlank.
        return teamLeaderNames.getOrDefault(key(teamName), "");
    }

    public void setLeader(String teamName, UUID player) {
        if (!isClanRegistered(teamName)) return;
        // This overload leaves any remembered leader name untouched, so an older name can stay
        // beside the new UUID.
        teamLeaders.put(key(teamName), player);
        setDirty();
    }

    public void setLeader(String teamName, UUID player, String playerName) {
        if (!isClanRegistered(teamName)) return;
        String key = key(teamName);
        teamLeaders.put(key, player);
        // A null or blank name keeps the previous name instead of clearing it.
        if (playerName != null && !playerName.isBlank()) {
            teamLeaderNames.put(key, playerName);
        }
        setDirty();
    }

    public void rememberLeaderName(String teamName, String playerName) {
        if (!isClanRegistered(teamName) || playerName == null || playerName.isBlank()) return;
        String key = key(teamName);
        String old = teamLeaderNames.put(key, playerName);
        if (!playerName.equals(old)) setDirty();
    }

    // ─── Team-Prefix ──────────────────────────────────────────────────────────

    public String getPrefix(String teamName) {
        return teamPrefixes.get(key(teamName));
    }

    public void setPrefix(String teamName, String prefix) {
        if (!isClanRegistered(teamName)) return;
        teamPrefixes.put(key(teamName), prefix);
        setDirty();
    }

    public void removeTeam(String teamName) {
        String key = key(teamName);
        // No registration check and always marks dirty, so removing an unknown name is harmless
        // but still triggers a save.
        registeredClans.remove(key);
        teamLeaders.remove(key);
        teamLeaderNames.remove(key);
        teamPrefixes.remove(key);
        setDirty();
    }

    // ─── Hilfsmethoden ────────────────────────────────────────────────────────

    public boolean isLeader(String teamName, UUID player) {
        if (!isClanRegistered(teamName)) return false;
        UUID leader = getLeader(teamName);
        return leader != null && leader.equals(player);
    }

    public boolean isLeader(String teamName, ServerPlayer player) {
        if (!isClanRegistered(teamName) || player == null) return false;
        UUID leader = getLeader(teamName);
        // A stored UUID decides alone; the name fallback below applies only when no UUID is set
        // for the clan.
        if (leader != null) return leader.equals(player.getUUID());
        String storedName = getLeaderName(teamName);
        // Compares the stored name with the player's profile name, ignoring case, for a leader
        // known only by name.
        return !storedName.isBlank() && storedName.equalsIgnoreCase(player.getGameProfile().getName());
    }

    // ─── NBT Serialisierung ───────────────────────────────────────────────────

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag clans = new ListTag();
        // Clans are written by their display spelling; load derives the lower-cased key from it
        // again.
        for (String clanName : registeredClans.values()) {
            CompoundTag entryTag = new CompoundTag();
            entryTag.putString("name", clanName);
            clans.add(entryTag);
        }
        tag.put("clans", clans);

        ListTag list = new ListTag();
        for (Map.Entry<String, UUID> e : teamLeaders.entrySet()) {
            CompoundTag entryTag = new CompoundTag();
            // Keys written here are already lower-cased, and load puts them back into the maps
            // unchanged.
            entryTag.putString("team", e.getKey());
            entryTag.putUUID("leader", e.getValue());
            String leaderName = teamLeaderNames.get(e.getKey());
            if (leaderName != null && !leaderName.isBlank()) {
                entryTag.putString("leaderName", leaderName);
            }
            list.add(entryTag);
        }
        // A leader known by name alone is written without a leader UUID.
        for (Map.Entry<String, String> e : teamLeaderNames.entrySet()) {
            if (teamLeaders.containsKey(e.getKey())) continue;
            CompoundTag entryTag = new CompoundTag();
            entryTag.putString("team", e.getKey());
            entryTag.putString("leaderName", e.getValue());
            list.add(entryTag);
        }
        tag.put("leaders", list);

        ListTag prefixes = new ListTag();
        for (Map.Entry<String, String> e : teamPrefixes.entrySet()) {
            CompoundTag entryTag = new CompoundTag();
            entryTag.putString("team", e.getKey());
            entryTag.putString("prefix", e.getValue());
            prefixes.add(entryTag);
        }
        tag.put("prefixes", prefixes);
        return tag;
    }

    public static TeamManager load(CompoundTag tag, HolderLookup.Provider registries) {
        TeamManager manager = new TeamManager();
        ListTag clans = tag.getList("clans", Tag.TAG_COMPOUND);
        for (int i = 0; i < clans.size(); i++) {
            CompoundTag entryTag = clans.getCompound(i);
            String clanName = entryTag.getString("name");
            if (!clanName.isBlank()) manager.registeredClans.put(key(clanName), clanName);
        }
        ListTag leaders = tag.getList("leaders", Tag.TAG_COMPOUND);
        for (int i = 0; i < leaders.size(); i++) {
            CompoundTag entryTag = leaders.getCompound(i);
            String team = entryTag.getString("team");
            // An entry may carry a UUID, a name or both; each part is restored only if it is
            // present with the expected tag type.
            if (entryTag.hasUUID("leader")) manager.teamLeaders.put(team, entryTag.getUUID("leader"));
            if (entryTag.contains("leaderName", Tag.TAG_STRING)) {
                manager.teamLeaderNames.put(team, entryTag.getString("leaderName"));
            }
        }
        ListTag prefixes = tag.getList("prefixes", Tag.TAG_COMPOUND);
        for (int i = 0; i < prefixes.size(); i++) {
            CompoundTag entryTag = prefixes.getCompound(i);
            manager.teamPrefixes.put(entryTag.getString("team"), entryTag.getString("prefix"));
        }
        return manager;
    }
}
