/*
 * Says where a quest is handed in, as a delivery type plus an NPC UUID that only SPECIFIC_NPC
 * uses, and stores both as NBT.
 */
package com.valvivan.mod.data.quest;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;

public record QuestDeliveryTarget(QuestDeliveryTarget.DeliveryType type, UUID specificNpcId) {
    public enum DeliveryType {
        SAME_NPC,
        QUEST_MANAGER,
        SPECIFIC_NPC
    }

    public static QuestDeliveryTarget sameNpc() {
        return new QuestDeliveryTarget(DeliveryType.SAME_NPC, null);
    }

    public CompoundTag toNbt() {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("Type", type.name());
        // The UUID key is written only when an id is set.
        if (specificNpcId != null) tag.m_128362_("SpecificNpcId", specificNpcId);
        return tag;
    }

    public static QuestDeliveryTarget fromNbt(CompoundTag tag) {
        // A missing Type falls back to SAME_NPC and a missing id reads back as null, so a tag with
        // neither key gives the same value as sameNpc().
        DeliveryType type = tag.m_128441_("Type") ? DeliveryType.valueOf(tag.m_128461_("Type")) : DeliveryType.SAME_NPC;
        UUID specificNpcId = tag.m_128403_("SpecificNpcId") ? tag.m_128342_("SpecificNpcId") : null;
        return new QuestDeliveryTarget(type, specificNpcId);
    }
}
