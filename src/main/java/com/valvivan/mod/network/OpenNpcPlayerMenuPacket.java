/*
 * Carries everything the client needs to draw an NPC's player menu: the viewer's friendship and
 * romance standing, the relationship config, the quest, shop, buyback and property lists, banking
 * and follow details, tab switches, a portrait id and the dialogue categories on offer. encode
 * writes the record field by field, and decode reads the fields back in the same sequence, so the
 * two must always change together. The package-visible list helpers are reused by the quest board
 * and quest manager packets. Relationship config and cost lists go through helpers on
 * OpenNpcEditorPacket. handle queues work that, on the client only, opens NpcPlayerMenuScreen for
 * the matching NPC.
 */
package com.valvivan.mod.network;

import com.valvivan.mod.client.NpcPlayerMenuScreen;
import com.valvivan.mod.data.dialogue.DialogueCategory;
import com.valvivan.mod.data.npc.NpcPlayerRelationship;
import com.valvivan.mod.data.npc.NpcRelationshipConfig;
import com.valvivan.mod.data.npc.NpcRomanceStatus;
import com.valvivan.mod.data.property.PropertyTaxStatus;
import com.valvivan.mod.data.property.PropertyTaxSummary;
import com.valvivan.mod.data.quest.QuestRewardLine;
import com.valvivan.mod.data.quest.QuestState;
import com.valvivan.mod.data.quest.QuestSummary;
import com.valvivan.mod.data.shop.NpcShopCost;
import com.valvivan.mod.data.shop.ShopBuybackSummary;
import com.valvivan.mod.data.shop.ShopCategory;
import com.valvivan.mod.data.shop.ShopProductSummary;
import com.valvivan.mod.entity.ValviVanNpc;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * The record components are declared in the same order that encode writes them, so the
 * declaration, encode and decode can be checked side by side when a field is added.
 */
