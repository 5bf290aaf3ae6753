/*
 * Decides whether a player meets an achievement by measuring each objective live: inventory counts
 * for items, stored kill counters for entities and scoreboard values for objectives. isComplete
 * reads the kill counters from HallOfLegendsAchievementData and compares each measured value with
 * the objective's amount.
 */
package com.valvivan.mod.hall;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.Score;
import net.minecraft.world.scores.Scoreboard;
import net.minecraftforge.registries.ForgeRegistries;

public final class HallOfLegendsAchievementLogic {

    private HallOfLegendsAchievementLogic() {
    }

    /**
     * A player is complete if all objectives are met, or, when the achievement
     * does not require all, if at least one is met.
     */
    public static boolean isComplete(MinecraftServer server, ServerPlayer player, HallOfLegendsAchievement achievement) {
        List<HallOfLegendsObjective> objs = achievement.objectives();
        // An achievement with no objectives is never complete, even when requireAll is set.
        if (objs.isEmpty()) {
            return false;
        }

        HallOfLegendsAchievementData data = HallOfLegendsAchievementData.get(server.m_129783_());
        List<Integer> runtimeProgresses = data.getProgress(player.m_20148_(), achievement.category(), objs.size());

        boolean anyDone = false;
        for (int i = 0; i < objs.size(); i++) {
            HallOfLegendsObjective obj = objs.get(i);
            int target = obj.amount();
            int current = currentProgress(player, obj, runtimeProgresses.get(i));

            // Example: amount 5 with 3 held is not done. With requireAll the method returns false
            // immediately; otherwise a later objective can still succeed.
            boolean isDone = current >= target;
            if (isDone) {
                anyDone = true;
            } else {
                if (achievement.requireAll()) {
                    return false;
                }
            }
        }

        // Reaching this line with requireAll set means no objective failed.
        return achievement.requireAll() || anyDone;
    }

    private static int currentProgress(ServerPlayer player, HallOfLegendsObjective objective, int runtimeProgress) {
        return switch (objective.type()) {
            case HAVE_ITEM -> {
                // The count of the item in the player's inventory is compared with amount; a null
                // registry lookup counts as zero.
                Item item = ForgeRegistries.ITEMS.getValue(ResourceLocation.m_135820_(objective.targetId()));
                yield item == null ? 0 : player.m_150109_().m_18947_(item);
            }
            case KILL_ENTITY -> runtimeProgress;
            case SCOREBOARD -> {
                Scoreboard sb = player.m_9236_().m_6188_();
                // A scoreboard objective name that does not exist counts as zero.
                Objective obj = sb.m_83477_(objective.targetId());
                if (obj == null) {
                    yield 0;
                }
                if (!sb.m_83461_(player.m_6302_(), obj)) {
                    // A player without a score on the objective counts as zero.
                    yield 0;
                }
                Score score = sb.m_83471_(player.m_6302_(), obj);
                yield score.m_83400_();
            }
        };
    }
}
