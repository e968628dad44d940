/*
 * Carries one GUI request from client to server as three UTF-8 strings: an action keyword, a clan
 * name and a free-form value whose meaning depends on the action. TYPE names the packet in the
 * mod's namespace.
 */
package com.example.teammod.network;

import com.example.teammod.TeamMod;
import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record TeamGuiActionPayload(String action, String team, String value) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<TeamGuiActionPayload> TYPE = new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath(TeamMod.MODID, "team_gui_action"));
    /**
     * Fields are written and read in the fixed order action, team, value, each limited by
     * STRING_UTF8 to 32767 characters, and decoding rebuilds the record through its constructor.
     */
    public static final StreamCodec<ByteBuf, TeamGuiActionPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, TeamGuiActionPayload::action,
            ByteBufCodecs.STRING_UTF8, TeamGuiActionPayload::team,
            ByteBufCodecs.STRING_UTF8, TeamGuiActionPayload::value,
            TeamGuiActionPayload::new
    );
    @Override public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
}
