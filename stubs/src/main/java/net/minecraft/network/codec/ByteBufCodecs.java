// Stand-in for Minecraft's ByteBufCodecs: a UTF-8 string behind its byte length, at most so many
// characters (32767 for STRING_UTF8).
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;

public final class ByteBufCodecs {
    public static final StreamCodec<ByteBuf, String> STRING_UTF8 = stringUtf8(32767);

    public static StreamCodec<ByteBuf, String> stringUtf8(int maxLength) {
        return new StreamCodec<>() {
            @Override
            public String decode(ByteBuf buffer) {
                int length = buffer.readInt();
                String value = buffer.readCharSequence(length, StandardCharsets.UTF_8).toString();
                if (value.length() > maxLength) throw tooBig(value);
                return value;
            }

            @Override
            public void encode(ByteBuf buffer, String value) {
                if (value.length() > maxLength) throw tooBig(value);
                byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
                // The length is a fixed four-byte int here, whereas Minecraft writes it as a
                // VarInt, so these bytes do not match real packets.
                buffer.writeInt(bytes.length);
                buffer.writeBytes(bytes);
            }

            private IllegalArgumentException tooBig(String value) {
                return new IllegalArgumentException("String too big (was " + value.length() + " characters, max " + maxLength + ")");
            }
        };
    }

    private ByteBufCodecs() {}
}
