/*
 * Tests quests without clicking through the editor. Definitions are built in code and stored
 * through the open NpcEditorScreen's own save, then accepted, advanced, delivered and failed via
 * the console. setQuests must run first on each NPC. state() and states() read progress straight
 * from the server-side entity for the host player's id. Two tests send AcceptQuestPacket or
 * DeliverQuestPacket directly, to check that requests the screens do not offer are refused.
 */
package com.valvivan.mod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.valvivan.mod.client.NpcEditorScreen;
import com.valvivan.mod.data.quest.NpcQuestCondition;
import com.valvivan.mod.data.quest.NpcQuestDefinition;
import com.valvivan.mod.data.quest.NpcQuestDialogueSet;
import com.valvivan.mod.data.quest.NpcQuestFailureConfig;
import com.valvivan.mod.data.quest.NpcQuestObjective;
import com.valvivan.mod.data.quest.NpcQuestReward;
import com.valvivan.mod.data.quest.QuestConditionLogic;
import com.valvivan.mod.data.quest.QuestDeliveryTarget;
import com.valvivan.mod.data.quest.QuestDeliveryTarget.DeliveryType;
import com.valvivan.mod.data.quest.QuestFailureAction;
import com.valvivan.mod.data.quest.QuestOrigin;
import com.valvivan.mod.data.quest.QuestState;
import com.valvivan.mod.entity.ValviVanNpc;
import com.valvivan.mod.network.AcceptQuestPacket;
import com.valvivan.mod.network.DeliverQuestPacket;
import com.valvivan.mod.network.NetworkHandler;
import java.util.List;
import net.minecraft.core.BlockPos;
import org.junit.jupiter.api.Test;

/** Jobs Q1-Q5: quests set up through the editor's save, accepted, advanced, delivered, failed, on a board and a quest manager. */
class QuestJobsTest extends GameTestBase {
    /**
     * Shared failure setting: the quest can only end by delivery.
     */
    private static final NpcQuestFailureConfig NO_FAILURE = NpcQuestFailureConfig.DEFAULT;
    private static final DeliveryType SAME = DeliveryType.SAME_NPC;

    @Test
    void q1AcceptAtTheNpcMakesTheQuestActive() {
        int npc = spawnNpc();
        // The quest is shown as [New] before Accept and as [Active] afterwards.
        setQuests(npc, false, quest("q", List.of(NpcQuestObjective.collectItem("minecraft:oak_log", 3)), List.of(), NO_FAILURE, QuestOrigin.NPC, SAME));
        assertContains(openQuests(npc), "[New] q");
        run("click Accept", "key escape");
        assertContains(openQuests(npc), "[Active] q");
        assertEquals(QuestState.IN_PROGRESS, state(npc, "q"));
    }

    @Test
    void q2ObjectivesAdvanceAndDeliveryGivesTheRewards() {
        int npc = spawnNpc();
        setQuests(npc, false, quest("q", List.of(NpcQuestObjective.collectItem("minecraft:oak_log", 3),
                        NpcQuestObjective.killEntity("minecraft:zombie", 1), NpcQuestObjective.talkToNpc("NPC"),
                        NpcQuestObjective.visitLocation(new BlockPos(10, 64, 10), 3)), List.of(), NO_FAILURE, QuestOrigin.NPC, SAME,
                NpcQuestReward.money(150), NpcQuestReward.item("minecraft:diamond", 2), NpcQuestReward.reputation(7)));
        openQuests(npc);
        // Five logs are given while three are required. After delivery, the inventory check
        // expects 2 logs left.
        run("click Accept", "key escape", "give minecraft:oak_log 5");
        int zombie = id(run("summon minecraft:zombie 3 64 3"), "zombie");
        // The teleport to 10 64 10 lands inside the visit objective's radius of 3. The player
        // returns to 0 64 0 before opening the NPC's quests.
        run("attack " + zombie + " 100", "tp 10 64 10", "tick 20", "tp 0 64 0");
        String ready = openQuests(npc);
        assertContains(ready, "[Ready] q");
        assertContains(ready, "(3/3)");
        // Every objective must be complete: no count may still begin at 0.
        assertFalse(ready.contains("(0/"), ready);
        run("click Deliver");
        String inv = run("inv");
        assertContains(inv, "2 minecraft:oak_log");
        assertContains(inv, "2 minecraft:diamond");
        // The 150 money reward is checked as one silver coin and fifty copper coins. The same 150
        // is also added to money_earned.
        assertContains(inv, "1 valvivan:silver_coin");
        assertContains(inv, "50 valvivan:copper_coin");
        assertEquals(QuestState.COMPLETED, state(npc, "q"));
        // The reputation reward of 7 must appear as the friendship score for the host player.
        assertEquals(7, npc(npc).getRelationship(host.player.m_20148_()).friendshipScore());
        assertContains(run("/valvivan stats get Dev money_earned"), "Dev money_earned=150");
    }

