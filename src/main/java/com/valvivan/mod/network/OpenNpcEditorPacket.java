/*
 * Serializes a server-built snapshot of one NPC's editable settings into a Forge network buffer
 * and rebuilds it on the receiving side, then hands the rebuilt record to NpcEditorScreen.open on
 * the client. encode and decode walk the same fields in the same order, and each nested section
 * (routines, quests, shop products, buyback offers, relationship settings, dialogue entries,
 * per-tab condition lists, target list) has a matching write/read helper pair. Lists travel as a
 * count followed by that many entries. Optional positions and UUIDs travel as a presence boolean
 * and then the value. Some null strings are sent as "" or "ANY", so the receiver sees those values
 * instead of null.
 */
package com.valvivan.mod.network;

import com.valvivan.mod.data.dialogue.DialogueCategory;
import com.valvivan.mod.data.dialogue.DialogueConditionType;
import com.valvivan.mod.data.dialogue.NpcDialogueCondition;
import com.valvivan.mod.data.dialogue.NpcDialogueEntry;
import com.valvivan.mod.data.npc.NpcCombatMode;
import com.valvivan.mod.data.npc.NpcRelationshipConfig;
import com.valvivan.mod.data.npc.NpcRoutineArrivalAction;
import com.valvivan.mod.data.npc.NpcRoutineCondition;
import com.valvivan.mod.data.npc.NpcRoutineEntry;
import com.valvivan.mod.data.quest.NpcQuestCondition;
import com.valvivan.mod.data.quest.NpcQuestDefinition;
import com.valvivan.mod.data.quest.NpcQuestDialogueSet;
import com.valvivan.mod.data.quest.NpcQuestFailureConfig;
import com.valvivan.mod.data.quest.NpcQuestObjective;
import com.valvivan.mod.data.quest.NpcQuestReward;
import com.valvivan.mod.data.quest.NpcTargetSummary;
import com.valvivan.mod.data.quest.QuestConditionLogic;
import com.valvivan.mod.data.quest.QuestConditionType;
import com.valvivan.mod.data.quest.QuestDeliveryTarget;
import com.valvivan.mod.data.quest.QuestFailureAction;
import com.valvivan.mod.data.quest.QuestObjectiveType;
import com.valvivan.mod.data.quest.QuestOrigin;
import com.valvivan.mod.data.quest.QuestRewardType;
import com.valvivan.mod.data.shop.NpcShopBuybackOffer;
import com.valvivan.mod.data.shop.NpcShopCost;
import com.valvivan.mod.data.shop.NpcShopProduct;
import com.valvivan.mod.data.shop.ShopCategory;
import com.valvivan.mod.data.shop.ShopStockMode;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

