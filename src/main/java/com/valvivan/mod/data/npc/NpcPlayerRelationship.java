package com.valvivan.mod.data.npc;

import net.minecraft.nbt.CompoundTag;

/**
 * Relacionamento do NPC com um jogador específico. Armazena o score de amizade, o status atual e o progresso de romance.
 *
 * @param friendshipScore  Afinidade atual com o jogador.
 * @param romanceStatus    Status atual do romance.
 * @param romanceScore     Progresso de romance com o jogador.
 * @param affinityGainedToday Ganho de afinidade hoje (para verificações de ganho diário).
 * @param lastGainDay      Dia do jogo do último ganho registrado (-1 se nenhum).
 */
public record NpcPlayerRelationship(int friendshipScore, NpcRomanceStatus romanceStatus, int romanceScore, int affinityGainedToday, long lastGainDay) {

    /**
     * A lastGainDay of -1 means no gain has been recorded yet.
     */
    public static final NpcPlayerRelationship DEFAULT = new NpcPlayerRelationship(0, NpcRomanceStatus.NONE, 0, 0, -1L);

    public CompoundTag toNbt() {
        CompoundTag tag = new CompoundTag();
        tag.m_128405_("FriendshipScore", friendshipScore);
        tag.m_128359_("RomanceStatus", romanceStatus.name());
        tag.m_128405_("RomanceScore", romanceScore);
        tag.m_128405_("AffinityGainedToday", affinityGainedToday);
        tag.m_128356_("LastGainDay", lastGainDay);
        return tag;
    }

    public static NpcPlayerRelationship fromNbt(CompoundTag tag) {
        int friendshipScore = tag.m_128451_("FriendshipScore");
        // A missing key falls back to NONE. A stored name that matches no constant makes valueOf
        // throw IllegalArgumentException.
        NpcRomanceStatus romanceStatus = tag.m_128441_("RomanceStatus")
                ? NpcRomanceStatus.valueOf(tag.m_128461_("RomanceStatus"))
                : NpcRomanceStatus.NONE;
        int romanceScore = tag.m_128451_("RomanceScore");
        int affinityGainedToday = tag.m_128451_("AffinityGainedToday");
        // Presence is checked so that an absent key still means "no gain yet" (-1), matching
        // DEFAULT.
        long lastGainDay = tag.m_128441_("LastGainDay") ? tag.m_128454_("LastGainDay") : -1L;
        return new NpcPlayerRelationship(friendshipScore, romanceStatus, romanceScore, affinityGainedToday, lastGainDay);
    }
}