    @Test
    void q3TimeLimitPlayerDeathAndNpcDeathFailTheirQuests() {
        int npc = spawnNpc();
        QuestFailureAction block = QuestFailureAction.PERMANENTLY_BLOCK;
        // Each quest sets one trigger. timed, with true and 1 first, fails after tick 1200. life,
        // with the fourth flag set, fails when the player dies. guard, with the third flag set,
        // fails when the NPC is killed.
        setQuests(npc, false,
                quest("timed", List.of(), List.of(), new NpcQuestFailureConfig(true, 1, false, false, block, 0), QuestOrigin.NPC, SAME),
                quest("life", List.of(), List.of(), new NpcQuestFailureConfig(false, 0, false, true, block, 0), QuestOrigin.NPC, SAME),
                quest("guard", List.of(), List.of(), new NpcQuestFailureConfig(false, 0, true, false, block, 0), QuestOrigin.NPC, SAME));
        openQuests(npc);
        // The first Accept takes timed, listed first; life and guard are then picked by their
        // [New] labels.
        run("click Accept", "click [New] life", "click Accept", "click [New] guard", "click Accept", "key escape");
        run("tick 1200");
        assertEquals(List.of(QuestState.FAILED, QuestState.IN_PROGRESS, QuestState.IN_PROGRESS), states(npc));
        run("hurt 100");
        assertEquals(List.of(QuestState.FAILED, QuestState.FAILED, QuestState.IN_PROGRESS), states(npc));
        // life has failed with PERMANENTLY_BLOCK, so it is no longer listed.
        assertFalse(openQuests(npc).contains("life"));
        run("key escape", "attack " + npc + " 100");
        assertEquals(List.of(QuestState.FAILED, QuestState.FAILED, QuestState.FAILED), states(npc));
    }

    @Test
    void q4PosterFormsABoardWhoseQuestsAreListedAndAccepted() {
        int npc = spawnNpc();
        setQuests(npc, false, quest("notice", List.of(), List.of(), NO_FAILURE, QuestOrigin.QUEST_BOARD, SAME));
        // The board stands more than 20 blocks from the NPC whose quest it lists.
        for (int x = -1; x <= 1; x++) run("setblock " + x + " 64 30 minecraft:oak_planks", "setblock " + x + " 65 30 minecraft:oak_planks");
        // The 3x2 plank wall at z 30 holds the poster on its north face. The player stands at z
        // 27, within reach.
        assertContains(run("tp 0 64 27", "give valvivan:poster", "hold valvivan:poster", "useon 0 64 30 north"), "useon 0, 64, 30: SUCCESS");
        String board = run("hold empty", "useon 0 64 30", "screen");
        assertContains(board, "[screen] NpcQuestBoardScreen: Quest Board");
        assertContains(board, "notice");
        // Accepting takes the quest off the board, even though the NPC offering it stands more
        // than 20 blocks away.
        assertContains(run("click Accept", "screen"), "No quests on the board.");
        assertEquals(QuestState.IN_PROGRESS, state(npc, "notice"));
    }

    @Test
    void q5QuestManagerListsAvailableActiveAndDeliversHere() {
        int giver = spawnNpc();
        // The second egg is used on 3 63 2, so its entity line holds "at 3.5 64.0", which tells it
        // apart from the first NPC.
        int manager = id(run("give valvivan:npc_spawn_egg", "hold valvivan:npc_spawn_egg", "useon 3 63 2", "entities"), "at 3.5 64.0");
        setQuests(giver, false, quest("notice", List.of(), List.of(), NO_FAILURE, QuestOrigin.QUEST_BOARD,
                DeliveryType.QUEST_MANAGER, NpcQuestReward.item("minecraft:diamond", 1)));
        // The manager gets no quests of its own, only the quest manager tab.
        setQuests(manager, true);
        String available = run("hold empty", "interact " + manager, "click quests", "screen");
        assertContains(available, "[screen] NpcQuestManagerScreen");
        assertContains(available, "notice");
        assertContains(run("click Accept", "screen"), "No quests.");
        assertContains(run("click Active", "screen"), "notice");
        assertContains(run("click Deliver", "screen"), "notice");
        // Clicking action_button in the Deliver list hands the quest in, after which the list is
        // empty and the diamond is paid.
        assertContains(run("click action_button", "screen"), "No quests.");
        assertContains(run("inv"), "1 minecraft:diamond");
        assertEquals(QuestState.COMPLETED, state(giver, "notice"));
    }

    @Test
    void aMalformedAdvancementRewardIsSkippedAndTheLaterRewardsArePaid() {
        int npc = spawnNpc();
        // Test:Helped is the malformed advancement id. The money reward after it must still arrive
        // as a silver coin.
        setQuests(npc, false, quest("q", List.of(NpcQuestObjective.collectItem("minecraft:oak_log", 1)), List.of(), NO_FAILURE, QuestOrigin.NPC, SAME,
                NpcQuestReward.advancement("Test:Helped"), NpcQuestReward.money(150)));
        openQuests(npc);
        run("click Accept", "key escape", "give minecraft:oak_log");
        openQuests(npc);
        run("click Deliver");
        assertContains(run("inv"), "1 valvivan:silver_coin");
        assertEquals(QuestState.COMPLETED, state(npc, "q"));
    }

