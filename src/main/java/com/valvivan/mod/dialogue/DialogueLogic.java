/*
 * Picks which dialogue entry an NPC says to a player and evaluates the conditions that gate each
 * entry. selectDialogue keeps the NPC's entries of the requested category whose conditions all
 * pass. It then narrows them to the highest priority and draws one at random, weighted by weight.
 * Each condition is checked by evaluateCondition. It reads the NPC's stored relationship with the
 * player and dispatches on the condition type to a helper that reads world time, weather,
 * position, inventory, advancements, scoreboard or per-entry usage counters. The only state is one
 * shared random source.
 */
package com.valvivan.mod.dialogue;

import com.valvivan.mod.WeekdayUtil;
import com.valvivan.mod.compat.SereneSeasonsCompat;
import com.valvivan.mod.data.dialogue.DialogueCategory;
import com.valvivan.mod.data.dialogue.NpcDialogueCondition;
import com.valvivan.mod.data.dialogue.NpcDialogueEntry;
import com.valvivan.mod.data.dialogue.NpcDialogueUsage;
import com.valvivan.mod.data.npc.NpcFriendshipTier;
import com.valvivan.mod.data.npc.NpcPlayerRelationship;
import com.valvivan.mod.data.npc.NpcRelationshipConfig;
import com.valvivan.mod.data.npc.NpcRomanceStatus;
import com.valvivan.mod.data.npc.NpcRomanceTier;
import com.valvivan.mod.data.npc.NpcRoutineEntry;
import com.valvivan.mod.data.quest.NpcQuestDefinition;
import com.valvivan.mod.data.quest.QuestState;
import com.valvivan.mod.entity.ValviVanNpc;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Random;

import net.minecraft.advancements.Advancement;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.Scoreboard;
import net.minecraftforge.registries.ForgeRegistries;

public final class DialogueLogic {
    /**
     * Created once and shared by every call, so all weighted draws come from the same unseeded
     * sequence.
     */
    private static final Random RANDOM = new Random();

    private DialogueLogic() {
    }

    /**
     * Priority is strict: a lower-priority entry is never chosen while a higher one qualifies, and
     * weights only break ties among the top priority. Returns empty when no entry of the category
     * passes its conditions.
     */
    public static Optional<NpcDialogueEntry> selectDialogue(ValviVanNpc npc, ServerPlayer player, DialogueCategory category) {
        List<NpcDialogueEntry> candidates = new ArrayList<>();
        for (NpcDialogueEntry e : npc.getDialogueEntries()) {
            if (e.category() != category) continue;
            if (!matchesAllConditions(npc, player, e.conditions(), e.id())) continue;
            candidates.add(e);
        }
        if (candidates.isEmpty()) return Optional.empty();
        // Starting from MIN_VALUE lets any priority, including negative ones, become the maximum.
        int highest = Integer.MIN_VALUE;
        for (NpcDialogueEntry e : candidates) highest = Math.max(highest, e.priority());
        List<NpcDialogueEntry> filtered = new ArrayList<>();
        for (NpcDialogueEntry e : candidates) if (e.priority() == highest) filtered.add(e);
        // A single top entry is returned without drawing a random number.
        if (filtered.size() == 1) return Optional.of(filtered.get(0));
        int total = 0;
        // Weights below 1 count as 1, so zero or negative weights still get a chance. Example:
        // weights 3, 0, 2 count as 3, 1, 2 for a total of 6. Rolls 0 to 2 pick the first, 3 picks
        // the second and 4 to 5 pick the third.
        for (NpcDialogueEntry e : filtered) total += Math.max(1, e.weight());
        int roll = RANDOM.nextInt(Math.max(1, total));
        int cursor = 0;
        for (NpcDialogueEntry e : filtered) {
            cursor += Math.max(1, e.weight());
            if (roll < cursor) return Optional.of(e);
        }
        // The loop normally returns once cursor passes roll, since roll is below total; this gives
        // the method a value on every path.
        return Optional.of(filtered.get(filtered.size() - 1));
    }

    /**
     * Passes no entry id, so USES_PER_DAY and USES_TOTAL conditions pass unconditionally here.
     */
    public static boolean matchesAllConditions(ValviVanNpc npc, ServerPlayer player, List<NpcDialogueCondition> conditions) {
        return matchesAllConditions(npc, player, conditions, null);
    }

    /**
     * Conditions are ANDed and evaluation stops at the first failure; an empty list matches.
     */
    public static boolean matchesAllConditions(ValviVanNpc npc, ServerPlayer player, List<NpcDialogueCondition> conditions, String entryId) {
        for (NpcDialogueCondition c : conditions) {
            if (!evaluateCondition(npc, player, c, entryId)) return false;
        }
        return true;
    }

