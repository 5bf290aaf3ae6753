/*
 * Derives the quest state each player sees for an NPC's quests, and moves quests through accept,
 * deliver and fail. The class holds no state: per-player progress records live on the NPC and are
 * replaced whole on each transition. effectiveState is the hub. It combines the stored state with
 * live objective checks, the repeat cooldown and the unlock conditions, so the same stored record
 * can display differently as the world changes. deliverQuest also consumes collected items and
 * applies rewards. The summary builders walk loaded NPCs, filter by the derived state and turn
 * each quest into a client-facing QuestSummary.
 */
package com.valvivan.mod.quest;

import com.valvivan.mod.WeekdayUtil;
import com.valvivan.mod.compat.SereneSeasonsCompat;
import com.valvivan.mod.data.quest.NpcPlayerQuestProgress;
import com.valvivan.mod.data.quest.NpcQuestCondition;
import com.valvivan.mod.data.quest.NpcQuestDefinition;
import com.valvivan.mod.data.quest.NpcQuestObjective;
import com.valvivan.mod.data.quest.NpcQuestReward;
import com.valvivan.mod.data.quest.NpcTargetSummary;
import com.valvivan.mod.data.quest.QuestConditionLogic;
import com.valvivan.mod.data.quest.QuestDeliveryTarget;
import com.valvivan.mod.data.quest.QuestFailureAction;
import com.valvivan.mod.data.quest.QuestObjectiveType;
import com.valvivan.mod.data.quest.QuestOrigin;
import com.valvivan.mod.data.quest.QuestRewardLine;
import com.valvivan.mod.data.quest.QuestRewardType;
import com.valvivan.mod.data.quest.QuestState;
import com.valvivan.mod.data.quest.QuestSummary;
import com.valvivan.mod.economy.CopperCurrencyProvider;
import com.valvivan.mod.entity.ValviVanNpc;
import com.valvivan.mod.stats.PlayerStats;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.advancements.Advancement;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.Scoreboard;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Stateless quest evaluation &amp; transition logic.
 */
public final class QuestLogic {

    /**
     * Private constructor; every member is static.
     */
    private QuestLogic() {}

    // ---------------------------------------------------------------- state deriv

    /** The state a quest should be *displayed* in for this player (pure derivation). */
    public static QuestState effectiveState(ValviVanNpc npc, ServerPlayer player, NpcQuestDefinition quest) {
        // The stored state is only the starting point. Readiness is recomputed from the objectives
        // on each call and is never written back here.
        NpcPlayerQuestProgress progress = npc.getQuestProgress(player.m_20148_(), quest.id());

        return switch (progress.state()) {
            // Example: with two required COLLECT_ITEM objectives of 5 each, holding 5 and 3 shows
            // IN_PROGRESS, while holding 5 and 5 shows READY_TO_TURN_IN.
            case IN_PROGRESS -> allObjectivesComplete(player, quest, progress)
                    ? QuestState.READY_TO_TURN_IN
                    : QuestState.IN_PROGRESS;
            // A completed quest reopens only if it is repeatable and its cooldown has passed, and
            // even then it must pass its unlock conditions again. A non-repeatable completed quest
            // stays COMPLETED.
            case COMPLETED -> (quest.repeatable() && cooldownElapsed(player, quest, progress))
                    ? (evaluateUnlockConditions(npc, player, quest) ? QuestState.AVAILABLE : QuestState.LOCKED)
                    : QuestState.COMPLETED;
            // Permanently blocked once failed; any other failure action re-opens the quest.
            case FAILED -> quest.failure().action() == QuestFailureAction.PERMANENTLY_BLOCK
                    ? QuestState.FAILED
                    : (evaluateUnlockConditions(npc, player, quest) ? QuestState.AVAILABLE : QuestState.LOCKED);
            // Any other stored state depends only on the unlock conditions.
            default ->
                    evaluateUnlockConditions(npc, player, quest) ? QuestState.AVAILABLE : QuestState.LOCKED;
        };
    }

