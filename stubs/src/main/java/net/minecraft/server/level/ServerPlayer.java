// Stand-in for Minecraft's ServerPlayer: an online player with a permission level, whose team is
// looked up on the server's scoreboard by name.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.scores.PlayerTeam;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    private final int permissionLevel;

    public ServerPlayer(MinecraftServer server, GameProfile profile, int permissionLevel) {
        super(profile);
        this.server = server;
        this.permissionLevel = permissionLevel;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public PlayerTeam getTeam() {
        return server.getScoreboard().getPlayersTeam(getGameProfile().getName());
    }

    public boolean hasPermissions(int level) {
        return permissionLevel >= level;
    }

    /**
     * Prints the text tagged with the player's name, whereas Minecraft sends it to the player's
     * client.
     */
    public void sendSystemMessage(Component message) {
        server.print("[" + getGameProfile().getName() + "] " + message.getString());
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(server, this, permissionLevel);
    }
}
