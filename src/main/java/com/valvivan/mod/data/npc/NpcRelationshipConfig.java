/*
 * Holds one NPC's relationship settings and converts them to and from an NBT compound. toNbt
 * writes every field under a fixed key. fromNbt reads them back, takes missing values from DEFAULT
 * or equivalent literals, and replaces any threshold table whose length is not 6. Six matches the
 * tiers above DESCONHECIDO in NpcFriendshipTier.
 */
package com.valvivan.mod.data.npc;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntArrayTag;

/**
 * Configuração de relacionamento de cada NPC. Controla a amizade com os jogadores, as fontes de ganho de afinidade,
 * o limite diário e o romance (itens e afinidade exigidos para namoro/casamento).
 */
public record NpcRelationshipConfig(
        boolean friendshipEnabled,
        int maxAffinity,
        int[] levelThresholds,
        boolean gainFromDialogue,
        boolean gainFromGifts,
        boolean gainFromQuests,
        boolean canLoseAffinity,
        int dailyMaxGain,
        boolean romanceEnabled,
        String datingItemId,
        String marriageItemId,
        int datingRequiredAffinity,
        int marriageRequiredAffinity) {

    /** Limiares dos níveis de amizade acima de DESCONHECIDO, um por nível (6 entradas), em ordem crescente. */
    public static final int[] DEFAULT_THRESHOLDS = {1, 100, 250, 500, 800, 1000};

    /**
     * Friendship and all gain sources are on, affinity can be lost, and the maximum is 1000. The
     * daily cap is 0. Romance is off, and both dating and marriage require 1000 affinity.
     */
    public static final NpcRelationshipConfig DEFAULT = new NpcRelationshipConfig(
            true, 1000, DEFAULT_THRESHOLDS,
            true, true, true, true, 0,
            false, "valvivan:bouquet", "valvivan:wedding_ring",
            1000, 1000);

    public CompoundTag toNbt() {
        CompoundTag tag = new CompoundTag();
        tag.m_128379_("FriendshipEnabled", friendshipEnabled);
        tag.m_128405_("MaxAffinity", maxAffinity);
        // The record's array is handed to the tag as is. Any later change to that array is
        // therefore visible through both.
        tag.m_128365_("LevelThresholds", new IntArrayTag(levelThresholds));
        tag.m_128379_("GainFromDialogue", gainFromDialogue);
        tag.m_128379_("GainFromGifts", gainFromGifts);
        tag.m_128379_("GainFromQuests", gainFromQuests);
        tag.m_128379_("CanLoseAffinity", canLoseAffinity);
        tag.m_128405_("DailyMaxGain", dailyMaxGain);
        tag.m_128379_("RomanceEnabled", romanceEnabled);
        // Null item ids are stored as an empty string. After a reload they come back as "", not as
        // the DEFAULT ids, because the key is present.
        tag.m_128359_("DatingItemId", datingItemId == null ? "" : datingItemId);
        tag.m_128359_("MarriageItemId", marriageItemId == null ? "" : marriageItemId);
        tag.m_128405_("DatingRequiredAffinity", datingRequiredAffinity);
        tag.m_128405_("MarriageRequiredAffinity", marriageRequiredAffinity);
        return tag;
    }

    /** Na leitura, chaves ausentes usam o padrão; uma tabela de limiares com tamanho diferente de 6 é substituída pela padrão. */
    public static NpcRelationshipConfig fromNbt(CompoundTag tag) {
        // An absent boolean key defaults to true, matching DEFAULT. A key that is present but
        // false stays false.
        boolean friendshipEnabled = tag.m_128441_("FriendshipEnabled") ? tag.m_128471_("FriendshipEnabled") : true;
        int maxAffinity = tag.m_128441_("MaxAffinity") ? tag.m_128451_("MaxAffinity") : DEFAULT.maxAffinity();
        int[] thresholds = tag.m_128441_("LevelThresholds") ? tag.m_128465_("LevelThresholds") : DEFAULT_THRESHOLDS;
        // The length check keeps the table matching the six tiers. A saved 5-entry array falls
        // back to DEFAULT_THRESHOLDS. The order of the values is not checked.
        if (thresholds.length != 6) {
            thresholds = DEFAULT_THRESHOLDS;
        }
        boolean gainFromDialogue = tag.m_128441_("GainFromDialogue") ? tag.m_128471_("GainFromDialogue") : true;
        boolean gainFromGifts = tag.m_128441_("GainFromGifts") ? tag.m_128471_("GainFromGifts") : true;
        boolean gainFromQuests = tag.m_128441_("GainFromQuests") ? tag.m_128471_("GainFromQuests") : true;
        boolean canLoseAffinity = tag.m_128441_("CanLoseAffinity") ? tag.m_128471_("CanLoseAffinity") : true;
        // These two keys are read without a presence check. A missing key yields 0 and false,
        // which equal the DEFAULT values anyway.
        int dailyMaxGain = tag.m_128451_("DailyMaxGain");
        boolean romanceEnabled = tag.m_128471_("RomanceEnabled");
        // Only a missing key falls back to the default id. A stored empty string is kept as "".
        String datingItemId = tag.m_128441_("DatingItemId") ? tag.m_128461_("DatingItemId") : DEFAULT.datingItemId();
        String marriageItemId = tag.m_128441_("MarriageItemId") ? tag.m_128461_("MarriageItemId") : DEFAULT.marriageItemId();
        int datingRequiredAffinity = tag.m_128441_("DatingRequiredAffinity") ? tag.m_128451_("DatingRequiredAffinity") : DEFAULT.datingRequiredAffinity();
        int marriageRequiredAffinity = tag.m_128441_("MarriageRequiredAffinity") ? tag.m_128451_("MarriageRequiredAffinity") : DEFAULT.marriageRequiredAffinity();
        return new NpcRelationshipConfig(
                friendshipEnabled, maxAffinity, thresholds,
                gainFromDialogue, gainFromGifts, gainFromQuests, canLoseAffinity,
                dailyMaxGain,
                romanceEnabled, datingItemId, marriageItemId,
                datingRequiredAffinity, marriageRequiredAffinity);
    }
}