    /**
     * A cooldown of zero or less counts as elapsed. So does a lastCompletedAtTick below zero, such
     * as the -1 that acceptQuest writes.
     */
    private static boolean cooldownElapsed(ServerPlayer player, NpcQuestDefinition quest, NpcPlayerQuestProgress progress) {
        if (quest.repeatCooldownMinutes() <= 0 || progress.lastCompletedAtTick() < 0) return true;
        // Converts minutes to ticks at 20 per second: a 30-minute cooldown is 30 * 20 * 60 = 36000
        // ticks. The long literals force long arithmetic.
        long cooldownTicks = quest.repeatCooldownMinutes() * 20L * 60L;
        // Uses the same level tick counter that deliverQuest stores as lastCompletedAtTick. The
        // cooldown ends as soon as the difference reaches cooldownTicks.
        return player.m_9236_().m_46467_() - progress.lastCompletedAtTick() >= cooldownTicks;
    }

    // ------------------------------------------------------------ unlock conditions

    /**
     * Evaluates the quest's unlock conditions, respecting {@link
     * NpcQuestDefinition#unlockLogic()}. A quest with no conditions is always
     * unlocked.
     */
    public static boolean evaluateUnlockConditions(ValviVanNpc npc, ServerPlayer player, NpcQuestDefinition quest) {
        List<NpcQuestCondition> conditions = quest.unlockConditions();
        if (conditions.isEmpty()) return true;

        // OR stops at the first condition that holds, so later conditions are not evaluated.
        if (quest.unlockLogic() == QuestConditionLogic.OR) {
            for (NpcQuestCondition c : conditions) {
                if (evaluateCondition(npc, player, c)) return true;
            }
            return false;
        }
        // Any other logic value is treated as AND: the first failing condition locks the quest.
        for (NpcQuestCondition c : conditions) {
            if (!evaluateCondition(npc, player, c)) return false;
        }
        return true;
    }

    /**
     * stringValue carries an id or name and intValue a threshold. intValue2 is read only by
     * TIME_RANGE, as the end hour.
     */
    private static boolean evaluateCondition(ValviVanNpc npc, ServerPlayer player, NpcQuestCondition condition) {
        return switch (condition.type()) {
            // Reads the prerequisite's progress from this same NPC, and only a stored COMPLETED
            // counts.
            case QUEST_COMPLETED ->
                    npc.getQuestProgress(player.m_20148_(), condition.stringValue()).state() == QuestState.COMPLETED;
            // The threshold is inclusive: a friendship score equal to intValue passes.
            case MIN_REPUTATION ->
                    npc.getRelationship(player.m_20148_()).friendshipScore() >= condition.intValue();
            case LEVEL ->
                    player.f_36078_ >= condition.intValue();
            // The string is compared exactly, so stringValue must match its full written form.
            case DIMENSION ->
                    player.m_9236_().m_46472_().m_135782_().toString().equals(condition.stringValue());
            case HAS_ITEM ->
                    hasItem(player, condition.stringValue(), condition.intValue());
            case TIME_RANGE ->
                    matchesHourRange(player, condition.intValue(), condition.intValue2());
            case SEASON ->
                    matchesSeason(player, condition.stringValue());
            case WEATHER ->
                    matchesWeather(player, condition.stringValue());
            case SCOREBOARD ->
                    matchesScoreboard(player, condition.stringValue(), condition.intValue());
            case TAG ->
                    player.m_19880_().contains(condition.stringValue());
            case WEEKDAY ->
                    matchesWeekday(player, condition.stringValue());
        };
    }

    /**
     * An unknown item id fails outright instead of counting as zero items.
     */
    private static boolean hasItem(ServerPlayer player, String itemId, int required) {
        Item item = ForgeRegistries.ITEMS.getValue(ResourceLocation.m_135820_(itemId));
        if (item == null) return false;
        return player.m_150109_().m_18947_(item) >= required;
    }

