/*
 * Drives achievement tracking from two Forge events. A death attributed to a server player
 * advances that player's kill counters for every unclaimed achievement objective that names the
 * victim's entity type. On player ticks, roughly once a second, each unclaimed achievement is
 * checked against the player through HallOfLegendsAchievementLogic, and completed ones are passed
 * to HallOfLegends.register, which refuses categories already claimed.
 */
package com.valvivan.mod.hall;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "valvivan")
public final class HallOfLegendsAchievementEventHandler {

    private HallOfLegendsAchievementEventHandler() {
    }

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        Entity victim = event.getEntity();
        // Deaths on the client side are ignored, so counters only change on the logical server.
        if (victim.m_9236_().f_46443_) {
            return;
        }

        // Only deaths attributed to a server player count; other killers and deaths with no
        // attributed entity are skipped.
        if (event.getSource().m_7639_() instanceof ServerPlayer killer) {
            ResourceLocation victimTypeId = ForgeRegistries.ENTITY_TYPES.getKey(victim.m_6095_());
            if (victimTypeId == null) {
                return;
            }

            MinecraftServer server = killer.m_20194_();
            HallOfLegendsAchievementData store = HallOfLegendsAchievementData.get(server.m_129783_());

            for (HallOfLegendsAchievement achievement : store.achievements().values()) {
                if (HallOfLegends.isClaimed(server, achievement.category())) {
                    continue;
                }

                List<HallOfLegendsObjective> objs = achievement.objectives();
                for (int i = 0; i < objs.size(); i++) {
                    HallOfLegendsObjective obj = objs.get(i);
                    // Matching compares the full registry id string, for example
                    // "minecraft:zombie". Several objectives in one achievement can match the same
                    // kill, and each of them is incremented.
                    if (obj.type() == HallObjectiveType.KILL_ENTITY && victimTypeId.toString().equals(obj.targetId())) {
                        store.incrementKillProgress(killer.m_20148_(), achievement.category(), i, objs.size());
                    }
                }
            }
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        if (!(event.player instanceof ServerPlayer player)) {
            return;
        }

        // Check once per second (every 20 ticks)
        if (player.f_19797_ % 20 != 0) {
            return;
        }

        MinecraftServer server = player.m_20194_();
        HallOfLegendsAchievementData store = HallOfLegendsAchievementData.get(server.m_129783_());

        for (HallOfLegendsAchievement achievement : store.achievements().values()) {
            if (HallOfLegends.isClaimed(server, achievement.category())) {
                continue;
            }

            // A registration starts on every check while the category remains unclaimed. Because
            // register stores the record asynchronously on the server executor, the claim only
            // becomes visible to isClaimed on a later check.
            if (HallOfLegendsAchievementLogic.isComplete(server, player, achievement)) {
                HallOfLegends.register(server, achievement.category(), player);
            }
        }
    }
}
