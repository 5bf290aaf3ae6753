// Stand-in for Minecraft 1.20.1: a plain replacement written from the mod's calls, not that program's code.
package net.minecraft.network;

import com.google.gson.JsonParser;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.ByteBufOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

// Packet bytes over a netty ByteBuf: plain numbers plus varints, length-limited UTF-8 strings, enums
// (ordinal), UUIDs, block positions, NBT and chat components (as JSON text).
public class FriendlyByteBuf {
    /**
     * Unlike Minecraft's FriendlyByteBuf, which extends ByteBuf, this one only wraps it, so only
     * the methods written here can be called.
     */
    private final ByteBuf buf;

    public FriendlyByteBuf(ByteBuf buf) { this.buf = buf; }

    public FriendlyByteBuf writeBoolean(boolean v) { buf.writeBoolean(v); return this; }

    public boolean readBoolean() { return buf.readBoolean(); }

    public FriendlyByteBuf writeInt(int v) { buf.writeInt(v); return this; }

    public int readInt() { return buf.readInt(); }

    public FriendlyByteBuf writeLong(long v) { buf.writeLong(v); return this; }

    public long readLong() { return buf.readLong(); }

    public FriendlyByteBuf writeDouble(double v) { buf.writeDouble(v); return this; }

    public double readDouble() { return buf.readDouble(); }

    public FriendlyByteBuf m_130130_(int v) { // writeVarInt
        while ((v & ~0x7F) != 0) {
            buf.writeByte(v & 0x7F | 0x80);
            v >>>= 7;
        }
        buf.writeByte(v);
        return this;
    }

    public int m_130242_() { // readVarInt
        int v = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) throw new IllegalStateException("VarInt too big");
            byte b = buf.readByte();
            v |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return v;
        }
    }

    public FriendlyByteBuf m_130103_(long v) { // writeVarLong
        while ((v & ~0x7FL) != 0) {
            buf.writeByte((int) (v & 0x7F) | 0x80);
            v >>>= 7;
        }
        buf.writeByte((int) v);
        return this;
    }

    public long m_130258_() { // readVarLong
        long v = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 70) throw new IllegalStateException("VarLong too big");
            byte b = buf.readByte();
            v |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return v;
        }
    }

    public FriendlyByteBuf m_130072_(String s, int maxLength) { // writeUtf(s, maxLength)
        if (s.length() > maxLength) throw new IllegalStateException("String too big (was " + s.length() + " characters, max " + maxLength + ")");
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        if (bytes.length > maxLength * 3) throw new IllegalStateException("String too big (was " + bytes.length + " bytes encoded, max " + maxLength * 3 + ")");
        m_130130_(bytes.length);
        buf.writeBytes(bytes);
        return this;
    }

    public String m_130136_(int maxLength) { // readUtf(maxLength)
        int len = m_130242_();
        if (len > maxLength * 3) throw new IllegalStateException("The received encoded string buffer length is longer than maximum allowed (" + len + " > " + maxLength * 3 + ")");
        if (len < 0) throw new IllegalStateException("The received encoded string buffer length is less than zero! Weird string!");
        String s = buf.toString(buf.readerIndex(), len, StandardCharsets.UTF_8);
        buf.readerIndex(buf.readerIndex() + len);
        if (s.length() > maxLength) throw new IllegalStateException("The received string length is longer than maximum allowed (" + s.length() + " > " + maxLength + ")");
        return s;
    }

    public FriendlyByteBuf m_130068_(Enum<?> e) { return m_130130_(e.ordinal()); } // writeEnum

    public <T extends Enum<T>> T m_130066_(Class<T> type) { return type.getEnumConstants()[m_130242_()]; } // readEnum

    public FriendlyByteBuf m_130077_(UUID id) { // writeUUID
        buf.writeLong(id.getMostSignificantBits());
        buf.writeLong(id.getLeastSignificantBits());
        return this;
    }

    public UUID m_130259_() { return new UUID(buf.readLong(), buf.readLong()); } // readUUID

    /**
     * Minecraft packs the position into one long; this stub writes three ints, 12 bytes instead of
     * 8.
     */
    public FriendlyByteBuf m_130064_(BlockPos pos) { // writeBlockPos
        buf.writeInt(pos.m_123341_());
        buf.writeInt(pos.m_123342_());
        buf.writeInt(pos.m_123343_());
        return this;
    }

    public BlockPos m_130135_() { return new BlockPos(buf.readInt(), buf.readInt(), buf.readInt()); } // readBlockPos

    public FriendlyByteBuf m_130087_(byte[] bytes) { // writeByteArray
        m_130130_(bytes.length);
        buf.writeBytes(bytes);
        return this;
    }

    public byte[] m_130052_() { // readByteArray
        int len = m_130242_();
        if (len < 0 || len > buf.readableBytes()) throw new IllegalStateException("ByteArray with size " + len + " is bigger than allowed " + buf.readableBytes());
        byte[] bytes = new byte[len];
        buf.readBytes(bytes);
        return bytes;
    }

    public FriendlyByteBuf m_130079_(CompoundTag tag) { // writeNbt (null allowed)
        // Minecraft writes no flag: null is a lone zero byte and a tag starts straight with its
        // type byte; this stub puts a boolean in front.
        buf.writeBoolean(tag != null);
        if (tag != null) {
            try (ByteBufOutputStream out = new ByteBufOutputStream(buf)) {
                NbtIo.write(tag, out);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return this;
    }

    public CompoundTag m_130260_() { // readNbt (null when written as null)
        // Minecraft caps an incoming tag at 2 MiB; this stub reads with no size limit.
        if (!buf.readBoolean()) return null;
        try (ByteBufInputStream in = new ByteBufInputStream(buf)) {
            return NbtIo.read(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public FriendlyByteBuf m_130083_(Component c) { // writeComponent
        MutableComponent mc = c instanceof MutableComponent m ? m : Component.m_237113_(c.getString());
        return m_130072_(mc.toJson().toString(), 262144);
    }

    public Component m_130238_() { return MutableComponent.fromJson(JsonParser.parseString(m_130136_(262144))); } // readComponent
}