    /** Current in-game hour (0-23) lies in the range [from, to), wrapping past midnight. */
    private static boolean matchesHourRange(ServerPlayer player, int fromHour, int toHour) {
        // Reduces to one 24000-tick day first, so the hour repeats every day.
        long dayTime = player.m_9236_().m_46468_() % 24000L;
        // Example: dayTime 13500 gives 13 + 6 = 19, so hour 19. dayTime 18000 gives 24 % 24 = 0,
        // which is midnight. Integer division means each hour spans 1000 ticks.
        int gameHour = (int) ((dayTime / 1000L + 6L) % 24L); // 0 ticks == 06:00
        // The double modulo normalises out-of-range bounds: -2 becomes 22 and 25 becomes 1.
        int from = ((fromHour % 24) + 24) % 24;
        int to = ((toHour % 24) + 24) % 24;
        // Equal bounds mean the whole day, not an empty range.
        if (from == to) return true; // full day
        if (from < to) return gameHour >= from && gameHour < to;
        // Example from 22 to 6: hours 23 and 3 match, hour 12 does not.
        return gameHour >= from || gameHour < to; // wraps midnight
    }

    private static boolean matchesSeason(ServerPlayer player, String season) {
        // Null, blank or ANY skips the check. If no current season is present, any specific season
        // fails.
        if (season == null || season.isBlank() || season.equals("ANY")) return true;
        Optional<String> current = SereneSeasonsCompat.getCurrentSeason(player.m_9236_());
        return current.isPresent() && current.get().equals(season);
    }

    private static boolean matchesWeekday(ServerPlayer player, String weekdayId) {
        // Null, blank or ANY skips the check. Otherwise the current weekday string must equal
        // weekdayId exactly.
        if (weekdayId == null || weekdayId.isBlank() || weekdayId.equals("ANY")) return true;
        return WeekdayUtil.current(player.m_9236_()).equals(weekdayId);
    }

    private static boolean matchesWeather(ServerPlayer player, String weather) {
        boolean thundering = player.m_9236_().m_46470_();
        boolean raining = player.m_9236_().m_46471_();
        // Thunder takes precedence: during thunder only THUNDER matches, and RAIN needs rain
        // without thunder. Any other value, including null, means clear weather.
        return switch (weather == null ? "CLEAR" : weather) {
            case "RAIN" -> raining && !thundering;
            case "THUNDER" -> thundering;
            default -> !raining && !thundering;
        };
    }

    private static boolean matchesScoreboard(ServerPlayer player, String objectiveName, int minValue) {
        Scoreboard board = player.m_9236_().m_6188_();
        Objective objective = board.m_83477_(objectiveName);
        // Fails when the objective is missing or the player has no score on it. An unset score
        // never passes, even with a minimum of zero.
        if (objective == null || !board.m_83461_(player.m_6302_(), objective)) return false;
        return board.m_83471_(player.m_6302_(), objective).m_83400_() >= minValue;
    }

    // ---------------------------------------------------------------- objectives

    /**
     * True when every objective has reached its target, or, when the quest does not
     * require all objectives, when at least one has. Progress is recomputed live for
     * {@code COLLECT_ITEM} (so dropping items revokes it); other objective types use
     * the recorded persisted progress.
     */
    public static boolean allObjectivesComplete(ServerPlayer player, NpcQuestDefinition quest, NpcPlayerQuestProgress progress) {
        List<NpcQuestObjective> objectives = quest.objectives();
        // A quest with no objectives is ready as soon as it is in progress.
        if (objectives.isEmpty()) return true;
        boolean anyDone = false;
        for (int i = 0; i < objectives.size(); i++) {
            // Objectives beyond the recorded progress list count from zero via progressFor.
            boolean done = isObjectiveComplete(player, objectives.get(i), progressFor(progress, i));
            if (done) anyDone = true;
            else if (quest.requireAllObjectives()) return false;
        }
        // With requireAllObjectives set, the loop has already returned false on any unfinished
        // objective, so reaching here means all are done. Otherwise at least one must be done.
        return quest.requireAllObjectives() || anyDone;
    }

    private static int progressFor(NpcPlayerQuestProgress progress, int index) {
        // Missing entries read as 0, so a progress list shorter than the objective list does not
        // throw.
        return index < progress.objectiveProgress().size() ? progress.objectiveProgress().get(index) : 0;
    }

