package com.example.teammod.network;

import com.example.teammod.TeamMod;
import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Server-to-client snapshot: the whole GUI state as one JSON string from TeamGuiState.toJson, read
 * back with fromJson. The state of many clans is longer than STRING_UTF8's 32767 characters, so
 * the string may be as long as a payload to the client (1 MiB).
 */
public record TeamGuiStatePayload(String json) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<TeamGuiStatePayload> TYPE = new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath(TeamMod.MODID, "team_gui_state"));
    public static final StreamCodec<ByteBuf, TeamGuiStatePayload> STREAM_CODEC = StreamCodec.composite(ByteBufCodecs.stringUtf8(1048576), TeamGuiStatePayload::json, TeamGuiStatePayload::new);
    @Override public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
}
