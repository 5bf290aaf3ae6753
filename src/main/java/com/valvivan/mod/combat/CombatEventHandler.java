package com.valvivan.mod.combat;

import com.valvivan.mod.entity.ValviVanNpc;
import com.valvivan.mod.quest.QuestEventHandler;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Forge hooks that drive NPC retaliation:
 * <ul>
 *     <li>When an NPC takes damage from a player, check if its HP falls to or below the retaliation
 *         threshold and, if so, start retaliating against that player.</li>
 *     <li>When a player dies, every loaded NPC forgives that player.</li>
 * </ul>
 */
@Mod.EventBusSubscriber(modid = "valvivan")
public final class CombatEventHandler {

    private CombatEventHandler() {
    }

    @SubscribeEvent
    public static void onLivingDamage(LivingDamageEvent event) {
        if (!(event.getEntity() instanceof ValviVanNpc npc)) {
            return;
        }
        // Only the server-side copy of the NPC acts on damage.
        if (npc.m_9236_().f_46443_) {
            return;
        }
        // A non-positive threshold disables retaliation.
        if (npc.getRetaliateHealthThresholdPercent() <= 0.0D) {
            return;
        }
        // Only damage attributed to a ServerPlayer can trigger retaliation. Mobs and environmental
        // damage are ignored.
        if (!(event.getSource().m_7639_() instanceof ServerPlayer attacker)) {
            return;
        }
        // Health is projected after this hit. Example: 12 of 20 HP with 5 damage leaves 7, which
        // is 35%. That triggers at a 40% threshold.
        float healthAfter = npc.m_21223_() - event.getAmount();
        double pct = (healthAfter / npc.m_21233_()) * 100.0D;
        if (pct <= npc.getRetaliateHealthThresholdPercent()) {
            npc.startRetaliating(attacker.m_20148_(), npc.m_9236_().m_46467_());
        }
    }

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer dead)) {
            return;
        }
        if (dead.m_9236_().f_46443_) {
            return;
        }
        // Only NPCs that loadedNpcs returns for the level where the player died are told to
        // forgive.
        for (ValviVanNpc npc : QuestEventHandler.loadedNpcs(dead.m_9236_())) {
            npc.forgivePlayer(dead.m_20148_());
        }
    }
}