    public static boolean isObjectiveComplete(ServerPlayer player, NpcQuestObjective objective, int recordedProgress) {
        // The check is inclusive: progress equal to amount completes, and an amount of zero or
        // less is always complete.
        return currentObjectiveProgress(player, objective, recordedProgress) >= objective.amount();
    }

    /** Live progress: inventory count for COLLECT_ITEM, recorded count otherwise. */
    public static int currentObjectiveProgress(ServerPlayer player, NpcQuestObjective objective, int recordedProgress) {
        // COLLECT_ITEM ignores the recorded value entirely. An unknown item id gives 0.
        if (objective.type() == QuestObjectiveType.COLLECT_ITEM) {
            Item item = ForgeRegistries.ITEMS.getValue(ResourceLocation.m_135820_(objective.targetId()));
            return item == null ? 0 : player.m_150109_().m_18947_(item);
        }
        return recordedProgress;
    }

    // ----------------------------------------------------------------- lifecycle

    /** Starts a quest: initialises progress and fires accept commands. */
    public static void acceptQuest(ValviVanNpc npc, ServerPlayer player, NpcQuestDefinition quest) {
        List<Integer> progress = new ArrayList<>();
        // Adds one zero per objective, so the indexes line up with quest.objectives().
        for (int i = 0; i < quest.objectives().size(); i++) progress.add(0);
        // Overwrites any earlier record, including a completed or failed one. It stamps the accept
        // tick and resets lastCompletedAtTick to -1.
        npc.setQuestProgress(player.m_20148_(), new NpcPlayerQuestProgress(
                quest.id(), QuestState.IN_PROGRESS, progress, player.m_9236_().m_46467_(), -1L));
        // Accept commands run in list order, after the new progress has been stored.
        for (String cmd : quest.acceptCommands()) runCommand(player, cmd);
    }

    /**
     * Whether a quest's objectives can be turned in while the player interacts with
     * {@code interactingNpc}, given that the quest is owned by {@code owner}.
     */
    public static boolean deliverableAt(NpcQuestDefinition quest, ValviVanNpc owner, ValviVanNpc interactingNpc) {
        QuestDeliveryTarget delivery = quest.delivery();
        return switch (delivery.type()) {
            // Compares by instance, so only the owning NPC object qualifies.
            case SAME_NPC -> interactingNpc == owner;
            // Ignores the owner: any NPC with the manager tab enabled qualifies. The owner itself
            // qualifies only if its own tab is enabled.
            case QUEST_MANAGER -> interactingNpc.isQuestManagerTabEnabled();
            // A null specific id never matches.
            case SPECIFIC_NPC -> delivery.specificNpcId() != null
                    && delivery.specificNpcId().equals(interactingNpc.m_20148_());
        };
    }

    /** Completes a quest: consumes collected items, then grants rewards. */
    public static void deliverQuest(ValviVanNpc npc, ServerPlayer player, NpcQuestDefinition quest) {
        // Readiness is not checked here. The state, item removal and rewards all proceed whatever
        // the objectives currently show.
        NpcPlayerQuestProgress progress = npc.getQuestProgress(player.m_20148_(), quest.id());
        // COMPLETED is stored before items and rewards are handled. It keeps the objective
        // progress and accept tick, and stamps the completion tick that cooldownElapsed reads.
        npc.setQuestProgress(player.m_20148_(), new NpcPlayerQuestProgress(
                quest.id(), QuestState.COMPLETED, progress.objectiveProgress(),
                progress.acceptedAtTick(), player.m_9236_().m_46467_()));

        // Only COLLECT_ITEM objectives consume items, exactly amount of each; other objective
        // types take nothing.
        for (NpcQuestObjective objective : quest.objectives()) {
            if (objective.type() == QuestObjectiveType.COLLECT_ITEM) {
                Item item = ForgeRegistries.ITEMS.getValue(ResourceLocation.m_135820_(objective.targetId()));
                if (item != null) removeItems(player, item, objective.amount());
            }
        }

        // Rewards apply in definition order, so a COMMAND reward runs after the rewards listed
        // before it.
        for (NpcQuestReward reward : quest.rewards()) {
            applyReward(npc, player, reward);
        }

        PlayerStats.increment(player, "quests_completed");
    }

