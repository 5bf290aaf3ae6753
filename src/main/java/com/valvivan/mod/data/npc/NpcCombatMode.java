package com.valvivan.mod.data.npc;

/**
 * Modo de combate/defesa de um aldeão-NPC.
 *
 * <ul>
 *   <li>{@link #DISABLED}: Sem reação de combate.</li>
 *   <li>{@link #RETALIATE}: Revida contra o agressor.</li>
 *   <li>{@link #GUARD}: Protege a área contra inimigos.</li>
 *   <li>{@link #FLEE}: Foge.</li>
 * </ul>
 */
public enum NpcCombatMode {
    /**
     * DISABLED is listed first, so it holds ordinal zero among the four modes.
     */
    DISABLED,
    RETALIATE,
    GUARD,
    FLEE
}