public record OpenNpcPlayerMenuPacket(
        int entityId,
        int friendshipScore,
        NpcRomanceStatus romanceStatus,
        int romanceScore,
        NpcRelationshipConfig relationshipConfig,
        List<QuestSummary> questSummaries,
        List<ShopProductSummary> shopProducts,
        List<ShopBuybackSummary> buybackOffers,
        boolean propertiesTabEnabled,
        List<PropertyTaxSummary> properties,
        boolean bankingTabEnabled,
        long bankBalance,
        double withdrawFeePercent,
        boolean shopTabEnabled,
        boolean questManagerTabEnabled,
        boolean inventoryTabEnabled,
        boolean followTabEnabled,
        long followPriceCopper,
        boolean followingThisPlayer,
        boolean questsTabEnabled,
        String portraitImageId,
        List<DialogueCategory> availableDialogueCategories) {

    /**
     * This constructor flattens an NpcPlayerRelationship into friendship score, romance status and
     * romance score, so the record holds only plain values that encode can write. relationship
     * must be non-null because its accessors are called directly.
     */
    public OpenNpcPlayerMenuPacket(
            int entityId,
            NpcPlayerRelationship relationship,
            NpcRelationshipConfig relationshipConfig,
            List<QuestSummary> questSummaries,
            List<ShopProductSummary> shopProducts,
            List<ShopBuybackSummary> buybackOffers,
            boolean propertiesTabEnabled,
            List<PropertyTaxSummary> properties,
            boolean bankingTabEnabled,
            long bankBalance,
            double withdrawFeePercent,
            boolean shopTabEnabled,
            boolean questManagerTabEnabled,
            boolean inventoryTabEnabled,
            boolean followTabEnabled,
            long followPriceCopper,
            boolean followingThisPlayer,
            boolean questsTabEnabled,
            String portraitImageId,
            List<DialogueCategory> availableDialogueCategories) {
        // The arguments are passed to the canonical constructor in component order. The three
        // relationship values take the second to fourth slots.
        this(entityId, relationship.friendshipScore(), relationship.romanceStatus(), relationship.romanceScore(), relationshipConfig, questSummaries, shopProducts, buybackOffers, propertiesTabEnabled, properties, bankingTabEnabled, bankBalance, withdrawFeePercent, shopTabEnabled, questManagerTabEnabled, inventoryTabEnabled, followTabEnabled, followPriceCopper, followingThisPlayer, questsTabEnabled, portraitImageId, availableDialogueCategories);
    }

    /**
     * The buffer carries no field names or tags, so each value is identified only by its position.
     * If one write changes type or moves, every later read in decode is misaligned.
     */
    public static void encode(OpenNpcPlayerMenuPacket packet, FriendlyByteBuf buf) {
        buf.writeInt(packet.entityId());
        // friendshipScore and romanceScore are written with m_130130_ and read back with
        // m_130242_, while entityId uses writeInt and readInt. Each write must keep its matching
        // read.
        buf.m_130130_(packet.friendshipScore());
        buf.m_130068_(packet.romanceStatus());
        buf.m_130130_(packet.romanceScore());
        // The relationship config layout is defined on OpenNpcEditorPacket, so changing it there
        // also changes this packet's wire format.
        OpenNpcEditorPacket.writeRelationshipConfig(buf, packet.relationshipConfig());
        OpenNpcPlayerMenuPacket.writeQuestSummaries(buf, packet.questSummaries());
        OpenNpcPlayerMenuPacket.writeShopProductSummaries(buf, packet.shopProducts());
        OpenNpcPlayerMenuPacket.writeShopBuybackSummaries(buf, packet.buybackOffers());
        // The property list is written even when propertiesTabEnabled is false, so decode can read
        // the flag and the list unconditionally, without branching on the flag.
        buf.writeBoolean(packet.propertiesTabEnabled());
        OpenNpcPlayerMenuPacket.writePropertySummaries(buf, packet.properties());
        buf.writeBoolean(packet.bankingTabEnabled());
        // bankBalance and followPriceCopper go out through m_130103_ and come back through
        // m_130258_.
        buf.m_130103_(packet.bankBalance());
        buf.writeDouble(packet.withdrawFeePercent());
        buf.writeBoolean(packet.shopTabEnabled());
        buf.writeBoolean(packet.questManagerTabEnabled());
        buf.writeBoolean(packet.inventoryTabEnabled());
        buf.writeBoolean(packet.followTabEnabled());
        buf.m_130103_(packet.followPriceCopper());
        buf.writeBoolean(packet.followingThisPlayer());
        buf.writeBoolean(packet.questsTabEnabled());
        // The bound 128 given here must equal the one passed to m_130136_ in decode.
        buf.m_130072_(packet.portraitImageId(), 128);
        // Dialogue categories are sent as a count followed by one enum entry each. An empty list
        // writes only a zero count.
        buf.m_130130_(packet.availableDialogueCategories().size());
        for (DialogueCategory category : packet.availableDialogueCategories()) {
            buf.m_130068_(category);
        }
    }

    /**
     * decode consumes the buffer in exactly the order encode produced it, reading each field into
     * a local before building the record with the canonical constructor.
     */
    public static OpenNpcPlayerMenuPacket decode(FriendlyByteBuf buf) {
        int entityId = buf.readInt();
        int friendshipScore = buf.m_130242_();
        // Enum values are read with m_130066_ and the enum's class, mirroring m_130068_ on the
        // write side. Reordering the constants of NpcRomanceStatus would therefore change what a
        // given wire value means.
        NpcRomanceStatus romanceStatus = buf.m_130066_(NpcRomanceStatus.class);
        int romanceScore = buf.m_130242_();
        NpcRelationshipConfig relationshipConfig = OpenNpcEditorPacket.readRelationshipConfig(buf);
        List<QuestSummary> questSummaries = OpenNpcPlayerMenuPacket.readQuestSummaries(buf);
        List<ShopProductSummary> shopProducts = OpenNpcPlayerMenuPacket.readShopProductSummaries(buf);
        List<ShopBuybackSummary> buybackOffers = OpenNpcPlayerMenuPacket.readShopBuybackSummaries(buf);
        boolean propertiesTabEnabled = buf.readBoolean();
        List<PropertyTaxSummary> properties = OpenNpcPlayerMenuPacket.readPropertySummaries(buf);
        boolean bankingTabEnabled = buf.readBoolean();
        long bankBalance = buf.m_130258_();
        double withdrawFeePercent = buf.readDouble();
        boolean shopTabEnabled = buf.readBoolean();
        boolean questManagerTabEnabled = buf.readBoolean();
        boolean inventoryTabEnabled = buf.readBoolean();
        boolean followTabEnabled = buf.readBoolean();
        long followPriceCopper = buf.m_130258_();
        boolean followingThisPlayer = buf.readBoolean();
        boolean questsTabEnabled = buf.readBoolean();
        String portraitImageId = buf.m_130136_(128);
        // The loop is driven by this count. A zero count yields an empty ArrayList.
        int availableDialogueCategoryCount = buf.m_130242_();
        ArrayList<DialogueCategory> availableDialogueCategories = new ArrayList<DialogueCategory>();
        for (int i = 0; i < availableDialogueCategoryCount; ++i) {
            availableDialogueCategories.add(buf.m_130066_(DialogueCategory.class));
        }
        return new OpenNpcPlayerMenuPacket(entityId, friendshipScore, romanceStatus, romanceScore, relationshipConfig, questSummaries, shopProducts, buybackOffers, propertiesTabEnabled, properties, bankingTabEnabled, bankBalance, withdrawFeePercent, shopTabEnabled, questManagerTabEnabled, inventoryTabEnabled, followTabEnabled, followPriceCopper, followingThisPlayer, questsTabEnabled, portraitImageId, availableDialogueCategories);
    }

    /**
     * Layout for each quest: six strings, the state enum, the dialogue line, a counted list of
     * objective components, the owner entity id, and a counted list of reward lines. Each reward
     * line holds its own counted list of item icons. Every count is written before its items so
     * the reader knows how many to consume.
     */
    static void writeQuestSummaries(FriendlyByteBuf buf, List<QuestSummary> summaries) {
        buf.m_130130_(summaries.size());
        for (QuestSummary summary : summaries) {
            // The string bounds (64 for id, name, category and difficulty; 256 for description,
            // icon and dialogue line) must match those used in readQuestSummaries.
            buf.m_130072_(summary.id(), 64);
            buf.m_130072_(summary.name(), 64);
            buf.m_130072_(summary.description(), 256);
            buf.m_130072_(summary.category(), 64);
            buf.m_130072_(summary.difficulty(), 64);
            buf.m_130072_(summary.customIconId(), 256);
            buf.m_130068_(summary.state());
            buf.m_130072_(summary.dialogueLine(), 256);
            buf.m_130130_(summary.objectiveLines().size());
            for (Component line : summary.objectiveLines()) {
                buf.m_130083_(line);
            }
            // ownerEntityId sits between the two lists, so the reader takes it only after all
            // objective lines.
            buf.m_130130_(summary.ownerEntityId());
            buf.m_130130_(summary.rewardLines().size());
            // Example: one reward line with two icons writes the count 1, then the line text, the
            // icon count 2, and then itemId and quantity twice.
            for (QuestRewardLine line : summary.rewardLines()) {
                buf.m_130083_(line.text());
                buf.m_130130_(line.icons().size());
                for (NpcShopCost icon : line.icons()) {
                    buf.m_130072_(icon.itemId(), 256);
                    buf.m_130130_(icon.quantity());
                }
            }
        }
    }

    /**
     * Each QuestSummary is rebuilt by reading the nested counts in the same order
     * writeQuestSummaries wrote them. A count of zero at any level gives an empty list there.
     */
    static List<QuestSummary> readQuestSummaries(FriendlyByteBuf buf) {
        int questCount = buf.m_130242_();
        ArrayList<QuestSummary> questSummaries = new ArrayList<QuestSummary>();
        for (int i = 0; i < questCount; ++i) {
            String id = buf.m_130136_(64);
            String name = buf.m_130136_(64);
            String description = buf.m_130136_(256);
            String category = buf.m_130136_(64);
            String difficulty = buf.m_130136_(64);
            String customIconId = buf.m_130136_(256);
            QuestState state = buf.m_130066_(QuestState.class);
            String dialogueLine = buf.m_130136_(256);
            int lineCount = buf.m_130242_();
            ArrayList<Component> objectiveLines = new ArrayList<Component>();
            for (int j = 0; j < lineCount; ++j) {
                objectiveLines.add(buf.m_130238_());
            }
            int ownerEntityId = buf.m_130242_();
            int rewardLineCount = buf.m_130242_();
            ArrayList<QuestRewardLine> rewardLines = new ArrayList<QuestRewardLine>();
            for (int j = 0; j < rewardLineCount; ++j) {
                Component text = buf.m_130238_();
                int iconCount = buf.m_130242_();
                ArrayList<NpcShopCost> icons = new ArrayList<NpcShopCost>();
                for (int k = 0; k < iconCount; ++k) {
                    // Java evaluates constructor arguments left to right, so itemId is read before
                    // quantity, which matches the write order.
                    icons.add(new NpcShopCost(buf.m_130136_(256), buf.m_130242_()));
                }
                rewardLines.add(new QuestRewardLine(text, icons));
            }
            questSummaries.add(new QuestSummary(id, name, description, category, difficulty, customIconId, state, dialogueLine, objectiveLines, ownerEntityId, rewardLines));
        }
        return questSummaries;
    }

    /**
     * Each property is written as: territory UUID, name, type name, tax flag, status, days
     * remaining, tax cost list, missed payment count, missed threshold and policy.
     */
    static void writePropertySummaries(FriendlyByteBuf buf, List<PropertyTaxSummary> summaries) {
        buf.m_130130_(summaries.size());
        for (PropertyTaxSummary summary : summaries) {
            buf.m_130077_(summary.territoryId());
            buf.m_130072_(summary.name(), 64);
            buf.m_130072_(summary.typeDisplayName(), 64);
            buf.writeBoolean(summary.taxEnabled());
            buf.m_130068_(summary.status());
            buf.m_130103_(summary.daysRemaining());
            OpenNpcEditorPacket.writeShopCosts(buf, summary.taxAmount());
            buf.m_130130_(summary.missedPayments());
            buf.m_130130_(summary.missedThreshold());
            // A null policy is sent as the string NONE, so readPropertySummaries never produces
            // null for it. The bound 16 pairs with the reader's.
            buf.m_130072_(summary.policy() == null ? "NONE" : summary.policy(), 16);
        }
    }

    static List<PropertyTaxSummary> readPropertySummaries(FriendlyByteBuf buf) {
        int count = buf.m_130242_();
        ArrayList<PropertyTaxSummary> summaries = new ArrayList<PropertyTaxSummary>();
        for (int i = 0; i < count; ++i) {
            UUID territoryId = buf.m_130259_();
            String name = buf.m_130136_(64);
            String typeDisplayName = buf.m_130136_(64);
            boolean taxEnabled = buf.readBoolean();
            PropertyTaxStatus status = buf.m_130066_(PropertyTaxStatus.class);
            // daysRemaining is a long written with m_130103_ and read with m_130258_, the same
            // pairing used for the bank balance.
            long daysRemaining = buf.m_130258_();
            List<NpcShopCost> taxAmount = OpenNpcEditorPacket.readShopCosts(buf);
            int missedPayments = buf.m_130242_();
            int missedThreshold = buf.m_130242_();
            String policy = buf.m_130136_(16);
            summaries.add(new PropertyTaxSummary(territoryId, name, typeDisplayName, taxEnabled, status, daysRemaining, taxAmount, missedPayments, missedThreshold, policy));
        }
        return summaries;
    }

    /**
     * Null itemId, itemName, description and customIconId are written as empty strings. After
     * decoding, they therefore arrive as empty strings rather than null.
     */
    static void writeShopProductSummaries(FriendlyByteBuf buf, List<ShopProductSummary> summaries) {
        buf.m_130130_(summaries.size());
        for (ShopProductSummary summary : summaries) {
            buf.m_130072_(summary.id(), 64);
            buf.m_130068_(summary.category());
            buf.m_130072_(summary.itemId() == null ? "" : summary.itemId(), 128);
            buf.m_130072_(summary.itemName() == null ? "" : summary.itemName(), 128);
            buf.m_130130_(summary.quantity());
            OpenNpcEditorPacket.writeShopCosts(buf, summary.price());
            buf.m_130072_(summary.description() == null ? "" : summary.description(), 256);
            buf.writeBoolean(summary.locked());
            buf.writeBoolean(summary.hideWhenLocked());
            buf.writeBoolean(summary.soldOut());
            buf.writeBoolean(summary.canAfford());
            // remainingStock is shifted up by one on the wire and shifted back in
            // readShopProductSummaries. For example, -1 is sent as 0 and read back as -1, and 5 is
            // sent as 6 and read back as 5.
            buf.m_130130_(summary.remainingStock() + 1);
            buf.m_130072_(summary.customIconId() == null ? "" : summary.customIconId(), 256);
        }
    }

    /**
     * The reader follows writeShopProductSummaries field for field, including the price cost list
     * read through OpenNpcEditorPacket.
     */
    static List<ShopProductSummary> readShopProductSummaries(FriendlyByteBuf buf) {
        int count = buf.m_130242_();
        ArrayList<ShopProductSummary> summaries = new ArrayList<ShopProductSummary>();
        for (int i = 0; i < count; ++i) {
            String id = buf.m_130136_(64);
            ShopCategory category = buf.m_130066_(ShopCategory.class);
            String itemId = buf.m_130136_(128);
            String itemName = buf.m_130136_(128);
            int quantity = buf.m_130242_();
            List<NpcShopCost> price = OpenNpcEditorPacket.readShopCosts(buf);
            String description = buf.m_130136_(256);
            boolean locked = buf.readBoolean();
            boolean hideWhenLocked = buf.readBoolean();
            boolean soldOut = buf.readBoolean();
            boolean canAfford = buf.readBoolean();
            // The 1 subtracted here must match the 1 added on the write side, or every stock value
            // arrives off by that difference.
            int remainingStock = buf.m_130242_() - 1;
            String customIconId = buf.m_130136_(256);
            summaries.add(new ShopProductSummary(id, category, itemId, itemName, quantity, price, description, locked, hideWhenLocked, soldOut, canAfford, remainingStock, customIconId));
        }
        return summaries;
    }

    /**
     * A buyback entry has the same shape as a product, minus description, sold-out flag, stock and
     * icon. payout takes the place of price and hasEnough the place of canAfford. Null item fields
     * are again written as empty strings.
     */
    static void writeShopBuybackSummaries(FriendlyByteBuf buf, List<ShopBuybackSummary> summaries) {
        buf.m_130130_(summaries.size());
        for (ShopBuybackSummary summary : summaries) {
            buf.m_130072_(summary.id(), 64);
            buf.m_130068_(summary.category());
            buf.m_130072_(summary.itemId() == null ? "" : summary.itemId(), 128);
            buf.m_130072_(summary.itemName() == null ? "" : summary.itemName(), 128);
            buf.m_130130_(summary.quantity());
            OpenNpcEditorPacket.writeShopCosts(buf, summary.payout());
            buf.writeBoolean(summary.locked());
            buf.writeBoolean(summary.hideWhenLocked());
            buf.writeBoolean(summary.hasEnough());
        }
    }

    /**
     * Reads each buyback entry in write order. The three booleans come last, as locked,
     * hideWhenLocked and hasEnough.
     */
    static List<ShopBuybackSummary> readShopBuybackSummaries(FriendlyByteBuf buf) {
        int count = buf.m_130242_();
        ArrayList<ShopBuybackSummary> summaries = new ArrayList<ShopBuybackSummary>();
        for (int i = 0; i < count; ++i) {
            String id = buf.m_130136_(64);
            ShopCategory category = buf.m_130066_(ShopCategory.class);
            String itemId = buf.m_130136_(128);
            String itemName = buf.m_130136_(128);
            int quantity = buf.m_130242_();
            List<NpcShopCost> payout = OpenNpcEditorPacket.readShopCosts(buf);
            boolean locked = buf.readBoolean();
            boolean hideWhenLocked = buf.readBoolean();
            boolean hasEnough = buf.readBoolean();
            summaries.add(new ShopBuybackSummary(id, category, itemId, itemName, quantity, payout, locked, hideWhenLocked, hasEnough));
        }
        return summaries;
    }

    /**
     * enqueueWork defers the body to the main thread, and DistExecutor runs it only on the client
     * dist. setPacketHandled is called right after queuing, before the queued body has run.
     */
    public static void handle(OpenNpcPlayerMenuPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            Minecraft mc = Minecraft.m_91087_();
            // Nothing opens when f_91073_ is null. Otherwise the entity is looked up by the id
            // carried in the packet.
            if (mc.f_91073_ != null) {
                Entity entity = mc.f_91073_.m_6815_(packet.entityId());
                // If the id no longer resolves to a ValviVanNpc, for example because the entity
                // is gone or is another type, the packet is dropped without opening anything.
                if (entity instanceof ValviVanNpc) {
                    ValviVanNpc npc = (ValviVanNpc)entity;
                    // The screen receives the whole packet. OpenQuestManagerTabPacket later
                    // obtains an OpenNpcPlayerMenuPacket from the open screen through
                    // getRelationshipData.
                    NpcPlayerMenuScreen.open(npc, packet);
                }
            }
        }));
        ctx.setPacketHandled(true);
    }
}