    /**
     * Takes from matching stacks in slot order until amount is used up. Example: 10 needed from
     * stacks of 4 and 64 takes 4, then 6. If the player holds fewer items, it removes what exists
     * and stops without error.
     */
    private static void removeItems(ServerPlayer player, Item item, int amount) {
        int remaining = amount;
        Inventory inv = player.m_150109_();
        for (int i = 0; i < inv.m_6643_() && remaining > 0; i++) {
            ItemStack stack = inv.m_8020_(i);
            if (stack.m_150930_(item)) {
                int take = Math.min(remaining, stack.m_41613_());
                stack.m_41774_(take);
                remaining -= take;
            }
        }
    }

    /** Marks a quest FAILED and applies the configured {@link QuestFailureAction}. */
    public static void failQuest(ValviVanNpc npc, ServerPlayer player, NpcQuestDefinition quest) {
        NpcPlayerQuestProgress progress = npc.getQuestProgress(player.m_20148_(), quest.id());
        // Only the state changes. Objective progress and both ticks are kept, so an earlier
        // completion still feeds the cooldown.
        npc.setQuestProgress(player.m_20148_(), new NpcPlayerQuestProgress(
                quest.id(), QuestState.FAILED, progress.objectiveProgress(),
                progress.acceptedAtTick(), progress.lastCompletedAtTick()));

        QuestFailureAction action = quest.failure().action();
        // Other failure actions change nothing here; whether the quest reopens is decided later by
        // effectiveState. A zero penalty skips the call.
        if (action == QuestFailureAction.REDUCE_REPUTATION && quest.failure().reputationPenalty() != 0) {
            // The penalty always reduces the score, whatever its configured sign.
            npc.addFriendshipAffinity(player.m_20148_(), -Math.abs(quest.failure().reputationPenalty()));
        }
    }

    // ------------------------------------------------------------------ rewards

    private static void applyReward(ValviVanNpc npc, ServerPlayer player, NpcQuestReward reward) {
        // stringValue holds a registry id or command, and intValue an amount, duration or score
        // change. EXPERIENCE and REPUTATION pass intValue without clamping, unlike ITEM, MONEY and
        // EFFECT.
        switch (reward.type()) {
            case ITEM -> {
                Item item = ForgeRegistries.ITEMS.getValue(ResourceLocation.m_135820_(reward.stringValue()));
                if (item != null) {
                    // The count is at least 1, so an intValue of 0 or below still gives one item.
                    ItemStack stack = new ItemStack(item, Math.max(1, reward.intValue()));
                    if (!player.m_150109_().m_36054_(stack)) {
                        player.m_36176_(stack, false);          // inventory full → drop at feet
                    }
                }
            }
            case MONEY -> {
                // Non-positive amounts are skipped for both the deposit and the money_earned stat.
                if (reward.intValue() > 0) {
                    CopperCurrencyProvider.INSTANCE.deposit(player, reward.intValue());
                    PlayerStats.add(player, "money_earned", (double) reward.intValue());
                }
            }
            case EXPERIENCE -> player.m_6756_(reward.intValue());
            case REPUTATION -> npc.addFriendshipAffinity(player.m_20148_(), reward.intValue());
            case COMMAND -> runCommand(player, reward.stringValue());
            case EFFECT -> {
                MobEffect effect = BuiltInRegistries.f_256974_.m_7745_(ResourceLocation.m_135820_(reward.stringValue()));
                if (effect != null) {
                    // intValue counts seconds at 20 ticks each, with a floor of 20 ticks. intValue
                    // 15 gives 300 ticks; intValue 0 gives 20.
                    player.m_7292_(new MobEffectInstance(effect, Math.max(20, reward.intValue() * 20)));
                }
            }
            case ADVANCEMENT -> {
                ResourceLocation advancementId = ResourceLocation.m_135820_(reward.stringValue());
                // An unparseable id yields null and is skipped rather than looked up.
                Advancement advancement = advancementId == null ? null
                        : player.m_20194_().m_129889_().m_136041_(advancementId);
                if (advancement != null) {
                    player.m_8960_().m_135988_(advancement, "trigger");
                }
            }
            case UNLOCK_QUEST -> {
                // Resets a failed quest on this NPC back to locked so it can be offered again.
                NpcPlayerQuestProgress target =
                        npc.getQuestProgress(player.m_20148_(), reward.stringValue());
                // Only FAILED targets are reset; a completed or in-progress target is left as it
                // is.
                if (target.state() == QuestState.FAILED) {
                    npc.setQuestProgress(player.m_20148_(), NpcPlayerQuestProgress.locked(reward.stringValue()));
                }
            }
            // Reward types without a branch are ignored.
            default -> {
            }
        }
    }

