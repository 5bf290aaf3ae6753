/*
 * Carries an NPC entity id and an export file name from client to server, where handle re-checks
 * the request on the server thread and loads the named NBT file into that NPC. The name goes
 * through NpcExportFiles.sanitize and must resolve to a regular .nbt file inside
 * NpcExportFiles.directory(). After a successful import, an OpenNpcEditorPacket built from the
 * NPC's updated state goes back to the sender, so the open editor shows the imported data. encode
 * and decode keep one field order: the int id first, then the string.
 */
package com.valvivan.mod.network;

import com.valvivan.mod.ValviVan;
import com.valvivan.mod.entity.ValviVanNpc;
import com.valvivan.mod.quest.QuestLogic;
import com.valvivan.mod.registry.ModItems;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Cliente -> Servidor: aplica uma exportação NBT ao próprio NPC.
 */
public record ImportNpcPacket(int entityId, String fileName) {
    /**
     * Squared limit of 20 blocks, compared against a squared distance so no root is taken: at
     * exactly 20 blocks the value is 400 and passes, while 21 blocks gives 441 and the request is
     * dropped.
     */
    private static final double MAX_DISTANCE_SQ = 20.0D * 20.0D;

    public static void encode(ImportNpcPacket packet, FriendlyByteBuf buf) {
        buf.writeInt(packet.entityId());
        // The same 64 cap is used when reading back, so both ends agree on the longest name
        // accepted.
        buf.m_130072_(packet.fileName(), 64);
    }

    public static ImportNpcPacket decode(FriendlyByteBuf buf) {
        return new ImportNpcPacket(buf.readInt(), buf.m_130136_(64));
    }

    public static void handle(ImportNpcPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        // The sender is read before the work is queued; if it is null, the queued task returns at
        // once.
        ServerPlayer sender = ctx.getSender();
        ctx.enqueueWork(() -> {
            if (sender == null) return;
            // Only a player holding the editor wand in hand may import; otherwise the request is
            // ignored without any message.
            if (!sender.m_21205_().m_150930_(ModItems.EDITOR_WAND.get())) return;

            // The id is resolved only in the sender's current level.
            Entity entity = sender.m_9236_().m_6815_(packet.entityId());
            if (!(entity instanceof ValviVanNpc npc)) return;
            if (npc.m_20280_(sender) > MAX_DISTANCE_SQ) return;

            String sanitized = NpcExportFiles.sanitize(packet.fileName());
            Path exportsDir = NpcExportFiles.directory();
            // Normalizing before the startsWith test collapses any .. segments, so a name that
            // would climb out of the exports directory resolves outside it and gets the not-found
            // message, the same as a missing file.
            Path path = exportsDir.resolve(sanitized + ".nbt").normalize();
            if (!path.startsWith(exportsDir) || !Files.isRegularFile(path)) {
                sender.m_5661_(Component.m_237115_("valvivan.import.not_found"), true);
                return;
            }

            try {
                // A read or import failure that throws IOException is logged with the path and
                // reported to the player, and the editor refresh below is then skipped.
                CompoundTag tag = NbtIo.m_128937_(path.toFile());
                npc.importEditorData(tag);
                sender.m_5661_(
                        Component.m_237110_("valvivan.import.success", new Object[]{sanitized}), true);

                // Recarrega o editor aberto com os dados recém-importados.
                OpenNpcEditorPacket refresh = new OpenNpcEditorPacket(
                        npc.m_19879_(),
                        npc.getEffectiveName(),
                        npc.getNameColor(),
                        npc.getSkinOverride(),
                        npc.getProfession(),
                        npc.getMood(),
                        npc.getPersonality(),
                        npc.getRoutines(),
                        npc.getQuests(),
                        npc.getShopProducts(),
                        npc.getBuybackOffers(),
                        npc.getRelationshipConfig(),
                        npc.getDialogueEntries(),
                        npc.getLikedGiftItems(),
                        npc.getDislikedGiftItems(),
                        npc.getLikedGiftDelta(),
                        npc.getDislikedGiftDelta(),
                        npc.isPropertiesTabEnabled(),
                        npc.isBankingTabEnabled(),
                        npc.getWithdrawFeePercent(),
                        npc.isShopTabEnabled(),
                        npc.getShopConditions(),
                        npc.getPropertiesConditions(),
                        npc.getBankingConditions(),
                        npc.isQuestManagerTabEnabled(),
                        npc.getQuestManagerConditions(),
                        npc.isInventoryTabEnabled(),
                        npc.getInventoryConditions(),
                        npc.isFollowTabEnabled(),
                        npc.getFollowConditions(),
                        npc.getFollowPriceCopper(),
                        npc.isFollowCombatEnabled(),
                        npc.isQuestsTabEnabled(),
                        npc.getPortraitImageId(),
                        npc.getCombatMode(),
                        npc.isImmortal(),
                        npc.getRetaliateHealthThresholdPercent(),
                        npc.getRetaliateForgetMinutes(),
                        QuestLogic.buildTargetSummaries(npc.m_9236_(), npc));
                // The refresh goes only to the sender, not to other players near the NPC.
                NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> sender), refresh);
            } catch (IOException e) {
                ValviVan.LOGGER.error("Falha ao importar NPC de {}", path, e);
                sender.m_5661_(Component.m_237115_("valvivan.import.failure"), true);
            }
        });
        ctx.setPacketHandled(true);
    }
}
