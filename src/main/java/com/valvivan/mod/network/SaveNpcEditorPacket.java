/*
 * Carries every field of the NPC editor form from client to server and writes it onto the NPC
 * through applyEditorData. encode and decode must stay in exact step: each field is written and
 * read in the same order with the same string limits, and most nested lists reuse the writers and
 * readers on OpenNpcEditorPacket, so saving uses the same format as opening the editor. handle
 * runs on the server work queue and applies the data only when the sender holds the editor wand,
 * the entity is a ValviVanNpc and the distance check passes.
 */
package com.valvivan.mod.network;

import com.valvivan.mod.data.dialogue.NpcDialogueCondition;
import com.valvivan.mod.data.dialogue.NpcDialogueEntry;
import com.valvivan.mod.data.npc.NpcCombatMode;
import com.valvivan.mod.data.npc.NpcRelationshipConfig;
import com.valvivan.mod.data.npc.NpcRoutineArrivalAction;
import com.valvivan.mod.data.npc.NpcRoutineCondition;
import com.valvivan.mod.data.npc.NpcRoutineEntry;
import com.valvivan.mod.data.quest.NpcQuestDefinition;
import com.valvivan.mod.data.shop.NpcShopBuybackOffer;
import com.valvivan.mod.data.shop.NpcShopProduct;
import com.valvivan.mod.entity.ValviVanNpc;
import com.valvivan.mod.registry.ModItems;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkEvent;

/**
 * The component order here, the write order in encode, the read order in decode and the argument
 * order of applyEditorData line up by position only; adding or moving a field means changing all
 * four, and any mismatch between encode and decode shifts every later read.
 */