    private static void runCommand(ServerPlayer player, String command) {
        // Null or blank commands are ignored.
        if (command == null || command.isBlank()) return;
        CommandSourceStack source = player.m_20194_().m_129893_()
                .m_81325_(4)
                .m_81329_(player)
                .m_81348_(player.m_20182_())
                .m_81327_((ServerLevel) player.m_9236_());
        // Adds a leading slash when it is missing, so definitions may list commands with or
        // without one.
        player.m_20194_().m_129892_().m_230957_(source, command.startsWith("/") ? command : "/" + command);
    }

    // ------------------------------------------------------- client snapshot build

    /**
     * Builds the summaries of this NPC's own quests, skipping locked ones.
     *
     * <p>A {@code READY_TO_TURN_IN} quest that cannot be delivered at this NPC
     * ({@link #deliverableAt}) is shown as {@code IN_PROGRESS}.</p>
     */
    public static List<QuestSummary> buildQuestSummaries(ValviVanNpc npc, ServerPlayer player) {
        List<QuestSummary> out = new ArrayList<>();
        for (NpcQuestDefinition quest : npc.getQuests()) {
            QuestState state = effectiveState(npc, player, quest);
            // Locked quests are hidden entirely.
            if (state == QuestState.LOCKED) continue;
            // This NPC is both owner and interacting NPC here. SAME_NPC passes, QUEST_MANAGER
            // depends on this NPC's tab, and SPECIFIC_NPC passes only if it names this NPC.
            if (state == QuestState.READY_TO_TURN_IN && !deliverableAt(quest, npc, npc)) {
                state = QuestState.IN_PROGRESS;                    // not deliverable at this NPC → keep working
            }
            out.add(buildSummary(quest, npc, player, state));
        }
        return out;
    }

    /**
     * The quests this player could hand in to {@code interactingNpc} right now:
     * {@code READY_TO_TURN_IN} quests issued by any other loaded NPC whose delivery
     * target allows {@code interactingNpc}.
     */
    public static List<QuestSummary> buildDeliverableHere(ValviVanNpc interactingNpc, ServerPlayer player) {
        List<QuestSummary> out = new ArrayList<>();
        // Only NPCs from loadedNpcs are searched, so a quest whose owner is not in that list
        // cannot be handed in here.
        for (ValviVanNpc owner : QuestEventHandler.loadedNpcs(interactingNpc.m_9236_())) {
            if (owner == interactingNpc) continue;                 // own quests already shown by buildQuestSummaries
            for (NpcQuestDefinition quest : owner.getQuests()) {
                // The delivery check runs before effectiveState, which may count inventory and
                // evaluate conditions.
                if (!deliverableAt(quest, owner, interactingNpc)) continue;
                QuestState state = effectiveState(owner, player, quest);
                if (state != QuestState.READY_TO_TURN_IN) continue;
                out.add(buildSummary(quest, owner, player, state));
            }
        }
        return out;
    }

