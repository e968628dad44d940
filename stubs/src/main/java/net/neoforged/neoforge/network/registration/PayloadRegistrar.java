// Stand-in for NeoForge's PayloadRegistrar and its registry: each payload type with its direction,
// codec and handler. Delivery writes the payload into a netty buffer with its codec, reads it back
// and hands the copy to the handler.
package net.neoforged.neoforge.network.registration;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class PayloadRegistrar {
    private static final Map<CustomPacketPayload.Type<?>, Registration<?>> REGISTERED = new HashMap<>();

    /** The stand-in has one client on the same version, so the version is not negotiated. */
    public PayloadRegistrar(String version) {
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type, StreamCodec<? super ByteBuf, T> codec, IPayloadHandler<T> handler) {
        REGISTERED.put(type, new Registration<>(true, codec, handler));
        return this;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type, StreamCodec<? super ByteBuf, T> codec, IPayloadHandler<T> handler) {
        REGISTERED.put(type, new Registration<>(false, codec, handler));
        return this;
    }

    /** Sends a payload towards the server or the client; player is the player concerned. */
    public static void deliver(CustomPacketPayload payload, boolean toServer, Player player) {
        Registration<?> registration = REGISTERED.get(payload.type());
        if (registration == null || registration.toServer() != toServer) {
            throw new IllegalStateException("Payload " + payload.type().id() + " is not registered to go to the " + (toServer ? "server" : "client"));
        }
        registration.deliver(payload, player);
    }

    private record Registration<T extends CustomPacketPayload>(boolean toServer, StreamCodec<? super ByteBuf, T> codec, IPayloadHandler<T> handler) {
        @SuppressWarnings("unchecked")
        void deliver(CustomPacketPayload payload, Player player) {
            ByteBuf buffer = Unpooled.buffer();
            try {
                codec.encode(buffer, (T) payload);
                handler.handle(codec.decode(buffer), () -> player);
            } finally {
                buffer.release();
            }
        }
    }
}
