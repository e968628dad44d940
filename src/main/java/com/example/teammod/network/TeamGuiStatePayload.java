package com.example.teammod.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Server-to-client snapshot: the whole GUI state as one JSON string from TeamGuiState.toJson, read
 * back with fromJson.
 */
public record TeamGuiStatePayload(String json) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<TeamGuiStatePayload> TYPE = new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("teammod", "team_gui_state"));
    public static final StreamCodec<ByteBuf, TeamGuiStatePayload> STREAM_CODEC = StreamCodec.composite(ByteBufCodecs.STRING_UTF8, TeamGuiStatePayload::json, TeamGuiStatePayload::new);
    @Override public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
}