    /**
     * Publicly available quests for the notice board: every quest posted on
     * {@link QuestOrigin#QUEST_BOARD} that is currently available to the player,
     * across all loaded NPCs.
     */
    public static List<QuestSummary> buildBoardAvailableQuests(Level level, ServerPlayer player) {
        List<QuestSummary> out = new ArrayList<>();
        for (ValviVanNpc owner : QuestEventHandler.loadedNpcs(level)) {
            for (NpcQuestDefinition quest : owner.getQuests()) {
                // Filters by origin first, then keeps only quests whose derived state is
                // AVAILABLE.
                if (quest.origin() != QuestOrigin.QUEST_BOARD) continue;
                QuestState state = effectiveState(owner, player, quest);
                if (state != QuestState.AVAILABLE) continue;
                out.add(buildSummary(quest, owner, player, state));
            }
        }
        return out;
    }

    /**
     * All in-progress / readyToTurnIn quests across loaded NPCs.
     */
    public static List<QuestSummary> buildActiveQuestsAcrossNpcs(Level level, ServerPlayer player) {
        List<QuestSummary> out = new ArrayList<>();
        for (ValviVanNpc owner : QuestEventHandler.loadedNpcs(level)) {
            for (NpcQuestDefinition quest : owner.getQuests()) {
                QuestState state = effectiveState(owner, player, quest);
                // READY_TO_TURN_IN is listed even when no NPC the player is at could take
                // delivery.
                if (state != QuestState.IN_PROGRESS && state != QuestState.READY_TO_TURN_IN) continue;
                out.add(buildSummary(quest, owner, player, state));
            }
        }
        return out;
    }

    private static QuestSummary buildSummary(NpcQuestDefinition quest, ValviVanNpc owner,
                                             ServerPlayer player, QuestState displayState) {
        String dialogueLine = switch (displayState) {
            case IN_PROGRESS -> quest.dialogue().inProgress();
            case READY_TO_TURN_IN -> quest.dialogue().readyToTurnIn();
            case COMPLETED -> quest.dialogue().completed();
            case AVAILABLE -> quest.dialogue().available();
            // LOCKED, FAILED and any other state get an empty dialogue line.
            default -> "";
        };

        List<Component> objectives = new ArrayList<>();
        NpcPlayerQuestProgress progress = owner.getQuestProgress(player.m_20148_(), quest.id());
        for (int i = 0; i < quest.objectives().size(); i++) {
            NpcQuestObjective objective = quest.objectives().get(i);
            int current = currentObjectiveProgress(player, objective, progressFor(progress, i));
            // The shown count is capped at the target, so holding 12 of 10 items displays (10/10).
            int shown = Math.min(current, objective.amount());
            objectives.add(objective.describe().m_6881_()
                    .m_130946_(" (" + shown + "/" + objective.amount() + ")"));
        }

        // Money rewards are broken down into currency denominations; other reward
        // types render as text.
        List<QuestRewardLine> rewards = new ArrayList<>();
        for (NpcQuestReward reward : quest.rewards()) {
            if (reward.type() == QuestRewardType.MONEY) {
                rewards.add(new QuestRewardLine(
                        Component.m_237115_("valvivan.reward.money_label"),
                        CopperCurrencyProvider.INSTANCE
                                .breakdown(Math.max(0, reward.intValue()))));
            } else {
                rewards.add(QuestRewardLine.text(reward.describe()));
            }
        }

        // The owner's m_19879_ value goes into the summary alongside the quest's own fields.
        return new QuestSummary(quest.id(), quest.name(), quest.description(), quest.category(),
                quest.difficulty(), quest.customIconId(), displayState, dialogueLine,
                objectives, owner.m_19879_(), rewards);
    }

    /** Every loaded NPC except {@code exclude}. */
    public static List<NpcTargetSummary> buildTargetSummaries(Level level, ValviVanNpc exclude) {
        List<NpcTargetSummary> out = new ArrayList<>();
        for (ValviVanNpc npc : QuestEventHandler.loadedNpcs(level)) {
            // Exclusion is by instance; a null exclude keeps every loaded NPC.
            if (npc == exclude) continue;
            // Each entry pairs the NPC's m_20148_ value, the same value SPECIFIC_NPC delivery
            // compares against, with its effective name.
            out.add(new NpcTargetSummary(npc.m_20148_(), npc.getEffectiveName()));
        }
        return out;
    }
}