// Packet que el servidor envía al cliente para abrir el GUI de edición de NPC.
public record OpenNpcEditorPacket(
        int entityId,
        String name,
        int nameColor,
        String skinOverride,
        String profession,
        String mood,
        String personality,
        java.util.List<NpcRoutineEntry> routines,
        java.util.List<NpcQuestDefinition> quests,
        java.util.List<NpcShopProduct> shopProducts,
        java.util.List<NpcShopBuybackOffer> buybackOffers,
        NpcRelationshipConfig relationshipConfig,
        java.util.List<NpcDialogueEntry> dialogueEntries,
        java.util.List<String> likedGiftItems,
        java.util.List<String> dislikedGiftItems,
        int likedGiftDelta,
        int dislikedGiftDelta,
        boolean propertiesTabEnabled,
        boolean bankingTabEnabled,
        double withdrawFeePercent,
        boolean shopTabEnabled,
        java.util.List<NpcDialogueCondition> shopConditions,
        java.util.List<NpcDialogueCondition> propertiesConditions,
        java.util.List<NpcDialogueCondition> bankingConditions,
        boolean questManagerTabEnabled,
        java.util.List<NpcDialogueCondition> questManagerConditions,
        boolean inventoryTabEnabled,
        java.util.List<NpcDialogueCondition> inventoryConditions,
        boolean followTabEnabled,
        java.util.List<NpcDialogueCondition> followConditions,
        long followPriceCopper,
        boolean followCombatEnabled,
        boolean questsTabEnabled,
        String portraitImageId,
        NpcCombatMode combatMode,
        boolean immortal,
        double retaliateHealthThresholdPercent,
        int retaliateForgetMinutes,
        java.util.List<NpcTargetSummary> availableNpcTargets) {
    // Writes every record component into buf in the one order that decode reads them back; there
    // are no field tags, so inserting, removing or reordering any write here needs the same change
    // in decode, or every later field is read from the wrong bytes.
    public static void encode(OpenNpcEditorPacket packet, FriendlyByteBuf buf) {
        buf.writeInt(packet.entityId());
        // The number passed with each string here is the same one decode passes when it reads that
        // field (64 for name, 256 for skinOverride), so a change to one side's number must also be
        // made on the other.
        buf.m_130072_(packet.name(), 64);
        buf.writeInt(packet.nameColor());
        buf.m_130072_(packet.skinOverride(), 256);
        buf.m_130072_(packet.profession(), 64);
        buf.m_130072_(packet.mood(), 64);
        buf.m_130072_(packet.personality(), 64);
        // Count first, then one fixed-layout block per routine; decode loops exactly this many
        // times, so an empty routine list costs only the count.
        buf.m_130130_(packet.routines().size());
        for (NpcRoutineEntry entry : packet.routines()) {
            // A null routine name is sent as "", so after decode the entry has "" rather than
            // null.
            buf.m_130072_(entry.name() == null ? "" : entry.name(), 64);
            // Presence flag plus optional position; see writeNullableBlockPos.
            writeNullableBlockPos(buf, entry.pos());
            buf.writeBoolean(entry.fixed());
            buf.m_130130_(entry.priority());
            writeConditions(buf, entry.conditions());
            writeStringList(buf, entry.weekdays());
            // The arrival action travels as its enum constant name rather than through the enum
            // call used elsewhere; readArrivalAction turns any name it cannot match into
            // STAND_STILL instead of failing the whole packet.
            buf.m_130072_(entry.arrivalAction().name(), 32);
            buf.m_130130_(entry.wanderRadius());
        }
        // These sections are written back to back with no separators, so their order is part of
        // the format and must match the read calls in decode.
        writeQuests(buf, packet.quests());
        writeShopProducts(buf, packet.shopProducts());
        writeBuybackOffers(buf, packet.buybackOffers());
        // The thresholds array is written without a length, and readRelationshipConfig reads
        // exactly six values, so levelThresholds() must hold six entries for the rest of the
        // buffer to line up.
        writeRelationshipConfig(buf, packet.relationshipConfig());
        writeDialogueEntries(buf, packet.dialogueEntries());
        writeStringList(buf, packet.likedGiftItems());
        writeStringList(buf, packet.dislikedGiftItems());
        buf.m_130130_(packet.likedGiftDelta());
        buf.m_130130_(packet.dislikedGiftDelta());
        buf.writeBoolean(packet.propertiesTabEnabled());
        buf.writeBoolean(packet.bankingTabEnabled());
        // Written and read as a full double, so the fee percentage arrives with no rounding.
        buf.writeDouble(packet.withdrawFeePercent());
        buf.writeBoolean(packet.shopTabEnabled());
        // The three condition lists come in the order shop, properties, banking, after all three
        // of their tab flags; the later tabs instead pair each flag directly with its list.
        writeDialogueConditions(buf, packet.shopConditions());
        writeDialogueConditions(buf, packet.propertiesConditions());
        writeDialogueConditions(buf, packet.bankingConditions());
        buf.writeBoolean(packet.questManagerTabEnabled());
        writeDialogueConditions(buf, packet.questManagerConditions());
        buf.writeBoolean(packet.inventoryTabEnabled());
        writeDialogueConditions(buf, packet.inventoryConditions());
        buf.writeBoolean(packet.followTabEnabled());
        writeDialogueConditions(buf, packet.followConditions());
        // The copper price is a long and is written with a different call than the int fields;
        // decode reads it back with m_130258_, its paired long read.
        buf.m_130103_(packet.followPriceCopper());
        buf.writeBoolean(packet.followCombatEnabled());
        buf.writeBoolean(packet.questsTabEnabled());
        // A null portrait id is sent as "", so the client cannot tell a null id from one that was
        // already empty.
        buf.m_130072_(packet.portraitImageId() == null ? "" : packet.portraitImageId(), 128);
        // The combat mode goes through the enum write call, and decode passes NpcCombatMode.class
        // to read the same constant back.
        buf.m_130068_(packet.combatMode());
        buf.writeBoolean(packet.immortal());
        buf.writeDouble(packet.retaliateHealthThresholdPercent());
        buf.m_130130_(packet.retaliateForgetMinutes());
        // Each target is a UUID followed by a name, in that order, matching the left-to-right
        // arguments of the NpcTargetSummary constructor in decode.
        buf.m_130130_(packet.availableNpcTargets().size());
        for (NpcTargetSummary target : packet.availableNpcTargets()) {
            buf.m_130077_(target.id());
            buf.m_130072_(target.name(), 64);
        }
    }

    // Reads the fields in exactly the order encode wrote them and builds a new record; every list
    // it returns is a fresh ArrayList filled from the buffer.
    public static OpenNpcEditorPacket decode(FriendlyByteBuf buf) {
        int entityId      = buf.readInt();
        String name       = buf.m_130136_(64);
        int nameColor     = buf.readInt();
        String skinOverride = buf.m_130136_(256);
        String profession  = buf.m_130136_(64);
        String mood        = buf.m_130136_(64);
        String personality = buf.m_130136_(64);
        // Routine count from encode; zero yields an empty list and moves straight on to the quest
        // section.
        int routineCount = buf.m_130242_();
        java.util.List<NpcRoutineEntry> routines = new java.util.ArrayList<>();
        for (int i = 0; i < routineCount; i++) {
            // Comes back as "" when the server-side name was null.
            String routineName = buf.m_130136_(64);
            net.minecraft.core.BlockPos pos = readNullableBlockPos(buf);
            boolean fixed = buf.readBoolean();
            int priority = buf.m_130242_();
            java.util.List<NpcRoutineCondition> conditions = readConditions(buf);
            java.util.List<String> entryWeekdays = readStringList(buf);
            NpcRoutineArrivalAction arrivalAction = readArrivalAction(buf);
            int wanderRadius = buf.m_130242_();
            // The wire order is priority, then conditions, but the NpcRoutineEntry constructor
            // takes conditions before priority; reading into locals first keeps the buffer order
            // right while still passing the arguments in constructor order.
            routines.add(new NpcRoutineEntry(routineName, pos, fixed, conditions, priority, entryWeekdays, arrivalAction, wanderRadius));
        }
        // Section reads in the same order as the section writes in encode; each helper consumes
        // exactly the bytes its partner wrote.
        java.util.List<NpcQuestDefinition> quests = readQuests(buf);
        java.util.List<NpcShopProduct> shopProducts = readShopProducts(buf);
        java.util.List<NpcShopBuybackOffer> buybackOffers = readBuybackOffers(buf);
        NpcRelationshipConfig relationshipConfig = readRelationshipConfig(buf);
        java.util.List<NpcDialogueEntry> dialogueEntries = readDialogueEntries(buf);
        java.util.List<String> likedGiftItems = readStringList(buf);
        java.util.List<String> dislikedGiftItems = readStringList(buf);
        int likedGiftDelta = buf.m_130242_();
        int dislikedGiftDelta = buf.m_130242_();
        boolean propertiesTabEnabled = buf.readBoolean();
        boolean bankingTabEnabled = buf.readBoolean();
        double withdrawFeePercent = buf.readDouble();
        boolean shopTabEnabled = buf.readBoolean();
        java.util.List<NpcDialogueCondition> shopConditions = readDialogueConditions(buf);
        java.util.List<NpcDialogueCondition> propertiesConditions = readDialogueConditions(buf);
        java.util.List<NpcDialogueCondition> bankingConditions = readDialogueConditions(buf);
        boolean questManagerTabEnabled = buf.readBoolean();
        java.util.List<NpcDialogueCondition> questManagerConditions = readDialogueConditions(buf);
        boolean inventoryTabEnabled = buf.readBoolean();
        java.util.List<NpcDialogueCondition> inventoryConditions = readDialogueConditions(buf);
        boolean followTabEnabled = buf.readBoolean();
        java.util.List<NpcDialogueCondition> followConditions = readDialogueConditions(buf);
        // Paired read for the long written by m_130103_ in encode.
        long followPriceCopper = buf.m_130258_();
        boolean followCombatEnabled = buf.readBoolean();
        boolean questsTabEnabled = buf.readBoolean();
        // Returns "" for a portrait that was null on the sending side, because encode replaced
        // null with "".
        String portraitImageId = buf.m_130136_(128);
        NpcCombatMode combatMode = buf.m_130066_(NpcCombatMode.class);
        boolean immortal = buf.readBoolean();
        double retaliateHealthThresholdPercent = buf.readDouble();
        int retaliateForgetMinutes = buf.m_130242_();
        int targetCount = buf.m_130242_();
        java.util.List<NpcTargetSummary> availableNpcTargets = new java.util.ArrayList<>();
        for (int i = 0; i < targetCount; i++) {
            // Java evaluates constructor arguments left to right, so the UUID is read before the
            // name, matching encode's order.
            availableNpcTargets.add(new NpcTargetSummary(buf.m_130259_(), buf.m_130136_(64)));
        }
        // Argument order follows the record components, not the wire order; every local was read
        // earlier, so reordering this call does not affect the buffer.
        return new OpenNpcEditorPacket(entityId, name, nameColor, skinOverride, profession, mood, personality, routines,
                quests, shopProducts, buybackOffers, relationshipConfig, dialogueEntries, likedGiftItems, dislikedGiftItems,
                likedGiftDelta, dislikedGiftDelta,
                propertiesTabEnabled, bankingTabEnabled, withdrawFeePercent, shopTabEnabled,
                shopConditions, propertiesConditions, bankingConditions, questManagerTabEnabled,
                questManagerConditions, inventoryTabEnabled, inventoryConditions, followTabEnabled,
                followConditions, followPriceCopper, followCombatEnabled, questsTabEnabled, portraitImageId,
                combatMode, immortal, retaliateHealthThresholdPercent, retaliateForgetMinutes, availableNpcTargets);
    }

    // Count, then each element; a null element is sent as "", so readStringList returns "" in that
    // slot and the list keeps its length.
    static void writeStringList(FriendlyByteBuf buf, java.util.List<String> values) {
        buf.m_130130_(values.size());
        for (String value : values) {
            buf.m_130072_(value == null ? "" : value, 128);
        }
    }

    // Builds a new list of exactly count strings; a zero count gives an empty list, not null.
    static java.util.List<String> readStringList(FriendlyByteBuf buf) {
        int count = buf.m_130242_();
        java.util.List<String> values = new java.util.ArrayList<>();
        for (int i = 0; i < count; i++) {
            values.add(buf.m_130136_(128));
        }
        return values;
    }

    // Reads the name written by encode for a routine's arrival action; valueOf throws
    // IllegalArgumentException for any string that is not a constant name, such as "", and that
    // case maps to STAND_STILL.
    static NpcRoutineArrivalAction readArrivalAction(FriendlyByteBuf buf) {
        String name = buf.m_130136_(32);
        try {
            return NpcRoutineArrivalAction.valueOf(name);
        } catch (IllegalArgumentException ignored) {
            return NpcRoutineArrivalAction.STAND_STILL;
        }
    }

    // Writes one boolean telling whether a position follows; readNullableBlockPos reads the
    // boolean and only then the position, so null round-trips as null.
    static void writeNullableBlockPos(FriendlyByteBuf buf, net.minecraft.core.BlockPos pos) {
        buf.writeBoolean(pos != null);
        if (pos != null) {
            buf.m_130064_(pos);
        }
    }

    // A false flag returns null without reading further, which keeps the next field aligned.
    static net.minecraft.core.BlockPos readNullableBlockPos(FriendlyByteBuf buf) {
        return buf.readBoolean() ? buf.m_130135_() : null;
    }

    // Same presence-flag layout as writeNullableBlockPos, used for a quest delivery target's
    // specific NPC id.
    static void writeNullableUuid(FriendlyByteBuf buf, java.util.UUID uuid) {
        buf.writeBoolean(uuid != null);
        if (uuid != null) {
            buf.m_130077_(uuid);
        }
    }

    // Returns null when the flag is false; otherwise it reads the UUID that writeNullableUuid
    // wrote.
    static java.util.UUID readNullableUuid(FriendlyByteBuf buf) {
        return buf.readBoolean() ? buf.m_130259_() : null;
    }

    // Each routine condition is six values in a fixed order: type, season, start hour, end hour,
    // scoreboard objective, minimum score.
    static void writeConditions(FriendlyByteBuf buf, java.util.List<NpcRoutineCondition> conditions) {
        buf.m_130130_(conditions.size());
        for (NpcRoutineCondition condition : conditions) {
            buf.m_130068_(condition.type());
            // A null season is sent as "ANY", so a condition built with no season comes back with
            // the literal "ANY"; a null objective becomes "".
            buf.m_130072_(condition.season() == null ? "ANY" : condition.season(), 32);
            buf.m_130130_(condition.startHour());
            buf.m_130130_(condition.endHour());
            buf.m_130072_(condition.scoreboardObjective() == null ? "" : condition.scoreboardObjective(), 64);
            buf.m_130130_(condition.scoreboardMinValue());
        }
    }

    // Reads into locals in wire order and then builds the condition; a count of zero returns an
    // empty list.
    static java.util.List<NpcRoutineCondition> readConditions(FriendlyByteBuf buf) {
        int count = buf.m_130242_();
        java.util.List<NpcRoutineCondition> conditions = new java.util.ArrayList<>();
        for (int i = 0; i < count; i++) {
            NpcRoutineCondition.Type type = buf.m_130066_(NpcRoutineCondition.Type.class);
            String season = buf.m_130136_(32);
            int startHour = buf.m_130242_();
            int endHour = buf.m_130242_();
            String scoreboardObjective = buf.m_130136_(64);
            int scoreboardMinValue = buf.m_130242_();
            conditions.add(new NpcRoutineCondition(type, season, startHour, endHour, scoreboardObjective, scoreboardMinValue));
        }
        return conditions;
    }

    // The threshold values go out with no length prefix, one per element in array order.
    static void writeRelationshipConfig(FriendlyByteBuf buf, NpcRelationshipConfig config) {
        buf.writeBoolean(config.friendshipEnabled());
        buf.m_130130_(config.maxAffinity());
        for (int threshold : config.levelThresholds()) buf.m_130130_(threshold);
        buf.writeBoolean(config.gainFromDialogue());
        buf.writeBoolean(config.gainFromGifts());
        buf.writeBoolean(config.gainFromQuests());
        buf.writeBoolean(config.canLoseAffinity());
        buf.m_130130_(config.dailyMaxGain());
        buf.writeBoolean(config.romanceEnabled());
        // Null dating or marriage item ids are replaced with "", so the client gets "" for them.
        buf.m_130072_(config.datingItemId() == null ? "" : config.datingItemId(), 128);
        buf.m_130072_(config.marriageItemId() == null ? "" : config.marriageItemId(), 128);
        buf.m_130130_(config.datingRequiredAffinity());
        buf.m_130130_(config.marriageRequiredAffinity());
    }

    // Reads the relationship block in encode's order; it appears once per packet, not as a list.
    static NpcRelationshipConfig readRelationshipConfig(FriendlyByteBuf buf) {
        boolean friendshipEnabled = buf.readBoolean();
        int maxAffinity = buf.m_130242_();
        // The count is fixed at six on the read side; for example, a five-element array on the
        // write side would shift every following field by one value.
        int[] thresholds = new int[6];
        for (int i = 0; i < thresholds.length; i++) thresholds[i] = buf.m_130242_();
        boolean gainFromDialogue = buf.readBoolean();
        boolean gainFromGifts = buf.readBoolean();
        boolean gainFromQuests = buf.readBoolean();
        boolean canLoseAffinity = buf.readBoolean();
        int dailyMaxGain = buf.m_130242_();
        boolean romanceEnabled = buf.readBoolean();
        String datingItemId = buf.m_130136_(128);
        String marriageItemId = buf.m_130136_(128);
        int datingRequiredAffinity = buf.m_130242_();
        int marriageRequiredAffinity = buf.m_130242_();
        return new NpcRelationshipConfig(friendshipEnabled, maxAffinity, thresholds, gainFromDialogue, gainFromGifts, gainFromQuests,
                canLoseAffinity, dailyMaxGain, romanceEnabled, datingItemId, marriageItemId, datingRequiredAffinity, marriageRequiredAffinity);
    }

    // Count prefix, then each quest through writeQuest.
    static void writeQuests(FriendlyByteBuf buf, java.util.List<NpcQuestDefinition> quests) {
        buf.m_130130_(quests.size());
        for (NpcQuestDefinition quest : quests) writeQuest(buf, quest);
    }

    // Reads count quests through readQuest; each one consumes exactly what writeQuest produced.
    static java.util.List<NpcQuestDefinition> readQuests(FriendlyByteBuf buf) {
        int count = buf.m_130242_();
        java.util.List<NpcQuestDefinition> quests = new java.util.ArrayList<>();
        for (int i = 0; i < count; i++) quests.add(readQuest(buf));
        return quests;
    }

    // Writes one quest: basic fields, objectives, unlock conditions and their logic, rewards,
    // failure settings, four dialogue lines, accept commands, origin, and delivery target. The
    // nested lists are count-prefixed, while failure, dialogue and delivery are written inline
    // with no presence flag.
    private static void writeQuest(FriendlyByteBuf buf, NpcQuestDefinition quest) {
        buf.m_130072_(quest.id(), 64); buf.m_130072_(quest.name(), 64); buf.m_130072_(quest.description(), 256);
        buf.m_130072_(quest.category(), 64); buf.m_130072_(quest.difficulty(), 64); buf.m_130072_(quest.customIconId(), 256); buf.writeBoolean(quest.repeatable());
        buf.m_130130_(quest.repeatCooldownMinutes()); buf.m_130130_(quest.priority());
        buf.m_130130_(quest.objectives().size());
        for (NpcQuestObjective objective : quest.objectives()) {
            buf.m_130068_(objective.type());
            // A null objective target id is sent as "".
            buf.m_130072_(objective.targetId() == null ? "" : objective.targetId(), 128);
            buf.m_130130_(objective.amount());
            writeNullableBlockPos(buf, objective.pos());
            buf.m_130130_(objective.radius());
        }
        // Written after the objectives list, so it sits between the objectives and the
        // unlock-condition count on the wire.
        buf.writeBoolean(quest.requireAllObjectives());
        buf.m_130130_(quest.unlockConditions().size());
        for (NpcQuestCondition condition : quest.unlockConditions()) {
            buf.m_130068_(condition.type());
            buf.m_130072_(condition.stringValue() == null ? "" : condition.stringValue(), 256);
            buf.m_130130_(condition.intValue());
            buf.m_130130_(condition.intValue2());
        }
        // The combine logic comes after the unlock conditions it applies to, and readQuest reads
        // it in the same position.
        buf.m_130068_(quest.unlockLogic());
        buf.m_130130_(quest.rewards().size());
        for (NpcQuestReward reward : quest.rewards()) {
            buf.m_130068_(reward.type());
            buf.m_130072_(reward.stringValue() == null ? "" : reward.stringValue(), 256);
            buf.m_130130_(reward.intValue());
        }
        // Failure settings are six inline values: time-limit flag, minutes, NPC-died flag,
        // player-died flag, action, reputation penalty.
        NpcQuestFailureConfig failure = quest.failure();
        buf.writeBoolean(failure.timeLimitEnabled()); buf.m_130130_(failure.timeLimitMinutes());
        buf.writeBoolean(failure.npcDiedEnabled()); buf.writeBoolean(failure.playerDiedEnabled());
        buf.m_130068_(failure.action()); buf.m_130130_(failure.reputationPenalty());
        NpcQuestDialogueSet dialogue = quest.dialogue();
        // The four dialogue strings go in the order available, in progress, ready to turn in,
        // completed; readQuest passes them to NpcQuestDialogueSet in that same order.
        buf.m_130072_(dialogue.available(), 256); buf.m_130072_(dialogue.inProgress(), 256); buf.m_130072_(dialogue.readyToTurnIn(), 256); buf.m_130072_(dialogue.completed(), 256);
        // Each accept command is a separate string after the count, so an empty command list is a
        // single zero count.
        buf.m_130130_(quest.acceptCommands().size()); for (String command : quest.acceptCommands()) buf.m_130072_(command, 256);
        buf.m_130068_(quest.origin());
        // Delivery is the type followed by an optional NPC UUID, so a delivery with no specific
        // NPC costs only the type and one flag.
        buf.m_130068_(quest.delivery().type()); writeNullableUuid(buf, quest.delivery().specificNpcId());
    }

    // Reads one quest in writeQuest's order; several constructors read straight from buf inside
    // their argument lists, which works because Java evaluates arguments left to right.
    private static NpcQuestDefinition readQuest(FriendlyByteBuf buf) {
        String id = buf.m_130136_(64); String name = buf.m_130136_(64); String description = buf.m_130136_(256);
        String category = buf.m_130136_(64); String difficulty = buf.m_130136_(64); String customIconId = buf.m_130136_(256); boolean repeatable = buf.readBoolean();
        int repeatCooldownMinutes = buf.m_130242_(); int priority = buf.m_130242_();
        int objectiveCount = buf.m_130242_();
        java.util.List<NpcQuestObjective> objectives = new java.util.ArrayList<>();
        // The argument order type, target id, amount, position, radius matches the write loop in
        // writeQuest; swapping arguments here would also change which bytes feed which field.
        for (int i = 0; i < objectiveCount; i++) objectives.add(new NpcQuestObjective(buf.m_130066_(QuestObjectiveType.class), buf.m_130136_(128), buf.m_130242_(), readNullableBlockPos(buf), buf.m_130242_()));
        boolean requireAllObjectives = buf.readBoolean();
        int conditionCount = buf.m_130242_();
        java.util.List<NpcQuestCondition> unlockConditions = new java.util.ArrayList<>();
        // Reads type, string value, then the two ints in that order, as written for each unlock
        // condition.
        for (int i = 0; i < conditionCount; i++) unlockConditions.add(new NpcQuestCondition(buf.m_130066_(QuestConditionType.class), buf.m_130136_(256), buf.m_130242_(), buf.m_130242_()));
        QuestConditionLogic unlockLogic = buf.m_130066_(QuestConditionLogic.class);
        int rewardCount = buf.m_130242_();
        java.util.List<NpcQuestReward> rewards = new java.util.ArrayList<>();
        // Each reward is type, string value, int value, mirroring the reward loop in writeQuest.
        for (int i = 0; i < rewardCount; i++) rewards.add(new NpcQuestReward(buf.m_130066_(QuestRewardType.class), buf.m_130136_(256), buf.m_130242_()));
        boolean timeLimitEnabled = buf.readBoolean(); int timeLimitMinutes = buf.m_130242_();
        boolean npcDiedEnabled = buf.readBoolean(); boolean playerDiedEnabled = buf.readBoolean();
        QuestFailureAction action = buf.m_130066_(QuestFailureAction.class); int reputationPenalty = buf.m_130242_();
        // Failure fields are read into locals first and then passed in the same order to the
        // constructor.
        NpcQuestFailureConfig failure = new NpcQuestFailureConfig(timeLimitEnabled, timeLimitMinutes, npcDiedEnabled, playerDiedEnabled, action, reputationPenalty);
        // The four reads run left to right, so available, inProgress, readyToTurnIn and completed
        // land in their matching slots.
        NpcQuestDialogueSet dialogue = new NpcQuestDialogueSet(buf.m_130136_(256), buf.m_130136_(256), buf.m_130136_(256), buf.m_130136_(256));
        int commandCount = buf.m_130242_(); java.util.List<String> acceptCommands = new java.util.ArrayList<>(); for (int i = 0; i < commandCount; i++) acceptCommands.add(buf.m_130136_(256));
        QuestOrigin origin = buf.m_130066_(QuestOrigin.class);
        // The delivery type is read before the optional UUID, matching writeQuest's last line.
        QuestDeliveryTarget.DeliveryType deliveryType = buf.m_130066_(QuestDeliveryTarget.DeliveryType.class); java.util.UUID specificNpcId = readNullableUuid(buf); QuestDeliveryTarget delivery = new QuestDeliveryTarget(deliveryType, specificNpcId);
        // Argument order follows the NpcQuestDefinition constructor; all values were already read
        // from buf above.
        return new NpcQuestDefinition(id, name, description, category, difficulty, customIconId, repeatable, repeatCooldownMinutes, priority, objectives, requireAllObjectives, unlockConditions, unlockLogic, rewards, failure, dialogue, acceptCommands, origin, delivery);
    }

    // Shared by the per-tab condition lists, dialogue entries, shop products and buyback offers;
    // each condition is type, string value, two ints and an optional position.
    static void writeDialogueConditions(FriendlyByteBuf buf, java.util.List<NpcDialogueCondition> conditions) {
        buf.m_130130_(conditions.size());
        for (NpcDialogueCondition condition : conditions) {
            buf.m_130068_(condition.type());
            // A null string value is sent as "", so the receiver gets "" in its place.
            buf.m_130072_(condition.stringValue() == null ? "" : condition.stringValue(), 256);
            buf.m_130130_(condition.intValue());
            buf.m_130130_(condition.intValue2());
            writeNullableBlockPos(buf, condition.pos());
        }
    }

    // Reads count conditions; each constructor call reads its five values left to right, the same
    // order writeDialogueConditions wrote them.
    static java.util.List<NpcDialogueCondition> readDialogueConditions(FriendlyByteBuf buf) {
        int conditionCount = buf.m_130242_();
        java.util.List<NpcDialogueCondition> conditions = new java.util.ArrayList<>();
        for (int j = 0; j < conditionCount; j++) conditions.add(new NpcDialogueCondition(buf.m_130066_(DialogueConditionType.class), buf.m_130136_(256), buf.m_130242_(), buf.m_130242_(), readNullableBlockPos(buf)));
        return conditions;
    }

    // Each entry is id, category, text, weight, priority, then its condition list.
    static void writeDialogueEntries(FriendlyByteBuf buf, java.util.List<NpcDialogueEntry> entries) {
        buf.m_130130_(entries.size());
        for (NpcDialogueEntry entry : entries) {
            buf.m_130072_(entry.id(), 64); buf.m_130068_(entry.category()); buf.m_130072_(entry.text(), 512);
            buf.m_130130_(entry.weight()); buf.m_130130_(entry.priority());
            writeDialogueConditions(buf, entry.conditions());
        }
    }

    // The wire puts weight and priority before the conditions, but the NpcDialogueEntry
    // constructor takes conditions before weight; reading into locals keeps both orders right.
    static java.util.List<NpcDialogueEntry> readDialogueEntries(FriendlyByteBuf buf) {
        int entryCount = buf.m_130242_();
        java.util.List<NpcDialogueEntry> entries = new java.util.ArrayList<>();
        for (int i = 0; i < entryCount; i++) {
            String id = buf.m_130136_(64); DialogueCategory category = buf.m_130066_(DialogueCategory.class);
            String text = buf.m_130136_(512); int weight = buf.m_130242_(); int priority = buf.m_130242_();
            java.util.List<NpcDialogueCondition> conditions = readDialogueConditions(buf);
            entries.add(new NpcDialogueEntry(id, category, text, conditions, weight, priority));
        }
        return entries;
    }

    // Count, then an item id and quantity per cost; a null item id is sent as "".
    static void writeShopCosts(FriendlyByteBuf buf, java.util.List<NpcShopCost> costs) {
        buf.m_130130_(costs.size());
        for (NpcShopCost cost : costs) { buf.m_130072_(cost.itemId() == null ? "" : cost.itemId(), 128); buf.m_130130_(cost.quantity()); }
    }

    // Returns a new list of count costs, read id before quantity.
    static java.util.List<NpcShopCost> readShopCosts(FriendlyByteBuf buf) {
        int count = buf.m_130242_();
        java.util.List<NpcShopCost> costs = new java.util.ArrayList<>();
        for (int i = 0; i < count; i++) costs.add(new NpcShopCost(buf.m_130136_(128), buf.m_130242_()));
        return costs;
    }

    // Each product is 23 values in a fixed order; the nullable text fields are sent as "" when
    // null, and the product's condition list sits between the price and the priority.
    static void writeShopProducts(FriendlyByteBuf buf, java.util.List<NpcShopProduct> products) {
        buf.m_130130_(products.size());
        for (NpcShopProduct product : products) {
            buf.m_130072_(product.id(), 64); buf.m_130068_(product.category()); buf.m_130072_(product.itemId() == null ? "" : product.itemId(), 128);
            // The price is a long like followPriceCopper and uses the same long write;
            // readShopProducts reads it with m_130258_ in the fifth argument position.
            buf.m_130130_(product.quantity()); buf.m_130103_(product.priceCopper()); writeDialogueConditions(buf, product.conditions());
            buf.m_130130_(product.priority()); buf.m_130130_(product.displayOrder()); buf.m_130068_(product.stockMode());
            buf.m_130130_(product.maxStock()); buf.writeBoolean(product.hideWhenLocked()); buf.m_130072_(product.description() == null ? "" : product.description(), 256);
            buf.writeBoolean(product.sellsTerritory()); buf.m_130072_(product.territoryName() == null ? "" : product.territoryName(), 64);
            buf.writeBoolean(product.spawnsStructure()); buf.m_130072_(product.structureName() == null ? "" : product.structureName(), 64);
            // One boolean for the original position, then the three offset ints in X, Y, Z order.
            buf.writeBoolean(product.structureUseOriginalPosition()); buf.m_130130_(product.structureOffsetX()); buf.m_130130_(product.structureOffsetY()); buf.m_130130_(product.structureOffsetZ());
            buf.m_130072_(product.adminLabel() == null ? "" : product.adminLabel(), 64); buf.m_130072_(product.displayItemId() == null ? "" : product.displayItemId(), 128);
            buf.m_130072_(product.customIconId() == null ? "" : product.customIconId(), 256);
        }
    }

    // Builds each product from a single constructor call whose arguments read buf left to right,
    // so the argument order must match the write order in writeShopProducts exactly.
    static java.util.List<NpcShopProduct> readShopProducts(FriendlyByteBuf buf) {
        int count = buf.m_130242_();
        java.util.List<NpcShopProduct> products = new java.util.ArrayList<>();
        // The nested readDialogueConditions call is the sixth argument, matching where
        // writeShopProducts writes the condition list; it consumes that whole list before priority
        // is read.
        for (int i = 0; i < count; i++) products.add(new NpcShopProduct(buf.m_130136_(64), buf.m_130066_(ShopCategory.class), buf.m_130136_(128), buf.m_130242_(), buf.m_130258_(), readDialogueConditions(buf), buf.m_130242_(), buf.m_130242_(), buf.m_130066_(ShopStockMode.class), buf.m_130242_(), buf.readBoolean(), buf.m_130136_(256), buf.readBoolean(), buf.m_130136_(64), buf.readBoolean(), buf.m_130136_(64), buf.readBoolean(), buf.m_130242_(), buf.m_130242_(), buf.m_130242_(), buf.m_130136_(64), buf.m_130136_(128), buf.m_130136_(256)));
        return products;
    }

    // Each buyback offer is id, category, item id, quantity, payout cost list, condition list,
    // priority, display order and hide flag.
    static void writeBuybackOffers(FriendlyByteBuf buf, java.util.List<NpcShopBuybackOffer> offers) {
        buf.m_130130_(offers.size());
        for (NpcShopBuybackOffer offer : offers) { buf.m_130072_(offer.id(), 64); buf.m_130068_(offer.category()); buf.m_130072_(offer.itemId() == null ? "" : offer.itemId(), 128); buf.m_130130_(offer.quantity()); writeShopCosts(buf, offer.payout()); writeDialogueConditions(buf, offer.conditions()); buf.m_130130_(offer.priority()); buf.m_130130_(offer.displayOrder()); buf.writeBoolean(offer.hideWhenLocked()); }
    }

    // As with shop products, each offer is read entirely inside the constructor arguments, with
    // the two nested lists consumed in payout-then-conditions order.
    static java.util.List<NpcShopBuybackOffer> readBuybackOffers(FriendlyByteBuf buf) {
        int count = buf.m_130242_(); java.util.List<NpcShopBuybackOffer> offers = new java.util.ArrayList<>();
        for (int i = 0; i < count; i++) offers.add(new NpcShopBuybackOffer(buf.m_130136_(64), buf.m_130066_(ShopCategory.class), buf.m_130136_(128), buf.m_130242_(), readShopCosts(buf), readDialogueConditions(buf), buf.m_130242_(), buf.m_130242_(), buf.readBoolean()));
        return offers;
    }

    // Called on the receiving side; the screen is opened through enqueueWork so the work runs on
    // the game's main thread instead of the network thread.
    public static void handle(OpenNpcEditorPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        // DistExecutor.unsafeRunWhenOn runs the inner supplier only when Dist.CLIENT is the
        // current side, and the double supplier keeps the NpcEditorScreen reference inside code
        // that runs only there.
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
            com.valvivan.mod.client.NpcEditorScreen.open(packet)));
        // Marks the packet handled right away; the screen opening still happens later inside the
        // queued task.
        ctx.setPacketHandled(true);
    }
}
