// Stand-in for Minecraft's GameProfileArgument: a player name, resolved to an online player or one
// in the server's profile cache.
package net.minecraft.commands.arguments;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Collection;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class GameProfileArgument implements ArgumentType<String> {
    public static GameProfileArgument gameProfile() {
        return new GameProfileArgument();
    }

    public static Collection<GameProfile> getGameProfiles(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        String playerName = context.getArgument(name, String.class);
        MinecraftServer server = context.getSource().getServer();
        ServerPlayer online = server.getPlayerList().getPlayerByName(playerName);
        if (online != null) return List.of(online.getGameProfile());
        GameProfile cached = server.getProfileCache().get(playerName).orElse(null);
        if (cached == null) throw new CommandSyntaxException("Unknown player: " + playerName);
        return List.of(cached);
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        String playerName = reader.readUnquotedString();
        if (playerName.isEmpty()) throw new CommandSyntaxException("Expected a player name at: " + reader.getRemaining());
        return playerName;
    }
}
