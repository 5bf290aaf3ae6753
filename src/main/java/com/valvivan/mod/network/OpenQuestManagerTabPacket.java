/*
 * Switches the client to a given quest manager tab with a fresh quest list for one NPC. The packet
 * carries only the NPC id, the tab and the summaries. Relationship data is not sent but taken from
 * whichever NpcQuestManagerScreen or NpcPlayerMenuScreen is open. The player menu must therefore
 * already be showing when this packet arrives, or nothing opens.
 */
package com.valvivan.mod.network;

import com.valvivan.mod.client.NpcPlayerMenuScreen;
import com.valvivan.mod.client.NpcQuestManagerScreen;
import com.valvivan.mod.data.quest.QuestManagerTab;
import com.valvivan.mod.data.quest.QuestSummary;
import com.valvivan.mod.entity.ValviVanNpc;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record OpenQuestManagerTabPacket(
        int npcEntityId,
        QuestManagerTab tab,
        List<QuestSummary> summaries) {

    public static void encode(OpenQuestManagerTabPacket packet, FriendlyByteBuf buf) {
        // The order is npcEntityId, then tab, then the quest list, and decode reads them in the
        // same order.
        buf.writeInt(packet.npcEntityId());
        buf.m_130068_(packet.tab());
        OpenNpcPlayerMenuPacket.writeQuestSummaries(buf, packet.summaries());
    }

    public static OpenQuestManagerTabPacket decode(FriendlyByteBuf buf) {
        int npcEntityId = buf.readInt();
        QuestManagerTab tab = buf.m_130066_(QuestManagerTab.class);
        List<QuestSummary> summaries = OpenNpcPlayerMenuPacket.readQuestSummaries(buf);
        return new OpenQuestManagerTabPacket(npcEntityId, tab, summaries);
    }

    public static void handle(OpenQuestManagerTabPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91073_ != null) {
                OpenNpcPlayerMenuPacket relationshipData;
                Entity entity = mc.f_91073_.m_6815_(packet.npcEntityId());
                if (entity instanceof ValviVanNpc) {
                    ValviVanNpc npc = (ValviVanNpc)entity;
                    Screen current = mc.f_91080_;
                    // NpcQuestManagerScreen is checked first, then NpcPlayerMenuScreen. Any other
                    // screen, or no screen, gives null.
                    relationshipData = current instanceof NpcQuestManagerScreen ? ((NpcQuestManagerScreen)current).getRelationshipData() : (current instanceof NpcPlayerMenuScreen ? ((NpcPlayerMenuScreen)current).getRelationshipData() : null);
                    if (relationshipData == null) {
                        // This return leaves only the queued lambda. No screen opens, and the
                        // packet is still marked handled below.
                        return;
                    }
                    // A new NpcQuestManagerScreen replaces the current screen each time. It is
                    // built from the carried-over relationship data plus this packet's tab and
                    // summaries.
                    Minecraft.m_91087_().m_91152_(new NpcQuestManagerScreen(npc, relationshipData, packet.tab(), packet.summaries(), 0));
                }
            }
        }));
        ctx.setPacketHandled(true);
    }
}
