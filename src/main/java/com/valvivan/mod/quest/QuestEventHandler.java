/*
 * Feeds world events into quest progress and failure for every ValviVanNpc loaded in a level.
 * Talks, kills and periodic player checks fan out to all NPCs found by loadedNpcs, and each NPC
 * decides whether the event matches one of its objectives. Deaths also fail in-progress quests. An
 * NPC's death fails its own quests for all players on them, and a player's death fails that
 * player's quests that have player death enabled.
 */
package com.valvivan.mod.quest;

import com.valvivan.mod.data.quest.NpcPlayerQuestProgress;
import com.valvivan.mod.data.quest.NpcQuestDefinition;
import com.valvivan.mod.data.quest.QuestObjectiveType;
import com.valvivan.mod.data.quest.QuestState;
import com.valvivan.mod.entity.ValviVanNpc;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "valvivan")
public final class QuestEventHandler {

    /**
     * Spans ±30,000,000 horizontally and ±2048 vertically, so every ValviVanNpc within those
     * bounds in the level is returned. Each call's cost grows with the number of entities.
     */
    private static final AABB WORLD_BOUNDS = new AABB(-30_000_000, -2048, -30_000_000, 30_000_000, 2048, 30_000_000);

    private QuestEventHandler() {
    }

    public static List<ValviVanNpc> loadedNpcs(Level level) {
        return level.m_45976_(ValviVanNpc.class, WORLD_BOUNDS);
    }

    /**
     * Every loaded NPC in the player's level is told, not just the one talked to, so an objective
     * on one NPC can name another NPC by its effective name.
     */
    public static void onNpcTalkedTo(ServerPlayer player, ValviVanNpc talkedNpc) {
        String talkedName = talkedNpc.getEffectiveName();
        for (ValviVanNpc npc : loadedNpcs(player.m_9236_())) {
            npc.incrementObjectiveProgress(player.m_20148_(), QuestObjectiveType.TALK_TO_NPC, talkedName);
        }
    }

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        Entity victim = event.getEntity();
        Level level = victim.m_9236_();
        if (level.f_46443_) return;

        // Kill credit goes only to a server player found as the damage source's entity, keyed by
        // the victim's registered entity type id as a string. Types without a registry key give no
        // credit.
        if (event.getSource().m_7639_() instanceof ServerPlayer killer) {
            ResourceLocation typeId = ForgeRegistries.ENTITY_TYPES.getKey(victim.m_6095_());
            if (typeId != null) {
                for (ValviVanNpc npc : loadedNpcs(killer.m_9236_())) {
                    npc.incrementObjectiveProgress(killer.m_20148_(), QuestObjectiveType.KILL_ENTITY,
                            typeId.toString());
                }
            }
        }

        // Failure handling runs after kill credit, so one death can both credit a killer and fail
        // quests.
        if (victim instanceof ValviVanNpc deadNpc) {
            failQuestsOnTrigger(deadNpc, npc -> npc == deadNpc, quest -> quest.failure().npcDiedEnabled());
        } else if (victim instanceof ServerPlayer deadPlayer) {
            for (ValviVanNpc npc : loadedNpcs(deadPlayer.m_9236_())) {
                for (NpcQuestDefinition quest : npc.getQuests()) {
                    if (!quest.failure().playerDiedEnabled()) continue;
                    NpcPlayerQuestProgress progress = npc.getQuestProgress(deadPlayer.m_20148_(), quest.id());
                    if (progress.state() == QuestState.IN_PROGRESS) {
                        QuestLogic.failQuest(npc, deadPlayer, quest);
                    }
                }
            }
        }
    }

    /**
     * The NPC test runs first and ends the call when it is false. Otherwise questMatcher is
     * applied to each quest of the dead NPC, and each matching quest is failed for every player
     * the NPC reports as in progress on it.
     */
    private static void failQuestsOnTrigger(ValviVanNpc deadNpc, NpcMatcher npcMatcher, QuestMatcher questMatcher) {
        if (!npcMatcher.matches(deadNpc)) return;
        for (NpcQuestDefinition quest : deadNpc.getQuests()) {
            if (!questMatcher.matches(quest)) continue;
            deadNpc.forEachInProgressPlayer(quest.id(), (player, progress) ->
                    QuestLogic.failQuest(deadNpc, player, quest));
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer player)) return;
        // Only check once every 20 ticks
        if (player.f_19797_ % 20 != 0) return;

        // Each NPC checks visit targets and time limits for this player, so one pass costs one
        // pair of calls per loaded NPC per player.
        for (ValviVanNpc npc : loadedNpcs(player.m_9236_())) {
            npc.checkVisitLocationProgress(player);
            npc.checkQuestTimeLimits(player);
        }
    }

    private interface NpcMatcher {
        boolean matches(ValviVanNpc npc);
    }

    private interface QuestMatcher {
        boolean matches(NpcQuestDefinition quest);
    }
}
