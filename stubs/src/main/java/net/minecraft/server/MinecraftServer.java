// Stand-in for Minecraft's server: scoreboard, players, profile cache, commands and the overworld's
// saved data, kept in a world folder. It prints what players and the console receive.
package net.minecraft.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.authlib.GameProfile;

import java.io.PrintStream;
import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.GameProfileCache;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;

public class MinecraftServer {
    private final Path worldFolder;
    private final PrintStream out;
    private final Scoreboard scoreboard = new Scoreboard();
    private final PlayerList playerList = new PlayerList(this);
    private final GameProfileCache profileCache = new GameProfileCache();
    private final Commands commands = new Commands();
    private final ServerLevel overworld;

    /** Starts on the world folder, reading the teams and known players saved there before. */
    public MinecraftServer(Path worldFolder, PrintStream out) {
        this.worldFolder = worldFolder;
        this.out = out;
        this.overworld = new ServerLevel(new DimensionDataStorage(worldFolder.resolve("data")));
        // Teams come from a scoreboard.json in the stub's own format, whereas Minecraft keeps the
        // scoreboard as saved data with more than each team's name, friendly-fire flag and
        // members.
        JsonElement teams = DimensionDataStorage.readJson(worldFolder.resolve("scoreboard.json"));
        if (teams != null) {
            for (JsonElement element : teams.getAsJsonArray()) {
                JsonObject saved = element.getAsJsonObject();
                PlayerTeam team = scoreboard.addPlayerTeam(saved.get("name").getAsString());
                team.setAllowFriendlyFire(saved.get("friendlyFire").getAsBoolean());
                saved.getAsJsonArray("players").forEach(player -> scoreboard.addPlayerToTeam(player.getAsString(), team));
            }
        }
        JsonElement profiles = DimensionDataStorage.readJson(worldFolder.resolve("usercache.json"));
        if (profiles != null) {
            for (JsonElement element : profiles.getAsJsonArray()) {
                JsonObject saved = element.getAsJsonObject();
                profileCache.add(new GameProfile(UUID.fromString(saved.get("uuid").getAsString()), saved.get("name").getAsString()));
            }
        }
    }

    public Scoreboard getScoreboard() {
        return scoreboard;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public GameProfileCache getProfileCache() {
        return profileCache;
    }

    public ServerLevel overworld() {
        return overworld;
    }

    public Commands getCommands() {
        return commands;
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, null, 4);
    }

    /**
     * Prints to the given stream with a [Server] tag, whereas Minecraft writes the text to the
     * server log.
     */
    public void sendSystemMessage(Component message) {
        print("[Server] " + message.getString());
    }

    public void print(String line) {
        out.println(line);
    }

    /** Writes the dirty saved data, the teams and the known players into the world folder. */
    public void saveAll() {
        // Only each team's name, friendly-fire flag and members are written, so a prefix set on a
        // team is gone after a restart, unlike in Minecraft.
        overworld.getDataStorage().save();
        JsonArray teams = new JsonArray();
        for (PlayerTeam team : scoreboard.getPlayerTeams()) {
            JsonObject saved = new JsonObject();
            saved.addProperty("name", team.getName());
            saved.addProperty("friendlyFire", team.isAllowFriendlyFire());
            JsonArray players = new JsonArray();
            team.getPlayers().forEach(players::add);
            saved.add("players", players);
            teams.add(saved);
        }
        DimensionDataStorage.writeJson(worldFolder.resolve("scoreboard.json"), teams);
        JsonArray profiles = new JsonArray();
        for (GameProfile profile : profileCache.getAll()) {
            JsonObject saved = new JsonObject();
            saved.addProperty("uuid", profile.getId().toString());
            saved.addProperty("name", profile.getName());
            profiles.add(saved);
        }
        DimensionDataStorage.writeJson(worldFolder.resolve("usercache.json"), profiles);
    }
}