    private static boolean evaluateCondition(ValviVanNpc npc, ServerPlayer player, NpcDialogueCondition c, String entryId) {
        NpcPlayerRelationship st = npc.getRelationship(player.m_20148_());
        NpcRelationshipConfig cfg = npc.getRelationshipConfig();
        return switch (c.type()) {
            case FRIENDSHIP_MIN -> st.friendshipScore() >= c.intValue();
            case FRIENDSHIP_MAX -> st.friendshipScore() <= c.intValue();
            // The tier comes from the score and this NPC's configured level thresholds.
            case BEST_FRIEND -> NpcFriendshipTier.fromScore(st.friendshipScore(), cfg.levelThresholds()) == NpcFriendshipTier.MELHOR_AMIGO;
            case DATING -> st.romanceStatus() == NpcRomanceStatus.DATING;
            // Needs any romance status other than NONE plus a romance score in the top tier.
            // Unlike BEST_FRIEND, this tier lookup takes no configured thresholds.
            case SOULMATE -> st.romanceStatus() != NpcRomanceStatus.NONE && NpcRomanceTier.fromScore(st.romanceScore()) == NpcRomanceTier.ALMA_GEMEA;
            case MARRIED -> st.romanceStatus() == NpcRomanceStatus.MARRIED;
            case QUEST_ACTIVE -> matchesQuestState(npc, player, c.stringValue(), QuestState.IN_PROGRESS);
            case QUEST_COMPLETED -> matchesQuestState(npc, player, c.stringValue(), QuestState.COMPLETED);
            case QUEST_FAILED -> matchesQuestState(npc, player, c.stringValue(), QuestState.FAILED);
            case TIME_OF_DAY -> matchesTimeOfDay(player, c.stringValue());
            case WEATHER -> matchesWeather(player, c.stringValue());
            case SEASON -> matchesSeason(player, c.stringValue());
            case WEEKDAY -> matchesWeekday(player, c.stringValue());
            case ROUTINE_ACTIVE -> matchesRoutineActive(npc, c.stringValue());
            case BIOME -> matchesBiome(player, c.stringValue());
            // Compares the full dimension id string exactly, namespace included.
            case DIMENSION -> player.m_9236_().m_46472_().m_135782_().toString().equals(c.stringValue());
            // A missing position fails; the radius is intValue, raised to at least 1.
            case NEAR_COORDINATES -> c.pos() != null && player.m_20183_().m_123314_(c.pos(), Math.max(1, c.intValue()));
            case INSIDE_HOME -> isNearHome(npc, player, c.intValue());
            case OUTSIDE_HOME -> !isNearHome(npc, player, c.intValue());
            case HAS_ITEM -> hasItem(player, c.stringValue(), Math.max(1, c.intValue()));
            case HAS_ADVANCEMENT -> hasAdvancement(player, c.stringValue());
            case HAS_SCOREBOARD -> matchesScoreboard(player, c.stringValue(), c.intValue());
            // Exact, case-sensitive match against the player's tag set.
            case HAS_TAG -> player.m_19880_().contains(c.stringValue());
            case MIN_LEVEL -> player.f_36078_ >= c.intValue();
            // Without an entry id there is no usage record to check, so usage limits pass.
            case USES_PER_DAY -> entryId == null || matchesUsesPerDay(npc, player, entryId, c.intValue());
            case USES_TOTAL -> entryId == null || matchesUsesTotal(npc, player, entryId, c.intValue());
        };
    }

    private static boolean matchesUsesPerDay(ValviVanNpc npc, ServerPlayer player, String entryId, int max) {
        NpcDialogueUsage u = npc.getDialogueUsage(player.m_20148_(), entryId);
        // Game time divided by the 24000-tick day gives a day index; for example, time 50000 is
        // day 2.
        long day = player.m_9236_().m_46468_() / 24000L;
        // The stored count applies only if it was recorded today; any earlier day counts as 0
        // uses.
        int used = u.lastUsedDay() == day ? u.usesToday() : 0;
        // Limits below 1 act as 1, so at least one use per day is allowed.
        return used < Math.max(1, max);
    }

    private static boolean matchesUsesTotal(ValviVanNpc npc, ServerPlayer player, String entryId, int max) {
        // Same floor of 1 as the daily limit, but the count never resets.
        return npc.getDialogueUsage(player.m_20148_(), entryId).totalUses() < Math.max(1, max);
    }

    private static boolean matchesQuestState(ValviVanNpc npc, ServerPlayer player, String questId, QuestState state) {
        // A blank or missing quest id matches if any of the NPC's quests is in the given state for
        // this player.
        if (questId == null || questId.isBlank()) {
            for (NpcQuestDefinition q : npc.getQuests()) {
                if (npc.getQuestProgress(player.m_20148_(), q.id()).state() == state) return true;
            }
            return false;
        }
        return npc.getQuestProgress(player.m_20148_(), questId).state() == state;
    }

