package com.example.teammod;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.world.scores.PlayerTeam;

/** Text building blocks shared by the commands, the chat handlers and the clan screen. */
public final class TeamText {
    private static final Style DEFAULT_PREFIX_STYLE = Style.EMPTY.withColor(ChatFormatting.GOLD);

    private TeamText() {}

    /** A new message with the short [Zenteria] tag in front; fresh each call, so callers may append. */
    public static MutableComponent zenteriaMessage(String text) {
        return Component.empty()
                .append(Component.literal("[").withStyle(ChatFormatting.DARK_GRAY))
                .append(Component.literal("Zenteria").withStyle(ChatFormatting.GOLD))
                .append(Component.literal("] ").withStyle(ChatFormatting.DARK_GRAY))
                .append(Component.literal(text).withStyle(ChatFormatting.GRAY));
    }

    /**
     * The clan tag put before member names: the prefix, or the team name when the prefix is null or
     * blank, in brackets with one space after. "&" followed by a formatting code switches to that
     * formatting for the text after it; a colour code also ends bold, italic and the like.
     */
    public static MutableComponent buildTeamPrefix(String prefix, String teamName) {
        String raw = prefix == null || prefix.isBlank() ? teamName : prefix;
        MutableComponent tag = Component.empty().append(Component.literal("[").withStyle(ChatFormatting.DARK_GRAY));
        Style style = DEFAULT_PREFIX_STYLE;
        StringBuilder segment = new StringBuilder();
        for (int i = 0; i < raw.length(); i++) {
            ChatFormatting format = raw.charAt(i) == '&' && i + 1 < raw.length() ? ChatFormatting.getByCode(raw.charAt(i + 1)) : null;
            if (format == null) {
                segment.append(raw.charAt(i));
                continue;
            }
            appendSegment(tag, segment, style);
            if (format == ChatFormatting.RESET) style = DEFAULT_PREFIX_STYLE;
            else if (format.isColor()) style = Style.EMPTY.withColor(format);
            else style = style.applyFormat(format);
            i++;
        }
        appendSegment(tag, segment, style);
        return tag.append(Component.literal("] ").withStyle(ChatFormatting.DARK_GRAY));
    }

    private static void appendSegment(MutableComponent tag, StringBuilder segment, Style style) {
        if (segment.length() == 0) return;
        tag.append(Component.literal(segment.toString()).withStyle(current -> style));
        segment.setLength(0);
    }

    /**
     * The stored prefix, or the team name stored as prefix when none or a blank one is stored; the
     * team's player prefix is set to the built tag, which is returned.
     */
    public static MutableComponent ensureTeamPrefix(PlayerTeam team, TeamManager manager) {
        String prefix = manager.getPrefix(team.getName());
        if (prefix == null || prefix.isBlank()) {
            prefix = team.getName();
            manager.setPrefix(team.getName(), prefix);
        }
        MutableComponent tag = buildTeamPrefix(prefix, team.getName());
        team.setPlayerPrefix(tag.copy());
        return tag;
    }
}
