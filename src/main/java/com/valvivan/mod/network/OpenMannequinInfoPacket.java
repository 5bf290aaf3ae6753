/*
 * Server-to-client message describing the Hall of Legends record for one category: forCategory
 * builds it on the server from HallOfLegends.get, encode and decode carry it, and handle passes
 * the whole record to MannequinInfoScreen on the client. Only a claimed packet carries the profile
 * tag and the two timestamps; an unclaimed one is just the category and a false flag.
 */
package com.valvivan.mod.network;

import com.valvivan.mod.client.MannequinInfoScreen;
import com.valvivan.mod.hall.HallOfLegends;
import com.valvivan.mod.hall.HallOfLegendsRecord;
import com.mojang.authlib.GameProfile;

import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Servidor -> Cliente: abre o painel de informações do mannequin
 * (quem é o detentor registrado para sua categoria vinculada e quando
 * a conquista foi obtida).
 */
public record OpenMannequinInfoPacket(String category, boolean claimed,
                                       @Nullable GameProfile holderProfile,
                                       long achievedAtEpochMillis, long worldAgeTicks) {
    /**
     * A category with no record gives claimed false, a null profile and zero for both times;
     * otherwise the record's profile, epoch millis and world age ticks are copied in.
     */
    public static OpenMannequinInfoPacket forCategory(MinecraftServer server, String category) {
        HallOfLegendsRecord record = HallOfLegends.get(server, category);
        if (record == null) {
            return new OpenMannequinInfoPacket(category, false, null, 0L, 0L);
        }
        return new OpenMannequinInfoPacket(category, true, record.profile(),
                record.achievedAtEpochMillis(), record.worldAgeTicks());
    }

    public static void encode(OpenMannequinInfoPacket packet, FriendlyByteBuf buf) {
        buf.m_130072_(packet.category(), 64);
        buf.writeBoolean(packet.claimed());
        // The boolean decides the rest of the layout: decode reads the profile tag and the two
        // longs only after reading true, so these writes have to stay inside this branch and in
        // this order.
        if (packet.claimed()) {
            // Sem perfil, grava uma tag nula para manter o formato que o decode espera.
            CompoundTag profileTag = null;
            if (packet.holderProfile() != null) {
                profileTag = new CompoundTag();
                NbtUtils.m_129230_(profileTag, packet.holderProfile());
            }
            buf.m_130079_(profileTag);
            buf.writeLong(packet.achievedAtEpochMillis());
            buf.writeLong(packet.worldAgeTicks());
        }
    }

    public static OpenMannequinInfoPacket decode(FriendlyByteBuf buf) {
        String category = buf.m_130136_(64);
        boolean claimed = buf.readBoolean();
        // Unclaimed packets are rebuilt with the same zero defaults that forCategory uses.
        if (!claimed) {
            return new OpenMannequinInfoPacket(category, false, null, 0L, 0L);
        }

        CompoundTag profileTag = buf.m_130260_();
        // A null tag, written when the record had no profile, becomes a null holderProfile.
        GameProfile profile = profileTag == null ? null : NbtUtils.m_129228_(profileTag);
        long achievedAt = buf.readLong();
        long worldAge = buf.readLong();
        return new OpenMannequinInfoPacket(category, true, profile, achievedAt, worldAge);
    }

    public static void handle(OpenMannequinInfoPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> Minecraft.m_91087_().m_91152_(new MannequinInfoScreen(packet))));
        ctx.setPacketHandled(true);
    }
}
