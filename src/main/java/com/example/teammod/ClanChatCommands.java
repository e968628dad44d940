/*
 * Provides a clan-only chat reached through /clanchat, /cc or a chat subcommand that can be
 * attached under another command. The message is cleaned and length-checked, then formatted with a
 * ClanChat tag and the sender's clan prefix. It is delivered to each online player whose clan, as
 * resolved by the TeamManager, has the sender's clan name, ignoring case. Without an argument, the
 * commands show a usage line instead.
 */
package com.example.teammod;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.scores.PlayerTeam;

public final class ClanChatCommands {
    /**
     * The limit is checked after cleaning, so trimmed spaces do not count: 256 characters pass and
     * 257 fail.
     */
    private static final int MAX_MESSAGE_LENGTH = 256;

    private ClanChatCommands() {}

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(buildRoot("clanchat"));
        dispatcher.register(buildRoot("cc"));
    }

    /**
     * Builds the same tree as buildRoot, but under the literal chat, so a caller can attach it as
     * a child of another command.
     */
    public static LiteralArgumentBuilder<CommandSourceStack> buildClanSubcommand() {
        return Commands.literal("chat")
                .executes(ClanChatCommands::showUsage)
                .then(Commands.argument("message", StringArgumentType.greedyString())
                        .executes(ClanChatCommands::send));
    }

    private static LiteralArgumentBuilder<CommandSourceStack> buildRoot(String name) {
        return Commands.literal(name)
                .executes(ClanChatCommands::showUsage)
                .then(Commands.argument("message", StringArgumentType.greedyString())
                        .executes(ClanChatCommands::send));
    }

    private static int showUsage(CommandContext<CommandSourceStack> context) {
        // Returns 1 so Brigadier treats the bare command as successful even though nothing is
        // sent.
        context.getSource().sendSuccess(() -> TeamText.zenteriaMessage("Clanchat: /cc <Nachricht> oder /clan chat <Nachricht>"), false);
        return 1;
    }

    private static int send(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        // Throws a command syntax exception, reported to the source, when a non-player such as the
        // console runs the command.
        ServerPlayer sender = context.getSource().getPlayerOrException();
        MinecraftServer server = sender.getServer();
        if (server == null) {
            context.getSource().sendFailure(TeamText.zenteriaMessage("Server nicht verfügbar."));
            return 0;
        }

        TeamManager manager = TeamManager.get(server);
        // Clan membership comes from the TeamManager; a null result rejects the command before the
        // message is even read.
        PlayerTeam senderClan = manager.getPlayerClan(sender);
        if (senderClan == null) {
            context.getSource().sendFailure(TeamText.zenteriaMessage("Du musst Mitglied eines Zenteria-Clans sein, um den Clanchat zu nutzen."));
            return 0;
        }

        // Line breaks become spaces and the ends are trimmed, so "  hi\nall " becomes "hi all"; an
        // all-whitespace message becomes blank and is rejected next.
        String message = cleanMessage(StringArgumentType.getString(context, "message"));
        if (message.isBlank()) {
            context.getSource().sendFailure(TeamText.zenteriaMessage("Die Clanchat-Nachricht darf nicht leer sein."));
            return 0;
        }
        if (message.length() > MAX_MESSAGE_LENGTH) {
            context.getSource().sendFailure(TeamText.zenteriaMessage("Die Clanchat-Nachricht darf höchstens " + MAX_MESSAGE_LENGTH + " Zeichen lang sein."));
            return 0;
        }

        // The prefix is taken from the clan and the manager together; below it is appended as a
        // copy, not as the returned component itself.
        MutableComponent clanPrefix = TeamText.ensureTeamPrefix(senderClan, manager);

/*
 * Clanchat: [ClanChat] und Clanprefix vorneweg, Spielername grün,
 * ": " grau, die eigentliche Nachricht grün.
 */
        MutableComponent formatted = Component.empty()
                .append(Component.literal("[").withStyle(ChatFormatting.DARK_GRAY))
                .append(Component.literal("ClanChat").withStyle(ChatFormatting.DARK_RED))
                .append(Component.literal("] ").withStyle(ChatFormatting.DARK_GRAY))
                .append(clanPrefix.copy())
                .append(Component.literal(sender.getGameProfile().getName()).withStyle(ChatFormatting.GREEN))
                .append(Component.literal(": ").withStyle(ChatFormatting.GRAY))
                .append(Component.literal(message).withStyle(ChatFormatting.GREEN));

        // Counts deliveries including the sender, who is online and matches their own clan.
        int recipients = 0;
        for (ServerPlayer recipient : server.getPlayerList().getPlayers()) {
            PlayerTeam recipientClan = manager.getPlayerClan(recipient);
            // Players without a clan are skipped; clan names match ignoring case.
            if (recipientClan == null || !recipientClan.getName().equalsIgnoreCase(senderClan.getName())) continue;
            recipient.sendSystemMessage(formatted.copy());
            recipients++;
        }

        // One or fewer deliveries means at most the sender received the line. For example, a lone
        // online member counts 1 and gets this notice after their own message.
        if (recipients <= 1) {
            sender.sendSystemMessage(TeamText.zenteriaMessage("Aktuell sind keine weiteren Clanmitglieder online."));
        }
        // Reports success even when no one else received the message.
        return 1;
    }

    /**
     * A null value becomes empty, so the blank check in send rejects it.
     */
    private static String cleanMessage(String value) {
        if (value == null) return "";
        return value.replace('\r', ' ').replace('\n', ' ').trim();
    }
}