public record SaveNpcEditorPacket(
        int entityId,
        String name,
        int nameColor,
        String skinOverride,
        String profession,
        String mood,
        String personality,
        List<NpcRoutineEntry> routines,
        List<NpcQuestDefinition> quests,
        List<NpcShopProduct> shopProducts,
        List<NpcShopBuybackOffer> buybackOffers,
        NpcRelationshipConfig relationshipConfig,
        List<NpcDialogueEntry> dialogueEntries,
        List<String> likedGiftItems,
        List<String> dislikedGiftItems,
        int likedGiftDelta,
        int dislikedGiftDelta,
        boolean propertiesTabEnabled,
        boolean bankingTabEnabled,
        double withdrawFeePercent,
        boolean shopTabEnabled,
        List<NpcDialogueCondition> shopConditions,
        List<NpcDialogueCondition> propertiesConditions,
        List<NpcDialogueCondition> bankingConditions,
        boolean questManagerTabEnabled,
        List<NpcDialogueCondition> questManagerConditions,
        boolean inventoryTabEnabled,
        List<NpcDialogueCondition> inventoryConditions,
        boolean followTabEnabled,
        List<NpcDialogueCondition> followConditions,
        long followPriceCopper,
        boolean followCombatEnabled,
        boolean questsTabEnabled,
        String portraitImageId,
        NpcCombatMode combatMode,
        boolean immortal,
        double retaliateHealthThresholdPercent,
        int retaliateForgetMinutes) {

    /**
     * Same limit as the inventory request: a value from m_20280_ above 20.0 * 20.0 = 400.0 makes
     * handle drop the save.
     */
    private static final double MAX_DISTANCE_SQ = 20.0 * 20.0;

    public static void encode(SaveNpcEditorPacket packet, FriendlyByteBuf buf) {
        buf.writeInt(packet.entityId());
        // Each string limit here is repeated by the matching read in decode (64 for name, 256 for
        // skinOverride, 128 for portraitImageId); changing only one side breaks decoding of the
        // packet.
        buf.m_130072_(packet.name(), 64);
        buf.writeInt(packet.nameColor());
        buf.m_130072_(packet.skinOverride(), 256);
        buf.m_130072_(packet.profession(), 64);
        buf.m_130072_(packet.mood(), 64);
        buf.m_130072_(packet.personality(), 64);
        // Routines are written inline rather than through a shared helper: a count, then for each
        // entry its name, nullable position, fixed flag, priority, conditions, weekdays, arrival
        // action and wander radius.
        buf.m_130130_(packet.routines().size());
        for (NpcRoutineEntry routine : packet.routines()) {
            // A null routine name is sent as an empty string, so the server receives "" rather
            // than null.
            buf.m_130072_(routine.name() == null ? "" : routine.name(), 64);
            OpenNpcEditorPacket.writeNullableBlockPos(buf, routine.pos());
            buf.writeBoolean(routine.fixed());
            buf.m_130130_(routine.priority());
            OpenNpcEditorPacket.writeConditions(buf, routine.conditions());
            OpenNpcEditorPacket.writeStringList(buf, routine.weekdays());
            // The arrival action goes over as its enum constant name, capped at 32 characters, and
            // decode turns it back through OpenNpcEditorPacket.readArrivalAction.
            buf.m_130072_(routine.arrivalAction().name(), 32);
            buf.m_130130_(routine.wanderRadius());
        }
        OpenNpcEditorPacket.writeQuests(buf, packet.quests());
        OpenNpcEditorPacket.writeShopProducts(buf, packet.shopProducts());
        OpenNpcEditorPacket.writeBuybackOffers(buf, packet.buybackOffers());
        OpenNpcEditorPacket.writeRelationshipConfig(buf, packet.relationshipConfig());
        OpenNpcEditorPacket.writeDialogueEntries(buf, packet.dialogueEntries());
        OpenNpcEditorPacket.writeStringList(buf, packet.likedGiftItems());
        OpenNpcEditorPacket.writeStringList(buf, packet.dislikedGiftItems());
        buf.m_130130_(packet.likedGiftDelta());
        buf.m_130130_(packet.dislikedGiftDelta());
        buf.writeBoolean(packet.propertiesTabEnabled());
        buf.writeBoolean(packet.bankingTabEnabled());
        // withdrawFeePercent, like retaliateHealthThresholdPercent further down, is sent as a full
        // double and read back with readDouble.
        buf.writeDouble(packet.withdrawFeePercent());
        buf.writeBoolean(packet.shopTabEnabled());
        OpenNpcEditorPacket.writeDialogueConditions(buf, packet.shopConditions());
        OpenNpcEditorPacket.writeDialogueConditions(buf, packet.propertiesConditions());
        OpenNpcEditorPacket.writeDialogueConditions(buf, packet.bankingConditions());
        buf.writeBoolean(packet.questManagerTabEnabled());
        OpenNpcEditorPacket.writeDialogueConditions(buf, packet.questManagerConditions());
        buf.writeBoolean(packet.inventoryTabEnabled());
        OpenNpcEditorPacket.writeDialogueConditions(buf, packet.inventoryConditions());
        buf.writeBoolean(packet.followTabEnabled());
        OpenNpcEditorPacket.writeDialogueConditions(buf, packet.followConditions());
        // followPriceCopper is the one long field; decode reads it with m_130258_ at the same
        // position.
        buf.m_130103_(packet.followPriceCopper());
        buf.writeBoolean(packet.followCombatEnabled());
        buf.writeBoolean(packet.questsTabEnabled());
        buf.m_130072_(packet.portraitImageId(), 128);
        // combatMode is read back with m_130066_ and NpcCombatMode.class, so the constants of that
        // enum take part in the wire format.
        buf.m_130068_(packet.combatMode());
        buf.writeBoolean(packet.immortal());
        buf.writeDouble(packet.retaliateHealthThresholdPercent());
        buf.m_130130_(packet.retaliateForgetMinutes());
    }

    public static SaveNpcEditorPacket decode(FriendlyByteBuf buf) {
        int entityId = buf.readInt();
        String name = buf.m_130136_(64);
        int nameColor = buf.readInt();
        String skinOverride = buf.m_130136_(256);
        String profession = buf.m_130136_(64);
        String mood = buf.m_130136_(64);
        String personality = buf.m_130136_(64);
        // routineCount comes from the buffer, so each loop pass must consume exactly one routine's
        // fields in the order encode wrote them.
        int routineCount = buf.m_130242_();
        List<NpcRoutineEntry> routines = new ArrayList<>();
        for (int i = 0; i < routineCount; i++) {
            String routineName = buf.m_130136_(64);
            BlockPos pos = OpenNpcEditorPacket.readNullableBlockPos(buf);
            boolean fixed = buf.readBoolean();
            int priority = buf.m_130242_();
            List<NpcRoutineCondition> conditions = OpenNpcEditorPacket.readConditions(buf);
            List<String> entryWeekdays = OpenNpcEditorPacket.readStringList(buf);
            NpcRoutineArrivalAction arrivalAction = OpenNpcEditorPacket.readArrivalAction(buf);
            int wanderRadius = buf.m_130242_();
            // The constructor order differs from the wire order: priority is read before
            // conditions but passed after them, so these two arguments must not be lined up with
            // the read order.
            routines.add(new NpcRoutineEntry(routineName, pos, fixed, conditions, priority, entryWeekdays, arrivalAction, wanderRadius));
        }
        List<NpcQuestDefinition> quests = OpenNpcEditorPacket.readQuests(buf);
        List<NpcShopProduct> shopProducts = OpenNpcEditorPacket.readShopProducts(buf);
        List<NpcShopBuybackOffer> buybackOffers = OpenNpcEditorPacket.readBuybackOffers(buf);
        NpcRelationshipConfig relationshipConfig = OpenNpcEditorPacket.readRelationshipConfig(buf);
        List<NpcDialogueEntry> dialogueEntries = OpenNpcEditorPacket.readDialogueEntries(buf);
        List<String> likedGiftItems = OpenNpcEditorPacket.readStringList(buf);
        List<String> dislikedGiftItems = OpenNpcEditorPacket.readStringList(buf);
        int likedGiftDelta = buf.m_130242_();
        int dislikedGiftDelta = buf.m_130242_();
        boolean propertiesTabEnabled = buf.readBoolean();
        boolean bankingTabEnabled = buf.readBoolean();
        double withdrawFeePercent = buf.readDouble();
        boolean shopTabEnabled = buf.readBoolean();
        List<NpcDialogueCondition> shopConditions = OpenNpcEditorPacket.readDialogueConditions(buf);
        List<NpcDialogueCondition> propertiesConditions = OpenNpcEditorPacket.readDialogueConditions(buf);
        List<NpcDialogueCondition> bankingConditions = OpenNpcEditorPacket.readDialogueConditions(buf);
        boolean questManagerTabEnabled = buf.readBoolean();
        List<NpcDialogueCondition> questManagerConditions = OpenNpcEditorPacket.readDialogueConditions(buf);
        boolean inventoryTabEnabled = buf.readBoolean();
        List<NpcDialogueCondition> inventoryConditions = OpenNpcEditorPacket.readDialogueConditions(buf);
        boolean followTabEnabled = buf.readBoolean();
        List<NpcDialogueCondition> followConditions = OpenNpcEditorPacket.readDialogueConditions(buf);
        long followPriceCopper = buf.m_130258_();
        boolean followCombatEnabled = buf.readBoolean();
        boolean questsTabEnabled = buf.readBoolean();
        String portraitImageId = buf.m_130136_(128);
        com.valvivan.mod.data.npc.NpcCombatMode combatMode = buf.m_130066_(com.valvivan.mod.data.npc.NpcCombatMode.class);
        boolean immortal = buf.readBoolean();
        double retaliateHealthThresholdPercent = buf.readDouble();
        int retaliateForgetMinutes = buf.m_130242_();
        // The constructor call is positional and follows the record component order, which here
        // matches the read order one for one.
        return new SaveNpcEditorPacket(entityId, name, nameColor, skinOverride, profession, mood, personality, routines, quests, shopProducts, buybackOffers, relationshipConfig, dialogueEntries, likedGiftItems, dislikedGiftItems, likedGiftDelta, dislikedGiftDelta, propertiesTabEnabled, bankingTabEnabled, withdrawFeePercent, shopTabEnabled, shopConditions, propertiesConditions, bankingConditions, questManagerTabEnabled, questManagerConditions, inventoryTabEnabled, inventoryConditions, followTabEnabled, followConditions, followPriceCopper, followCombatEnabled, questsTabEnabled, portraitImageId, combatMode, immortal, retaliateHealthThresholdPercent, retaliateForgetMinutes);
    }

    public static void handle(SaveNpcEditorPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ServerPlayer sender = ctx.getSender();
        ctx.enqueueWork(() -> {
            // Only wand holders can save; the stack from m_21205_ is checked when the queued work
            // runs, and this check comes before the entity lookup.
            if (sender == null || !sender.m_21205_().m_150930_(ModItems.EDITOR_WAND.get())) {
                return;
            }
            Entity entity = sender.m_9236_().m_6815_(packet.entityId());
            if (!(entity instanceof ValviVanNpc npc)) {
                return;
            }
            if (npc.m_20280_(sender) > MAX_DISTANCE_SQ) {
                return;
            }
            // Every packet field is handed over in record order in one call; this handler passes
            // the values on unchanged.
            npc.applyEditorData(packet.name(), packet.nameColor(), packet.skinOverride(), packet.profession(), packet.mood(), packet.personality(), packet.routines(), packet.quests(), packet.shopProducts(), packet.buybackOffers(), packet.relationshipConfig(), packet.dialogueEntries(), packet.likedGiftItems(), packet.dislikedGiftItems(), packet.likedGiftDelta(), packet.dislikedGiftDelta(), packet.propertiesTabEnabled(), packet.bankingTabEnabled(), packet.withdrawFeePercent(), packet.shopTabEnabled(), packet.shopConditions(), packet.propertiesConditions(), packet.bankingConditions(), packet.questManagerTabEnabled(), packet.questManagerConditions(), packet.inventoryTabEnabled(), packet.inventoryConditions(), packet.followTabEnabled(), packet.followConditions(), packet.followPriceCopper(), packet.followCombatEnabled(), packet.questsTabEnabled(), packet.portraitImageId(), packet.combatMode(), packet.immortal(), packet.retaliateHealthThresholdPercent(), packet.retaliateForgetMinutes());
        });
        // The packet is marked handled right away, even when the queued work later returns without
        // applying anything.
        ctx.setPacketHandled(true);
    }
}
