package com.valvivan.mod.data.npc;

/**
 * Status de romance com o jogador (a serialização NBT usa o nome como String).
 */
public enum NpcRomanceStatus {
    /**
     * These names are written to NBT, and fromNbt uses valueOf. Renaming one makes stored
     * relationships fail to load.
     */
    NONE,
    DATING,
    MARRIED
}