    private static boolean matchesTimeOfDay(ServerPlayer player, String expected) {
        // Example: time 30000 gives tick 6000, 6 hours since day start and hour 12, which falls in
        // TARDE.
        long tick = player.m_9236_().m_46468_() % 24000L;
        int hoursSinceDayStart = (int) (tick / 1000L);
        // Day time 0 corresponds to 06:00
        int hour = (hoursSinceDayStart + 6) % 24;
        // Null and any unrecognised value fall back to the morning range, hours 6 to 11.
        return switch (expected == null ? "MANHA" : expected) {
            case "TARDE" -> hour >= 12 && hour < 18;
            case "NOITE" -> hour >= 18 || hour < 6;
            default -> hour >= 6 && hour < 12;
        };
    }

    private static boolean matchesWeather(ServerPlayer player, String expected) {
        boolean raining = player.m_9236_().m_46471_();
        boolean thundering = player.m_9236_().m_46470_();
        // Snow is decided by the precipitation of the biome at the player's block, and only while
        // it is raining.
        boolean snow = raining && player.m_9236_().m_204166_(player.m_20183_()).m_203334_().m_264600_(player.m_20183_()) == Biome.Precipitation.SNOW;
        return switch (expected == null ? "LIMPO" : expected) {
            // A thunderstorm over snow satisfies both TEMPESTADE and NEVE, while CHUVA excludes
            // both.
            case "CHUVA" -> raining && !thundering && !snow;
            case "TEMPESTADE" -> thundering;
            case "NEVE" -> snow;
            // Null or unknown labels mean clear weather.
            default -> !raining && !thundering;
        };
    }

    private static boolean matchesSeason(ServerPlayer player, String expected) {
        // ANY, blank or null match even when no season source is available.
        if (expected == null || expected.isBlank() || expected.equals("ANY")) return true;
        Optional<String> s = SereneSeasonsCompat.getCurrentSeason(player.m_9236_());
        // If no current season is reported, every specific season fails.
        return s.isPresent() && s.get().equals(expected);
    }

    private static boolean matchesWeekday(ServerPlayer player, String expected) {
        if (expected == null || expected.isBlank() || expected.equals("ANY")) return true;
        // Exact, case-sensitive comparison with the current weekday label.
        return WeekdayUtil.current(player.m_9236_()).equals(expected);
    }

    private static boolean matchesRoutineActive(ValviVanNpc npc, String name) {
        Optional<NpcRoutineEntry> active = npc.getActiveRoutine();
        if (active.isEmpty()) return false;
        // A blank name accepts any active routine; otherwise names compare ignoring case.
        if (name == null || name.isBlank()) return true;
        return name.equalsIgnoreCase(active.get().name());
    }

    private static boolean matchesBiome(ServerPlayer player, String biomeId) {
        // Fails when the biome at the player's position has no registry key.
        return player.m_9236_().m_204166_(player.m_20183_()).m_203543_().map(k -> k.m_135782_().toString().equals(biomeId)).orElse(false);
    }

    private static boolean isNearHome(ValviVanNpc npc, ServerPlayer player, int radius) {
        BlockPos home = null;
        // The first fixed routine that has a position, in list order, is treated as home. With
        // none, INSIDE_HOME fails and OUTSIDE_HOME passes.
        for (NpcRoutineEntry r : npc.getRoutines()) {
            if (r.fixed() && r.pos() != null) {
                home = r.pos();
                break;
            }
        }
        if (home == null) return false;
        return player.m_20183_().m_123314_(home, Math.max(1, radius));
    }

    private static boolean hasItem(ServerPlayer player, String itemId, int count) {
        Item item = ForgeRegistries.ITEMS.getValue(ResourceLocation.m_135820_(itemId));
        if (item == null) return false;
        // Counts the matching item across the player's inventory; the caller has already raised
        // count to at least 1.
        int got = player.m_150109_().m_18947_(item);
        return got >= count;
    }

    private static boolean hasAdvancement(ServerPlayer player, String advId) {
        ResourceLocation rl = ResourceLocation.m_135820_(advId);
        // A malformed id yields null and fails instead of throwing.
        if (rl == null) return false;
        Advancement adv = player.m_20194_().m_129889_().m_136041_(rl);
        if (adv == null) return false;
        // True only when the player's progress on the advancement is complete.
        return player.m_8960_().m_135996_(adv).m_8193_();
    }

    private static boolean matchesScoreboard(ServerPlayer player, String objectiveName, int min) {
        Scoreboard board = player.m_9236_().m_6188_();
        Objective obj = board.m_83477_(objectiveName);
        if (obj == null) return false;
        // A player with no recorded score on the objective fails instead of being read as 0.
        if (!board.m_83461_(player.m_6302_(), obj)) return false;
        int score = board.m_83471_(player.m_6302_(), obj).m_83400_();
        // The minimum is inclusive.
        return score >= min;
    }
}
