/*
 * Pairs an NPC's UUID with a name and has no behaviour of its own.
 */
package com.valvivan.mod.data.quest;

import java.util.UUID;

public record NpcTargetSummary(UUID id, String name) {
}