    @Test
    void deliveringBeforeTheQuestIsReadyIsRefused() {
        int npc = spawnNpc();
        setQuests(npc, false, quest("q", List.of(NpcQuestObjective.collectItem("minecraft:oak_log", 3)), List.of(), NO_FAILURE, QuestOrigin.NPC, SAME,
                NpcQuestReward.item("minecraft:diamond", 1)));
        openQuests(npc);
        run("click Accept", "key escape", "give minecraft:oak_log 2");
        String shown = openQuests(npc);
        assertContains(shown, "[Active] q");
        assertFalse(shown.contains("Deliver"));
        // Sent straight to the server while only 2 of the 3 logs are held. The logs must stay, no
        // diamond may appear and the state must stay IN_PROGRESS.
        NetworkHandler.CHANNEL.sendToServer(new DeliverQuestPacket(npc, "q", npc));
        String inv = run("inv");
        assertFalse(inv.contains("diamond"));
        assertContains(inv, "2 minecraft:oak_log");
        assertEquals(QuestState.IN_PROGRESS, state(npc, "q"));
    }

    @Test
    void acceptingAQuestWhoseConditionsFailIsRefused() {
        int npc = spawnNpc();
        setQuests(npc, false, quest("q", List.of(), List.of(NpcQuestCondition.hasItem("minecraft:diamond", 1), NpcQuestCondition.level(0)),
                NO_FAILURE, QuestOrigin.NPC, SAME));
        assertContains(openQuests(npc), "No quests.");
        // Sent while the player lacks the diamond, so the state must remain LOCKED. Once the
        // diamond is given, the quest is listed and Accept works.
        NetworkHandler.CHANNEL.sendToServer(new AcceptQuestPacket(npc, "q"));
        run("key escape");
        assertEquals(QuestState.LOCKED, state(npc, "q"));
        run("give minecraft:diamond");
        assertContains(openQuests(npc), "[New] q");
        run("click Accept");
        assertEquals(QuestState.IN_PROGRESS, state(npc, "q"));
    }

    /** Opens the editor on the NPC, sets its quests (and quest manager tab) and saves, as the editor's save does. */
    private void setQuests(int npc, boolean questManager, NpcQuestDefinition... quests) {
        run("give valvivan:npc_editor", "hold valvivan:npc_editor", "interact " + npc);
        // The editor opened by interact is read from the client. The cast fails if any other
        // screen opened.
        NpcEditorScreen editor = (NpcEditorScreen) host.mc.f_91080_;
        editor.onQuestsUpdated(List.of(quests));
        // Sets the quest manager tab with an empty list. saveNow then stores quests and tab
        // together, as the editor's Save button does.
        editor.setQuestManagerTab(questManager, List.of());
        editor.saveNow();
        run("key escape", "hold empty");
    }

    private String openQuests(int npc) {
        return run("hold empty", "interact " + npc, "click quests", "screen");
    }

    private static NpcQuestDefinition quest(String id, List<NpcQuestObjective> objectives, List<NpcQuestCondition> conditions,
                                            NpcQuestFailureConfig failure, QuestOrigin origin, DeliveryType delivery,
                                            NpcQuestReward... rewards) {
        // The id fills the first two fields. Every other field is fixed, so each test varies only
        // objectives, conditions, failure, origin, delivery type and rewards.
        return new NpcQuestDefinition(id, id, "", "", "", "", false, 0, 0, objectives, true, conditions, QuestConditionLogic.AND,
                List.of(rewards), failure, NpcQuestDialogueSet.DEFAULT, List.of(), origin, new QuestDeliveryTarget(delivery, null));
    }

    private ValviVanNpc npc(int id) {
        return (ValviVanNpc) host.player.m_9236_().m_6815_(id);
    }

    private QuestState state(int npc, String quest) {
        return npc(npc).getQuestProgress(host.player.m_20148_(), quest).state();
    }

    private List<QuestState> states(int npc) {
        // States come back in the order getQuests returns the quests, which the q3 assertions rely
        // on.
        return npc(npc).getQuests().stream().map(q -> state(npc, q.id())).toList();
    }

    /** The entity id that starts the printed line holding the marker. */
    private static int id(String out, String marker) {
        // Removing "summoned " lets both summon output and entity-listing lines give their leading
        // id. The first line holding the marker wins.
        for (String line : out.split("\n")) if (line.contains(marker)) return Integer.parseInt(line.replace("summoned ", "").split(" ")[0]);
        throw new AssertionError("no " + marker + " in:\n" + out);
    }
}
