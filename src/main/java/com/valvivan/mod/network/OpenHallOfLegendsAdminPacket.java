/*
 * Server-to-client message carrying two maps, category to holder name and category to achievement;
 * encode writes each as a count followed by its entries, decode rebuilds them into LinkedHashMaps
 * that keep the received order, and handle opens HallOfLegendsAdminScreen with both on the client
 * thread.
 */
package com.valvivan.mod.network;

import com.valvivan.mod.client.HallOfLegendsAdminScreen;
import com.valvivan.mod.hall.HallOfLegendsAchievement;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Servidor -> Cliente: abre a tela de administração do Hall of Legends,
 * já com os detentores e as conquistas atuais carregados.
 */
public record OpenHallOfLegendsAdminPacket(Map<String, String> categoryToHolderName,
                                             Map<String, HallOfLegendsAchievement> categoryToAchievement) {
    public static void encode(OpenHallOfLegendsAdminPacket packet, FriendlyByteBuf buf) {
        buf.m_130130_(packet.categoryToHolderName().size());
        for (Map.Entry<String, String> entry : packet.categoryToHolderName().entrySet()) {
            // Category keys are capped at 64 and holder names at 32, and decode reads with the
            // same caps in the same order.
            buf.m_130072_(entry.getKey(), 64);
            buf.m_130072_(entry.getValue(), 32);
        }

        buf.m_130130_(packet.categoryToAchievement().size());
        // Only the achievement values are written; decode re-keys each one by its own category(),
        // so an entry whose map key differs from its category comes back under the category.
        for (HallOfLegendsAchievement achievement : packet.categoryToAchievement().values()) {
            buf.m_130079_(achievement.toNbt());
        }
    }

    public static OpenHallOfLegendsAdminPacket decode(FriendlyByteBuf buf) {
        int holderCount = buf.m_130242_();
        Map<String, String> categoryToHolderName = new LinkedHashMap<>();
        for (int i = 0; i < holderCount; i++) {
            String category = buf.m_130136_(64);
            String holder = buf.m_130136_(32);
            categoryToHolderName.put(category, holder);
        }

        int achievementCount = buf.m_130242_();
        Map<String, HallOfLegendsAchievement> categoryToAchievement = new LinkedHashMap<>();
        for (int i = 0; i < achievementCount; i++) {
            CompoundTag tag = buf.m_130260_();
            // A null tag is skipped, so the rebuilt map can hold fewer entries than
            // achievementCount; two achievements with the same category collapse into one, the
            // later one winning.
            if (tag != null) {
                HallOfLegendsAchievement achievement = HallOfLegendsAchievement.fromNbt(tag);
                categoryToAchievement.put(achievement.category(), achievement);
            }
        }

        return new OpenHallOfLegendsAdminPacket(categoryToHolderName, categoryToAchievement);
    }

    public static void handle(OpenHallOfLegendsAdminPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        // DistExecutor runs the nested supplier only on the client, so a dedicated server does not
        // execute the Minecraft or screen code.
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> Minecraft.m_91087_().m_91152_(
                        new HallOfLegendsAdminScreen(packet.categoryToHolderName(), packet.categoryToAchievement()))));
        ctx.setPacketHandled(true);
    }
}
