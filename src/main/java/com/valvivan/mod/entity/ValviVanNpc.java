/*
 * Defines a configurable NPC mob whose behaviour, menus, quests, shop, gifts and relationships are
 * set through an in-game editor and then kept per player. A right-click on the server takes one of
 * three paths: the editor wand sends the full configuration to the client in an
 * OpenNpcEditorPacket, any other held item goes to the gift and romance handlers, and an empty
 * hand builds an OpenNpcPlayerMenuPacket whose tabs are filtered through DialogueLogic conditions.
 * Goals and logic classes elsewhere call back into the public methods here, such as
 * getActiveRoutine, getRoutineDestination, addFriendshipAffinity, the quest progress methods and
 * the retaliation timers. Identity strings and the sitting flag live in synced entity data. All
 * other state is written into a nested Data compound on save and read back on load. Editor export
 * and import use a separate flat compound, and import funnels everything through applyEditorData
 * so the same normalisation applies to both.
 */
package com.valvivan.mod.entity;

import com.valvivan.mod.WeekdayUtil;
import com.valvivan.mod.compat.SereneSeasonsCompat;
import com.valvivan.mod.data.NpcTypeDefinition;
import com.valvivan.mod.data.NpcTypeRegistry;
import com.valvivan.mod.data.PlayerBankStorage;
import com.valvivan.mod.data.PlayerHomeStorage;
import com.valvivan.mod.data.dialogue.DialogueCategory;
import com.valvivan.mod.data.dialogue.NpcDialogueCondition;
import com.valvivan.mod.data.dialogue.NpcDialogueEntry;
import com.valvivan.mod.data.dialogue.NpcDialogueUsage;
import com.valvivan.mod.data.npc.NpcCombatMode;
import com.valvivan.mod.data.npc.NpcPlayerRelationship;
import com.valvivan.mod.data.npc.NpcRelationshipConfig;
import com.valvivan.mod.data.npc.NpcRomanceStatus;
import com.valvivan.mod.data.npc.NpcRoutineArrivalAction;
import com.valvivan.mod.data.npc.NpcRoutineCondition;
import com.valvivan.mod.data.npc.NpcRoutineEntry;
import com.valvivan.mod.data.quest.NpcPlayerQuestProgress;
import com.valvivan.mod.data.quest.NpcQuestDefinition;
import com.valvivan.mod.data.quest.NpcQuestObjective;
import com.valvivan.mod.data.quest.QuestObjectiveType;
import com.valvivan.mod.data.quest.QuestState;
import com.valvivan.mod.data.quest.QuestSummary;
import com.valvivan.mod.data.shop.NpcShopBuybackOffer;
import com.valvivan.mod.data.shop.NpcShopProduct;
import com.valvivan.mod.data.shop.NpcShopStockState;
import com.valvivan.mod.dialogue.DialogueLogic;
import com.valvivan.mod.entity.ai.goal.FollowPlayerGoal;
import com.valvivan.mod.entity.ai.goal.GoToRoutineGoal;
import com.valvivan.mod.entity.ai.goal.NpcFleeHostileGoal;
import com.valvivan.mod.entity.ai.goal.NpcGuardTargetGoal;
import com.valvivan.mod.entity.ai.goal.NpcHurtByTargetGoal;
import com.valvivan.mod.entity.ai.goal.NpcPlayerRetaliationGoal;
import com.valvivan.mod.entity.ai.goal.SitAtRoutineGoal;
import com.valvivan.mod.entity.ai.goal.SleepAtRoutineGoal;
import com.valvivan.mod.entity.ai.goal.WanderNearRoutineGoal;
import com.valvivan.mod.network.NetworkHandler;
import com.valvivan.mod.network.OpenNpcEditorPacket;
import com.valvivan.mod.network.OpenNpcPlayerMenuPacket;
import com.valvivan.mod.property.PropertyLogic;
import com.valvivan.mod.quest.QuestEventHandler;
import com.valvivan.mod.quest.QuestLogic;
import com.valvivan.mod.registry.ModItems;
import com.valvivan.mod.shop.ShopLogic;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.function.BiConsumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextColor;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.OpenDoorGoal;
import net.minecraft.world.entity.ai.goal.RangedBowAttackGoal;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.monster.RangedAttackMob;
import net.minecraft.world.entity.npc.Npc;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.Scoreboard;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Supplies the ranged attack that the RangedBowAttackGoal added in the goal setup relies on, next
 * to the melee goal. Configuration sits in plain fields and synced data. State that differs per
 * player sits in maps keyed by player UUID and is flattened into lists tagged with PlayerId when
 * saved.
 */
public class ValviVanNpc extends PathfinderMob implements Npc, RangedAttackMob {

    /**
     * NBT keys. The first seven (NpcType through Personality) are written at the top level of the
     * entity tag. The others go inside the Data compound, and many of them are also used as keys
     * in the editor export tag, so both formats share the same names.
     */
    private static final String TAG_NPC_TYPE = "NpcType";
    private static final String TAG_NAME_OVERRIDE = "NameOverride";
    private static final String TAG_NAME_COLOR = "NameColor";
    private static final String TAG_SKIN_OVERRIDE = "SkinOverride";
    private static final String TAG_PROFESSION = "Profession";
    private static final String TAG_MOOD = "Mood";
    private static final String TAG_PERSONALITY = "Personality";
    private static final String TAG_DATA = "Data";
    private static final String TAG_QUESTS = "Quests";
    private static final String TAG_SHOP = "ShopProducts";
    private static final String TAG_BUYBACK = "ShopBuyback";
    private static final String TAG_SHOP_STOCK = "ShopStock";
    private static final String TAG_NPC_STORAGE = "NpcStorage";
    /**
     * Number of slots in npcStorage. Load empties exactly this many slots before reading saved
     * items back in, so a slot missing from the save ends up empty rather than keeping an older
     * stack.
     */
    private static final int NPC_STORAGE_SIZE = 21;
    private static final String TAG_ROUTINES = "Routines";
    private static final String TAG_RELATIONSHIPS = "Relationships";
    private static final String TAG_RELATIONSHIP_CONFIG = "RelationshipConfig";
    private static final String TAG_INVITED_POS = "InvitedPos";
    private static final String TAG_QUEST_PROGRESS = "QuestProgress";
    private static final String TAG_DIALOGUES = "Dialogues";
    private static final String TAG_LIKED_GIFTS = "LikedGifts";
    private static final String TAG_DISLIKED_GIFTS = "DislikedGifts";
    private static final String TAG_LIKED_GIFT_DELTA = "LikedGiftDelta";
    private static final String TAG_DISLIKED_GIFT_DELTA = "DislikedGiftDelta";
    private static final String TAG_PROPERTIES_TAB_ENABLED = "PropertiesTabEnabled";
    private static final String TAG_BANKING_TAB_ENABLED = "BankingTabEnabled";
    private static final String TAG_WITHDRAW_FEE_PERCENT = "WithdrawFeePercent";
    private static final String TAG_SHOP_TAB_ENABLED = "ShopTabEnabled";
    private static final String TAG_SHOP_CONDITIONS = "ShopConditions";
    private static final String TAG_PROPERTIES_CONDITIONS = "PropertiesConditions";
    private static final String TAG_BANKING_CONDITIONS = "BankingConditions";
    private static final String TAG_QUEST_MANAGER_TAB_ENABLED = "QuestManagerTabEnabled";
    private static final String TAG_QUEST_MANAGER_CONDITIONS = "QuestManagerConditions";
    private static final String TAG_INVENTORY_TAB_ENABLED = "InventoryTabEnabled";
    private static final String TAG_INVENTORY_CONDITIONS = "InventoryConditions";
    private static final String TAG_FOLLOW_TAB_ENABLED = "FollowTabEnabled";
    private static final String TAG_FOLLOW_CONDITIONS = "FollowConditions";
    private static final String TAG_FOLLOW_PRICE_COPPER = "FollowPriceCopper";
    private static final String TAG_FOLLOW_COMBAT_ENABLED = "FollowCombatEnabled";
    private static final String TAG_QUESTS_TAB_ENABLED = "QuestsTabEnabled";
    private static final String TAG_PORTRAIT_IMAGE_ID = "PortraitImageId";
    /**
     * This file only reads this key. parseCombatMode falls back to it when no CombatMode string
     * exists, mapping true to RETALIATE and false or absent to DISABLED.
     */
    private static final String TAG_COMBAT_ENABLED = "CombatEnabled";
    private static final String TAG_COMBAT_MODE = "CombatMode";
    private static final String TAG_IMMORTAL = "Immortal";
    private static final String TAG_RETALIATE_THRESHOLD = "RetaliateThresholdPercent";
    private static final String TAG_RETALIATE_FORGET_MINUTES = "RetaliateForgetMinutes";
    /**
     * Saved as a list of compounds holding a PlayerId and an Expiry tick. Load clears the map and
     * refills it from this list, so expired entries saved earlier come back until
     * isRetaliatingAgainst prunes them.
     */
    private static final String TAG_RETALIATION_EXPIRY = "RetaliationExpiry";
    private static final String TAG_DIALOGUE_USAGE = "DialogueUsage";

    /**
     * Size of the friendship change for liked and disliked gifts. receiveGift negates the disliked
     * value, so a stored 10 means -10 per disliked gift. Import falls back to these when its tag
     * lacks the delta keys.
     */
    private static final int DEFAULT_LIKED_GIFT_DELTA = 10;
    private static final int DEFAULT_DISLIKED_GIFT_DELTA = 10;
    /**
     * Used as +100 for the HEART item and -100 for EMPTY_HEART. The change still passes through
     * addFriendshipAffinity, so a daily gain cap or a config that forbids losing affinity can
     * shrink it or cancel it.
     */
    private static final int HEART_ITEM_DELTA = 100;

    /**
     * Minimum friendship score for canInviteHome. A score of exactly 30 passes.
     */
    private static final int INVITE_HOME_THRESHOLD = 30;

    /**
     * Countdown length for regenerateHealthOutOfCombat. It also applies again after any tick with
     * a target or last attacker, so healing restarts 40 ticks after combat state clears.
     */
    private static final int REGEN_INTERVAL_TICKS = 40;

    /**
     * Synced identity strings. An empty string is the unset state: getNpcTypeId returns empty,
     * getEffectiveName and getEffectiveSkinId fall back to the type definition, and save skips
     * writing empty values.
     */
    private static final EntityDataAccessor<String> DATA_NPC_TYPE =
            SynchedEntityData.m_135353_(ValviVanNpc.class, EntityDataSerializers.f_135030_);
    private static final EntityDataAccessor<String> DATA_NAME_OVERRIDE =
            SynchedEntityData.m_135353_(ValviVanNpc.class, EntityDataSerializers.f_135030_);
    /**
     * Name colour as a packed RGB int, white by default. updateNameplate applies it to the custom
     * name, and save always writes it even when no name override exists.
     */
    private static final EntityDataAccessor<Integer> DATA_NAME_COLOR =
            SynchedEntityData.m_135353_(ValviVanNpc.class, EntityDataSerializers.f_135028_);
    private static final int DEFAULT_NAME_COLOR = 0xFFFFFF;
    private static final EntityDataAccessor<String> DATA_SKIN_OVERRIDE =
            SynchedEntityData.m_135353_(ValviVanNpc.class, EntityDataSerializers.f_135030_);
    private static final EntityDataAccessor<String> DATA_PROFESSION =
            SynchedEntityData.m_135353_(ValviVanNpc.class, EntityDataSerializers.f_135030_);
    private static final EntityDataAccessor<String> DATA_MOOD =
            SynchedEntityData.m_135353_(ValviVanNpc.class, EntityDataSerializers.f_135030_);
    private static final EntityDataAccessor<String> DATA_PERSONALITY =
            SynchedEntityData.m_135353_(ValviVanNpc.class, EntityDataSerializers.f_135030_);

    /**
     * Synced sitting flag, changed only through startSitting and stopSitting.
     * correctStaleNoGravity reads it every server tick.
     */
    private static final EntityDataAccessor<Boolean> DATA_SITTING =
            SynchedEntityData.m_135353_(ValviVanNpc.class, EntityDataSerializers.f_135035_);

    /**
     * Compound that save fills with all non-synced state and nests under Data. Save writes into
     * this same object, so keys added by other code through getCustomData are kept. Load replaces
     * it with the stored compound.
     */
    private CompoundTag customData = new CompoundTag();
    private List<NpcQuestDefinition> quests = new ArrayList<>();
    private List<NpcShopProduct> shopProducts = new ArrayList<>();
    private List<NpcShopBuybackOffer> buybackOffers = new ArrayList<>();
    /**
     * Per-product stock state keyed by product id. getShopStock returns null for a product with no
     * entry. Load clears the map before refilling it, so stock for products absent from the save
     * is dropped.
     */
    private final Map<String, NpcShopStockState> shopStock = new HashMap<>();
    /**
     * Fixed-size storage that starts as empty stacks. Its size never changes; load overwrites
     * slots in place instead of swapping the list.
     */
    private final NonNullList<ItemStack> npcStorage = NonNullList.m_122780_(NPC_STORAGE_SIZE, ItemStack.f_41583_);
    
    /**
     * Routines as edited, plus a fixed home entry that ensureFixedHomeRoutine inserts.
     * getActiveRoutine sorts a copy, so the stored order is the editor's order.
     */
    private List<NpcRoutineEntry> routines = new ArrayList<>();
    /**
     * Starts with one default line per built-in category, so a new NPC can answer gifts and talk
     * before anyone edits it.
     */
    private List<NpcDialogueEntry> dialogueEntries = createDefaultDialogueEntries();

    private List<String> likedGiftItems = new ArrayList<>();
    private List<String> dislikedGiftItems = new ArrayList<>();
    private int likedGiftDelta = DEFAULT_LIKED_GIFT_DELTA;
    private int dislikedGiftDelta = DEFAULT_DISLIKED_GIFT_DELTA;
    /**
     * Each menu tab has an enable flag, and all of them except the quests tab also have a
     * condition list. The empty-hand menu shows a tab only when its flag is true and
     * DialogueLogic.matchesAllConditions accepts its list for that player. The shop and quests
     * tabs start enabled; the others start disabled.
     */
    private boolean propertiesTabEnabled = false;
    private List<NpcDialogueCondition> propertiesConditions = new ArrayList<>();
    private boolean bankingTabEnabled = false;
    private List<NpcDialogueCondition> bankingConditions = new ArrayList<>();
    private double withdrawFeePercent = 0.0;
    private boolean shopTabEnabled = true;
    private List<NpcDialogueCondition> shopConditions = new ArrayList<>();
    private boolean questManagerTabEnabled = false;
    private List<NpcDialogueCondition> questManagerConditions = new ArrayList<>();
    private boolean inventoryTabEnabled = false;
    private List<NpcDialogueCondition> inventoryConditions = new ArrayList<>();
    private boolean followTabEnabled = false;
    private List<NpcDialogueCondition> followConditions = new ArrayList<>();
    /**
     * Price shown in the follow tab, in copper units. It is only stored, exported and sent to the
     * client here; nothing in this class charges it.
     */
    private long followPriceCopper = 0L;
    private boolean followCombatEnabled = false;
    private boolean questsTabEnabled = true;
    private String portraitImageId = "";
    /**
     * Starts as DISABLED. Save stores the enum name, and load or import turns it back through
     * parseCombatMode.
     */
    private NpcCombatMode combatMode = NpcCombatMode.DISABLED;
    private boolean immortal = false;
    /**
     * Ticks left before the next out-of-combat heal. It is not saved, so it starts at zero after a
     * load.
     */
    private int outOfCombatRegenCooldown = 0;
    /**
     * Retaliation settings read by the retaliation goal through their getters. A forget time of
     * zero or less makes startRetaliating set an expiry that never passes.
     */
    private double retaliateHealthThresholdPercent = 0.0;
    private int retaliateForgetMinutes = 0;
    /**
     * Game tick at which each player stops being a retaliation target. Long.MAX_VALUE marks a
     * grudge that never expires.
     */
    private final Map<UUID, Long> retaliationExpiry = new HashMap<>();
    /**
     * Only players who have had a change are stored. getRelationship returns
     * NpcPlayerRelationship.DEFAULT for everyone else, so a first gift starts from the default
     * values.
     */
    private final Map<UUID, NpcPlayerRelationship> playerRelationships = new HashMap<>();
    /**
     * Player UUID to quest id to progress. A missing entry reads as a locked progress and is not
     * stored until setQuestProgress is called.
     */
    private final Map<UUID, Map<String, NpcPlayerQuestProgress>> playerQuestProgress = new HashMap<>();
    /**
     * Player UUID to dialogue entry id to usage record, written by recordDialogueUsage on the
     * current day number.
     */
    private final Map<UUID, Map<String, NpcDialogueUsage>> dialogueUsage = new HashMap<>();
    private NpcRelationshipConfig relationshipConfig = NpcRelationshipConfig.DEFAULT;
    /**
     * Position set by inviteHome. While set it replaces the routine destination, and
     * clearInviteIfArrived clears it once the NPC is within 2 blocks of it.
     */
    private BlockPos invitedPos;

    /**
     * 30 seconds at 20 ticks per second gives 600 ticks. The range is compared squared, so the
     * talking player must stay within 8 blocks (64 squared).
     */
    private static final long BUSY_TALKING_TICKS = 30 * 20;
    private static final double BUSY_TALKING_RANGE = 8.0;
    /**
     * Busy state for the last player who opened the menu. It is not saved, so a reload ends it.
     */
    private long busyUntilTick;
    private UUID busyPlayerId;
    /**
     * Player being followed, or null. Not saved, so following stops after a reload.
     */
    private UUID followingPlayerId;
    /**
     * Search radius for the nearest player whose score decides SCOREBOARD routine conditions.
     */
    private static final double SCOREBOARD_PLAYER_RANGE = 32.0;

    /**
     * Block position stored by startSitting and cleared by stopSitting. Nothing in this class
     * reads it back.
     */
    private BlockPos sittingPos;

    /**
     * Calls m_21530_ and passes 0f to m_21409_ for every equipment slot. It seeds the fixed home
     * routine here because the routines field starts as an empty list.
     */
    public ValviVanNpc(EntityType<? extends ValviVanNpc> type, Level level) {
        super(type, level);
        m_21530_();
        ensureFixedHomeRoutine();
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            m_21409_(slot, 0f);
        }
    }

    /**
     * Inserts a fixed entry named "Casa" at index 0, but only when no existing entry is fixed.
     * Repeated calls after load or editor apply therefore add at most one. Its position argument
     * is null, so while it is the active routine getRoutineDestination yields empty and the NPC
     * has no place to go.
     */
    private void ensureFixedHomeRoutine() {
        if (routines.stream().noneMatch(NpcRoutineEntry::fixed)) {
            routines.add(0, new NpcRoutineEntry("Casa", null, true,
                    new ArrayList<>(), 100,
                    new ArrayList<>(),
                    NpcRoutineArrivalAction.STAND_STILL, 5));
        }
    }

    /**
     * Returns a new mutable list each call, with eleven entries covering greeting, chat, joke,
     * story, hug, flirt, kiss, invite and the three gift reactions. Import also uses it when its
     * tag has no Dialogues key. An empty Dialogues list stays empty.
     */
    private static List<NpcDialogueEntry> createDefaultDialogueEntries() {
        List<NpcDialogueEntry> defaults = new ArrayList<>();
        defaults.add(defaultEntry(DialogueCategory.CUMPRIMENTAR, "Ola! Que bom te ver por aqui."));
        defaults.add(defaultEntry(DialogueCategory.CONVERSAR, "Estou so cuidando da vida por aqui, e voce?"));
        defaults.add(defaultEntry(DialogueCategory.PIADA, "Por que o esqueleto nao foi a festa? Ele nao tinha 'corpo' de vontade!"));
        defaults.add(defaultEntry(DialogueCategory.HISTORIA, "Isso me lembra de uma vez, ha muito tempo..."));
        defaults.add(defaultEntry(DialogueCategory.ABRACAR, "*abraca* Obrigado, precisava disso."));
        defaults.add(defaultEntry(DialogueCategory.FLERTAR, "Ora, que gracinha... *cora*"));
        defaults.add(defaultEntry(DialogueCategory.BEIJAR, "*surpreso* Uau, nao esperava por isso!"));
        defaults.add(defaultEntry(DialogueCategory.CONVIDAR, "Vou ate a sua casa!"));
        defaults.add(defaultEntry(DialogueCategory.GIFT_LIKED, "Uau, voce lembrou que eu adoro isso! Muito obrigado!"));
        defaults.add(defaultEntry(DialogueCategory.GIFT_DISLIKED, "Hmm... obrigado, eu acho."));
        defaults.add(defaultEntry(DialogueCategory.GIFT_NEUTRAL, "Obrigado pelo presente!"));
        return defaults;
    }

    /**
     * Builds the id from the lowercase enum name, for example CONVIDAR gives "default_convidar".
     * This keeps default ids stable, so saved dialogue usage records still match these entries
     * after a reload.
     */
    private static NpcDialogueEntry defaultEntry(DialogueCategory category, String text) {
        return new NpcDialogueEntry("default_" + category.name().toLowerCase(), category, text,
                new ArrayList<>(), 1, 0);
    }

    /**
     * Registers the starting value of each synced accessor. The empty strings are the unset state
     * that the getters and save rely on, and sitting starts false.
     */
    @Override
    protected void m_8097_() {
        super.m_8097_();
        f_19804_.m_135372_(DATA_NPC_TYPE, "");
        f_19804_.m_135372_(DATA_NAME_OVERRIDE, "");
        f_19804_.m_135372_(DATA_NAME_COLOR, DEFAULT_NAME_COLOR);
        f_19804_.m_135372_(DATA_SKIN_OVERRIDE, "");
        f_19804_.m_135372_(DATA_PROFESSION, "");
        f_19804_.m_135372_(DATA_MOOD, "");
        f_19804_.m_135372_(DATA_PERSONALITY, "");
        f_19804_.m_135372_(DATA_SITTING, false);
    }

    /**
     * Sets four attribute base values on top of the builder returned by Mob.m_21552_. It must be
     * registered for the entity type before any ValviVanNpc is created.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 20.0)
                .m_22268_(Attributes.f_22279_, 0.5)
                .m_22268_(Attributes.f_22277_, 64.0)
                .m_22268_(Attributes.f_22281_, 1.0);
    }

    /**
     * The first selector holds the movement and action goals and the second holds the three target
     * goals, with retaliation registered at priority 0. NpcFleeHostileGoal is added last but
     * shares priority 1 with door opening and following. Both attack goals sit at 5, below the
     * routine goals at 2 and 3.
     */
    @Override
    protected void m_8099_() {
        super.m_8099_();
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(1, new OpenDoorGoal(this, true));
        this.f_21345_.m_25352_(1, new FollowPlayerGoal(this));
        this.f_21345_.m_25352_(2, new GoToRoutineGoal(this));
        this.f_21345_.m_25352_(3, new WanderNearRoutineGoal(this));
        this.f_21345_.m_25352_(3, new SleepAtRoutineGoal(this));
        this.f_21345_.m_25352_(3, new SitAtRoutineGoal(this));
        this.f_21345_.m_25352_(4, new LookAtPlayerGoal(this, Player.class, 8.0f));
        this.f_21345_.m_25352_(5, new MeleeAttackGoal(this, 1.2, false));
        this.f_21345_.m_25352_(5, new RangedBowAttackGoal(this, 1.0, 20, 15.0f));
        this.f_21345_.m_25352_(1, new NpcFleeHostileGoal(this));
        this.f_21346_.m_25352_(0, new NpcPlayerRetaliationGoal(this));
        this.f_21346_.m_25352_(1, new NpcHurtByTargetGoal(this));
        this.f_21346_.m_25352_(1, new NpcGuardTargetGoal(this));
    }

    /**
     * Builds an arrow from the projectile that m_6298_ returns for the stack in the hand holding a
     * BowItem. If the main-hand item is a bow, it passes the arrow through customArrow, then aims
     * it at the target and adds it to the level.
     */
    @Override
    public void m_6504_(LivingEntity target, float distanceFactor) {
        ItemStack projectile = this.m_6298_(this.m_21120_(
                ProjectileUtil.getWeaponHoldingHand(this, item -> item instanceof BowItem)));
        AbstractArrow arrow = ProjectileUtil.m_37300_(this, projectile, distanceFactor);
        if (this.m_21205_().m_41720_() instanceof BowItem bowItem) {
            arrow = bowItem.customArrow(arrow);
        }
        // The vertical aim gets an extra 0.2 times the horizontal distance to arc the shot. For dx
        // 3 and dz 4 the horizontal distance is 5, so 1.0 is added to dy.
        double dx = target.m_20185_() - this.m_20185_();
        double dy = target.m_20227_(0.3333333333333333) - arrow.m_20186_();
        double dz = target.m_20189_() - this.m_20189_();
        double horizontalDist = Math.sqrt(dx * dx + dz * dz);
        // The last argument is 14 minus 4 times m_46791_().m_19028_(), so that value being 2 gives
        // 6 and being 3 gives 2.
        arrow.m_6686_(dx, dy + horizontalDist * 0.2, dz, 1.6f,
                14 - this.m_9236_().m_46791_().m_19028_() * 4);
        // Pitch is 1 divided by a random factor between 0.8 and 1.2, so each shot sounds slightly
        // different.
        this.m_5496_(SoundEvents.f_11687_, 1.0f, 1.0f / (this.m_217043_().m_188501_() * 0.4f + 0.8f));
        this.m_9236_().m_7967_(arrow);
    }

    /**
     * When immortal is set this returns true for every damage source, without consulting the
     * parent. Otherwise the parent decides.
     */
    @Override
    public boolean m_6673_(DamageSource source) {
        return immortal || super.m_6673_(source);
    }

    public boolean isImmortal() {
        return immortal;
    }

    public double getRetaliateHealthThresholdPercent() {
        return retaliateHealthThresholdPercent;
    }

    public int getRetaliateForgetMinutes() {
        return retaliateForgetMinutes;
    }

    /**
     * Overwrites any earlier entry, so hitting the NPC again restarts the timer. For example, a 5
     * minute setting at tick 1000 gives 1000 + 5*20*60 = 7000. A setting of 0 or less stores
     * Long.MAX_VALUE.
     */
    public void startRetaliating(UUID playerId, long currentTick) {
        long expiry = retaliateForgetMinutes <= 0
                ? Long.MAX_VALUE
                : currentTick + retaliateForgetMinutes * 20L * 60L;
        retaliationExpiry.put(playerId, expiry);
    }

    /**
     * Removes the player's entry right away; a player with no entry is simply left alone.
     */
    public void forgivePlayer(UUID playerId) {
        retaliationExpiry.remove(playerId);
    }

    /**
     * Not read-only: once the current tick reaches the stored expiry, the entry is removed and
     * false is returned. With an expiry of 7000, tick 6999 returns true and tick 7000 returns
     * false and prunes the entry.
     */
    public boolean isRetaliatingAgainst(UUID playerId, long currentTick) {
        Long expiry = retaliationExpiry.get(playerId);
        if (expiry == null) {
            return false;
        }
        if (currentTick >= expiry) {
            retaliationExpiry.remove(playerId);
            return false;
        }
        return true;
    }

    /**
     * Supplies a GroundPathNavigation configured with true and 6.0f, instead of whatever the
     * parent would create.
     */
    @Override
    protected PathNavigation m_6037_(Level level) {
        GroundPathNavigation navigation = new GroundPathNavigation(this, level);
        navigation.m_26477_(true);
        navigation.m_26529_(6.0f);
        return navigation;
    }

    /**
     * Returns false for every distance, regardless of how far the closest player is.
     */
    @Override
    public boolean m_6785_(double distanceToClosestPlayer) {
        return false;
    }

    /**
     * Right-click handler. All work runs only on the server and only for a ServerPlayer. The wand
     * check comes first, so holding the wand never counts as a gift. The result comes from
     * m_19078_ with the client-side flag, so both sides report the same kind of result for the
     * same click.
     */
    @Override
    protected InteractionResult m_6071_(Player player, InteractionHand hand) {
        ItemStack heldItem = player.m_21120_(hand);
        boolean isEditorWand = heldItem.m_150930_(ModItems.EDITOR_WAND.get());
        
        if (!m_9236_().f_46443_ && player instanceof ServerPlayer serverPlayer) {
            if (isEditorWand) {
                // Sends the whole editable configuration, plus target summaries from QuestLogic,
                // so the editor screen can show current values. Per-player state such as
                // relationships and quest progress is not included.
                OpenNpcEditorPacket packet = new OpenNpcEditorPacket(m_19879_(), getEffectiveName(),
                        getNameColor(),
                        getSkinOverride(),
                        getProfession(), getMood(), getPersonality(), routines, getQuests(),
                        shopProducts, buybackOffers,
                        relationshipConfig, dialogueEntries,
                        likedGiftItems, dislikedGiftItems, likedGiftDelta, dislikedGiftDelta,
                        propertiesTabEnabled, bankingTabEnabled, withdrawFeePercent, shopTabEnabled,
                        shopConditions, propertiesConditions, bankingConditions,
                        questManagerTabEnabled, questManagerConditions,
                        inventoryTabEnabled, inventoryConditions,
                        followTabEnabled, followConditions, followPriceCopper, followCombatEnabled,
                        questsTabEnabled, portraitImageId, combatMode, immortal,
                        retaliateHealthThresholdPercent, retaliateForgetMinutes,
                        QuestLogic.buildTargetSummaries(m_9236_(), this));
                NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> serverPlayer), packet);
            } else if (!heldItem.m_41619_()) {
                // Any non-empty stack that is not the wand goes to handleItemUse, so
                // right-clicking with an ordinary item gives it away as a gift.
                handleItemUse(serverPlayer, heldItem);
            } else {
                UUID playerId = serverPlayer.m_20148_();
                // Marks the NPC busy and notifies the quest handler before the menu data is built.
                // Talk objectives advanced by onNpcTalkedTo can then show up in the quest
                // summaries sent below.
                markBusyTalkingWith(serverPlayer);
                QuestEventHandler.onNpcTalkedTo(serverPlayer, this);
                // Computed once and reused because the properties flag also decides whether
                // property summaries are built at all. When the tab is hidden an empty list is
                // sent instead.
                boolean effectivePropertiesTab = propertiesTabEnabled
                        && DialogueLogic.matchesAllConditions(this, serverPlayer, propertiesConditions);
                boolean effectiveBankingTab = bankingTabEnabled
                        && DialogueLogic.matchesAllConditions(this, serverPlayer, bankingConditions);
                // Quests this NPC offers come first, followed by quests from elsewhere that can be
                // delivered here, in one list for the menu.
                List<QuestSummary> questSummaries = new ArrayList<>(
                        QuestLogic.buildQuestSummaries(this, serverPlayer));
                questSummaries.addAll(QuestLogic.buildDeliverableHere(this, serverPlayer));
                List<DialogueCategory> availableDialogueCategories = new ArrayList<>();
                // Skips categories that are not player-selectable and CONVIDAR. A remaining
                // category is offered only when DialogueLogic.selectDialogue finds an entry for it
                // and this player, so categories with no matching line are hidden.
                for (DialogueCategory category : DialogueCategory.values()) {
                    if (!category.isPlayerSelectable() || category == DialogueCategory.CONVIDAR) {
                        continue;
                    }
                    if (DialogueLogic.selectDialogue(this, serverPlayer, category).isPresent()) {
                        availableDialogueCategories.add(category);
                    }
                }
                // The following flag is true only when this player is the one being followed.
                // Another player opening the menu of a following NPC sees false.
                NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> serverPlayer),
                        new OpenNpcPlayerMenuPacket(m_19879_(), getRelationship(playerId), relationshipConfig,
                                questSummaries, ShopLogic.buildProductSummaries(this, serverPlayer),
                                ShopLogic.buildBuybackSummaries(this, serverPlayer),
                                effectivePropertiesTab,
                                effectivePropertiesTab ? PropertyLogic.buildPropertySummaries(serverPlayer) : List.of(),
                                effectiveBankingTab,
                                PlayerBankStorage.getBalance(serverPlayer), withdrawFeePercent,
                                shopTabEnabled && DialogueLogic.matchesAllConditions(this, serverPlayer, shopConditions),
                                questManagerTabEnabled && DialogueLogic.matchesAllConditions(this, serverPlayer, questManagerConditions),
                                inventoryTabEnabled && DialogueLogic.matchesAllConditions(this, serverPlayer, inventoryConditions),
                                followTabEnabled
                                        && DialogueLogic.matchesAllConditions(this, serverPlayer, followConditions),
                                followPriceCopper, playerId.equals(followingPlayerId),
                                questsTabEnabled, portraitImageId, availableDialogueCategories));
            }
        }
        return InteractionResult.m_19078_(m_9236_().f_46443_);
    }

    /**
     * Checks run in a fixed order. The two heart items win over any configured romance item.
     * Dating is checked before marriage, so if both ids match the same item, tryStartDating
     * handles it. Romance items are only recognised while romance is enabled; otherwise they fall
     * through to receiveGift like any other item.
     */
    private void handleItemUse(ServerPlayer player, ItemStack heldItem) {
        if (heldItem.m_150930_(ModItems.HEART.get())) {
            giveGiftAffinity(player, heldItem, HEART_ITEM_DELTA, getEffectiveName() + " gostou do carinho!");
        } else if (heldItem.m_150930_(ModItems.EMPTY_HEART.get())) {
            giveGiftAffinity(player, heldItem, -HEART_ITEM_DELTA, getEffectiveName() + " ficou magoado.");
        } else if (relationshipConfig.romanceEnabled()
                && matchesConfiguredItem(heldItem, relationshipConfig.datingItemId())) {
            tryStartDating(player, heldItem);
        } else if (relationshipConfig.romanceEnabled()
                && matchesConfiguredItem(heldItem, relationshipConfig.marriageItemId())) {
            tryMarry(player, heldItem);
        } else {
            receiveGift(player, heldItem);
        }
    }

    /**
     * Returns the item's registry key as a string, or an empty string when the registry has no key
     * for it. receiveGift compares this against the liked and disliked lists.
     */
    private static String itemIdOf(ItemStack stack) {
        ResourceLocation key = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        return key == null ? "" : key.toString();
    }

    /**
     * A null or blank configured id never matches, so an unset dating or marriage item leaves
     * every stack on the gift path.
     */
    private static boolean matchesConfiguredItem(ItemStack stack, String configuredId) {
        if (configuredId == null || configuredId.isBlank()) {
            return false;
        }
        ResourceLocation key = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        return key != null && key.toString().equals(configuredId);
    }

    /**
     * Used only for the heart items. When gifts are disabled, nothing is consumed and a translated
     * refusal is shown. Otherwise one item is consumed even if the daily cap in
     * addFriendshipAffinity reduces the gain to nothing.
     */
    private void giveGiftAffinity(ServerPlayer player, ItemStack heldItem, int delta, String message) {
        if (!relationshipConfig.gainFromGifts()) {
            player.m_5661_(Component.m_237110_("valvivan.action.no_gifts",
                    new Object[]{getEffectiveName()}), true);
            return;
        }
        addFriendshipAffinity(player.m_20148_(), delta);
        heldItem.m_41774_(1);
        player.m_5661_(Component.m_237113_(message), true);
    }

    /**
     * Liked is checked before disliked, so an id on both lists counts as liked. A neutral item is
     * still consumed with no score change. The reply is the text of the selected dialogue for the
     * category, or a translated thanks when nothing is selected or the text is blank.
     */
    private void receiveGift(ServerPlayer player, ItemStack heldItem) {
        if (!relationshipConfig.gainFromGifts()) {
            player.m_5661_(Component.m_237110_("valvivan.action.no_gifts",
                    new Object[]{getEffectiveName()}), true);
            return;
        }
        String itemId = itemIdOf(heldItem);
        DialogueCategory category;
        int delta;
        if (likedGiftItems.contains(itemId)) {
            category = DialogueCategory.GIFT_LIKED;
            delta = likedGiftDelta;
        } else if (dislikedGiftItems.contains(itemId)) {
            category = DialogueCategory.GIFT_DISLIKED;
            delta = -dislikedGiftDelta;
        } else {
            category = DialogueCategory.GIFT_NEUTRAL;
            delta = 0;
        }
        if (delta != 0) {
            addFriendshipAffinity(player.m_20148_(), delta);
        }
        heldItem.m_41774_(1);
        Optional<NpcDialogueEntry> selected = DialogueLogic.selectDialogue(this, player, category);
        Component message = selected.map(NpcDialogueEntry::text)
                .filter(text -> !text.isBlank())
                .map(Component::m_237113_)
                .orElseGet(() -> Component.m_237110_("valvivan.action.thanks_for_gift",
                        new Object[]{getEffectiveName()}));
        player.m_5661_(message, true);
    }

    /**
     * Requires no current romance and a friendship score at least the configured dating threshold.
     * On success the romance score restarts at 0 while friendship and daily gain tracking are
     * kept. The item is consumed only on success.
     */
    private void tryStartDating(ServerPlayer player, ItemStack heldItem) {
        UUID playerId = player.m_20148_();
        NpcPlayerRelationship rel = getRelationship(playerId);
        if (rel.romanceStatus() != NpcRomanceStatus.NONE) {
            player.m_5661_(Component.m_237115_("valvivan.action.doesnt_make_sense"), true);
            return;
        }
        if (rel.friendshipScore() < relationshipConfig.datingRequiredAffinity()) {
            player.m_5661_(Component.m_237110_("valvivan.action.not_ready_dating",
                    new Object[]{getEffectiveName()}), true);
            return;
        }
        playerRelationships.put(playerId, new NpcPlayerRelationship(rel.friendshipScore(),
                NpcRomanceStatus.DATING, 0, rel.affinityGainedToday(), rel.lastGainDay()));
        heldItem.m_41774_(1);
        player.m_5661_(Component.m_237110_("valvivan.action.dating_accepted",
                new Object[]{getEffectiveName()}), true);
    }

    /**
     * Requires DATING and a romance score at least the marriage threshold. Unlike dating, this
     * carries the existing romance score forward into MARRIED. The item is consumed only on
     * success.
     */
    private void tryMarry(ServerPlayer player, ItemStack heldItem) {
        UUID playerId = player.m_20148_();
        NpcPlayerRelationship rel = getRelationship(playerId);
        if (rel.romanceStatus() != NpcRomanceStatus.DATING) {
            player.m_5661_(Component.m_237115_("valvivan.action.doesnt_make_sense"), true);
            return;
        }
        if (rel.romanceScore() < relationshipConfig.marriageRequiredAffinity()) {
            player.m_5661_(Component.m_237110_("valvivan.action.not_ready_marriage",
                    new Object[]{getEffectiveName()}), true);
            return;
        }
        playerRelationships.put(playerId, new NpcPlayerRelationship(rel.friendshipScore(),
                NpcRomanceStatus.MARRIED, rel.romanceScore(), rel.affinityGainedToday(), rel.lastGainDay()));
        heldItem.m_41774_(1);
        player.m_5661_(Component.m_237110_("valvivan.action.married",
                new Object[]{getEffectiveName()}), true);
    }

    /**
     * The server-side work runs after the parent's tick logic: clear the invite on arrival, heal
     * if out of combat, then clear a leftover no-gravity flag.
     */
    @Override
    public void m_8107_() {
        super.m_8107_();
        if (!m_9236_().f_46443_) {
            clearInviteIfArrived();
            regenerateHealthOutOfCombat();
            correctStaleNoGravity();
        }
    }

    /**
     * startSitting sets the m_20242_ flag and stopSitting clears it. When m_20068_ still reports
     * it while the synced sitting flag is false, the flag is turned off here.
     */
    private void correctStaleNoGravity() {
        if (m_20068_() && !isSitting()) {
            m_20242_(false);
        }
    }

    /**
     * Returns early when m_21223_ is at least m_21233_, and reloads the wait whenever m_5448_ or
     * m_21188_ is non-null. Otherwise it calls m_5634_(1.0f) once per 41 ticks: the countdown
     * spends 40 ticks going from 40 to 0, and the 41st tick heals and reloads it.
     */
    private void regenerateHealthOutOfCombat() {
        if (m_21223_() >= m_21233_()) {
            return;
        }
        if (m_5448_() != null || m_21188_() != null) {
            outOfCombatRegenCooldown = REGEN_INTERVAL_TICKS;
            return;
        }
        if (outOfCombatRegenCooldown > 0) {
            outOfCombatRegenCooldown--;
            return;
        }
        outOfCombatRegenCooldown = REGEN_INTERVAL_TICKS;
        m_5634_(1.0f);
    }

    /**
     * Measures to the horizontal centre of the invited block at its base height. A squared
     * distance under 4 means within 2 blocks; for example, standing 1.5 blocks away gives 2.25 and
     * clears the invite.
     */
    private void clearInviteIfArrived() {
        if (invitedPos == null) {
            return;
        }
        double distSq = m_20182_().m_82531_(invitedPos.m_123341_() + 0.5,
                invitedPos.m_123342_(), invitedPos.m_123343_() + 0.5);
        if (distSq < 4.0) {
            invitedPos = null;
        }
    }

    public NpcRelationshipConfig getRelationshipConfig() {
        return relationshipConfig;
    }

    /**
     * Never returns null. Players without a stored record get the shared default, which is only
     * put into the map when a later call stores a modified copy.
     */
    public NpcPlayerRelationship getRelationship(UUID playerId) {
        return playerRelationships.getOrDefault(playerId, NpcPlayerRelationship.DEFAULT);
    }

    /**
     * Whole in-game days from the day time, at 24000 ticks per day. For example, 50000 gives day
     * 2. Daily gain caps and dialogue usage records both use this day number.
     */
    private long currentDay() {
        return m_9236_().m_46468_() / 24000L;
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Does nothing when friendship is disabled, or when the delta is negative and losing affinity
     * is not allowed. The gain counter resets when the stored day differs from today. With a daily
     * max of 50, 40 already gained and a delta of 20, only 10 is applied. A daily max of 0 or less
     * means no cap. Negative deltas skip the cap.
     */
    public void addFriendshipAffinity(UUID playerId, int delta) {
        if (!relationshipConfig.friendshipEnabled()) {
            return;
        }
        if (delta < 0 && !relationshipConfig.canLoseAffinity()) {
            return;
        }
        NpcPlayerRelationship rel = getRelationship(playerId);
        long today = currentDay();
        int gainedToday = rel.lastGainDay() == today ? rel.affinityGainedToday() : 0;
        int appliedDelta = delta;
        if (delta > 0 && relationshipConfig.dailyMaxGain() > 0) {
            int remaining = Math.max(0, relationshipConfig.dailyMaxGain() - gainedToday);
            appliedDelta = Math.min(delta, remaining);
        }
        // Friendship is clamped to 0..maxAffinity. Romance moves by the same applied amount but
        // only once a romance has started, and is clamped to 0..1000.
        int newFriendship = clamp(rel.friendshipScore() + appliedDelta, 0, relationshipConfig.maxAffinity());
        int newRomance = rel.romanceStatus() == NpcRomanceStatus.NONE
                ? rel.romanceScore()
                : clamp(rel.romanceScore() + appliedDelta, 0, 1000);
        // Only positive deltas add to today's counter, so losses never free up room under the
        // daily cap.
        int newGainedToday = delta > 0 ? gainedToday + Math.max(0, appliedDelta) : gainedToday;
        playerRelationships.put(playerId, new NpcPlayerRelationship(newFriendship, rel.romanceStatus(),
                newRomance, newGainedToday, today));
    }

    /**
     * Uses the player's saved home when it is in this NPC's dimension. Otherwise it uses the
     * player's current block position, so an invite always sets a destination.
     */
    public void inviteHome(ServerPlayer player) {
        Optional<PlayerHomeStorage.HomeLocation> home = PlayerHomeStorage.getHome(player);
        if (home.isPresent() && home.get().dimension().equals(m_9236_().m_46472_())) {
            invitedPos = home.get().pos();
        } else {
            invitedPos = player.m_20183_();
        }
    }

    public boolean canInviteHome(UUID playerId) {
        return getRelationship(playerId).friendshipScore() >= INVITE_HOME_THRESHOLD;
    }

    public int getNameColor() {
        return f_19804_.m_135370_(DATA_NAME_COLOR);
    }

    /**
     * Must run after the name or colour data changes; applyEditorData and load both call it. An
     * empty override removes the custom name and passes false to m_20340_. Otherwise the name is
     * built in the stored colour and true is passed.
     */
    private void updateNameplate() {
        String name = f_19804_.m_135370_(DATA_NAME_OVERRIDE);
        if (name.isEmpty()) {
            m_6593_(null);
            m_20340_(false);
            return;
        }
        int color = f_19804_.m_135370_(DATA_NAME_COLOR);
        Component component = Component.m_237113_(name).m_130938_(
                style -> style.m_131148_(TextColor.m_131266_(color)));
        m_6593_(component);
        m_20340_(true);
    }

    /**
     * An empty type string yields empty. Otherwise the stored string is parsed into a
     * ResourceLocation each call.
     */
    public Optional<ResourceLocation> getNpcTypeId() {
        String value = f_19804_.m_135370_(DATA_NPC_TYPE);
        return value.isEmpty() ? Optional.empty() : Optional.of(new ResourceLocation(value));
    }

    public List<NpcRoutineEntry> getRoutines() {
        return routines;
    }

    /**
     * Returns the first routine that matches after sorting a copy. Entries with conditions or
     * weekdays come before unconditioned ones (false sorts before true), and ties go by ascending
     * priority. Unconditioned entries therefore act as fallbacks. Nothing matching gives empty.
     */
    public Optional<NpcRoutineEntry> getActiveRoutine() {
        if (routines.isEmpty()) {
            return Optional.empty();
        }
        Optional<String> currentSeason = SereneSeasonsCompat.getCurrentSeason(m_9236_());
        String currentWeekday = WeekdayUtil.current(m_9236_());
        // Day time 0 corresponds to 06:00
        int hour = (int) ((m_9236_().m_46468_() % 24000L / 1000L + 6L) % 24L);
        List<NpcRoutineEntry> sorted = new ArrayList<>(routines);
        sorted.sort(Comparator
                .comparing(ValviVanNpc::isUnconditioned)
                .thenComparingInt(NpcRoutineEntry::priority));
        for (NpcRoutineEntry entry : sorted) {
            if (!matchesWeekdaySet(entry, currentWeekday)) {
                continue;
            }
            if (matchesAllConditions(entry, hour, currentSeason)) {
                return Optional.of(entry);
            }
        }
        return Optional.empty();
    }

    /**
     * An entry with no conditions and no weekdays always matches, so the sort moves it behind
     * every entry that has some restriction.
     */
    private static boolean isUnconditioned(NpcRoutineEntry entry) {
        return entry.conditions().isEmpty() && entry.weekdays().isEmpty();
    }

    /**
     * An empty weekday set means every day. Otherwise the current weekday string must be in the
     * set.
     */
    private static boolean matchesWeekdaySet(NpcRoutineEntry entry, String currentWeekday) {
        return entry.weekdays().isEmpty() || entry.weekdays().contains(currentWeekday);
    }

    /**
     * Every condition must match and the first failure stops the check. A list with no conditions
     * matches. A SEASON condition of "ANY" matches even when no season is available. Any other
     * season needs a present, equal season string.
     */
    private boolean matchesAllConditions(NpcRoutineEntry entry, int hour, Optional<String> currentSeason) {
        for (NpcRoutineCondition condition : entry.conditions()) {
            boolean matches = switch (condition.type()) {
                case HOUR -> condition.matchesHour(hour);
                case SEASON -> condition.season().equals("ANY")
                        || currentSeason.isPresent() && currentSeason.get().equals(condition.season());
                case SCOREBOARD -> matchesScoreboard(condition);
            };
            if (!matches) {
                return false;
            }
        }
        return true;
    }

    /**
     * Uses the nearest player within 32 blocks of this NPC. No player, a missing objective, or no
     * score on that objective all fail. Otherwise the score must be at least the condition's
     * minimum.
     */
    private boolean matchesScoreboard(NpcRoutineCondition condition) {
        Player nearest = m_9236_().m_45930_(this, SCOREBOARD_PLAYER_RANGE);
        if (nearest == null) {
            return false;
        }
        Scoreboard scoreboard = m_9236_().m_6188_();
        Objective objective = scoreboard.m_83477_(condition.scoreboardObjective());
        if (objective == null || !scoreboard.m_83461_(nearest.m_6302_(), objective)) {
            return false;
        }
        return scoreboard.m_83471_(nearest.m_6302_(), objective).m_83400_() >= condition.scoreboardMinValue();
    }

    /**
     * An invite wins over the routine. A routine without a position yields empty instead of a null
     * position.
     */
    public Optional<BlockPos> getRoutineDestination() {
        if (invitedPos != null) {
            return Optional.of(invitedPos);
        }
        return getActiveRoutine().map(NpcRoutineEntry::pos).filter(pos -> pos != null);
    }

    /**
     * For example, talking at tick 1000 keeps the NPC busy until tick 1600, as long as the
     * conditions in isBusyTalking hold. A new talk replaces the previous player.
     */
    private void markBusyTalkingWith(ServerPlayer player) {
        busyUntilTick = m_9236_().m_46467_() + BUSY_TALKING_TICKS;
        busyPlayerId = player.m_20148_();
    }

    /**
     * Busy needs an unexpired timer plus the same player online and within 8 blocks. A player who
     * walks away or logs off frees the NPC early. On the client this always returns false.
     */
    public boolean isBusyTalking() {
        if (busyPlayerId == null || m_9236_().m_46467_() >= busyUntilTick) {
            return false;
        }
        if (m_9236_() instanceof ServerLevel serverLevel) {
            ServerPlayer player = serverLevel.m_7654_().m_6846_().m_11259_(busyPlayerId);
            return player != null && m_20280_(player) <= BUSY_TALKING_RANGE * BUSY_TALKING_RANGE;
        }
        return false;
    }

    public boolean isFollowing() {
        return followingPlayerId != null;
    }

    public UUID getFollowingPlayerId() {
        return followingPlayerId;
    }

    public void startFollowing(ServerPlayer player) {
        followingPlayerId = player.m_20148_();
    }

    /**
     * After clearing the follower, passes the centre of the current routine destination block to
     * m_6021_. With no destination nothing else happens.
     */
    public void stopFollowing() {
        followingPlayerId = null;
        getRoutineDestination().ifPresent(
                pos -> m_6021_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5));
    }

    public boolean isSitting() {
        return f_19804_.m_135370_(DATA_SITTING);
    }

    /**
     * Stores m_7949_ of the given position, sets the synced flag and passes true to m_20242_.
     * stopSitting reverses all three.
     */
    public void startSitting(BlockPos pos) {
        sittingPos = pos.m_7949_();
        f_19804_.m_135381_(DATA_SITTING, true);
        m_20242_(true);
    }

    public void stopSitting() {
        sittingPos = null;
        f_19804_.m_135381_(DATA_SITTING, false);
        m_20242_(false);
    }

    public Optional<NpcTypeDefinition> getTypeDefinition() {
        return getNpcTypeId().flatMap(NpcTypeRegistry::get);
    }

    /**
     * Name precedence: the synced override, then the type definition's display name, then the
     * literal "NPC". Chat messages and the editor packet both use this.
     */
    public String getEffectiveName() {
        String override = f_19804_.m_135370_(DATA_NAME_OVERRIDE);
        if (!override.isEmpty()) {
            return override;
        }
        return getTypeDefinition().map(NpcTypeDefinition::displayName).orElse("NPC");
    }

    public String getSkinOverride() {
        return f_19804_.m_135370_(DATA_SKIN_OVERRIDE);
    }

    /**
     * Same precedence as the name, but with no hard-coded fallback: an unknown type gives an empty
     * skin id.
     */
    public String getEffectiveSkinId() {
        String override = f_19804_.m_135370_(DATA_SKIN_OVERRIDE);
        if (!override.isEmpty()) {
            return override;
        }
        return getTypeDefinition().map(NpcTypeDefinition::skin).orElse("");
    }

    public String getProfession() {
        return f_19804_.m_135370_(DATA_PROFESSION);
    }

    public String getMood() {
        return f_19804_.m_135370_(DATA_MOOD);
    }

    public String getPersonality() {
        return f_19804_.m_135370_(DATA_PERSONALITY);
    }

    public List<String> getLikedGiftItems() {
        return likedGiftItems;
    }

    public List<String> getDislikedGiftItems() {
        return dislikedGiftItems;
    }

    public int getLikedGiftDelta() {
        return likedGiftDelta;
    }

    public int getDislikedGiftDelta() {
        return dislikedGiftDelta;
    }

    public boolean isPropertiesTabEnabled() {
        return propertiesTabEnabled;
    }

    public List<NpcDialogueCondition> getPropertiesConditions() {
        return propertiesConditions;
    }

    public boolean isBankingTabEnabled() {
        return bankingTabEnabled;
    }

    public List<NpcDialogueCondition> getBankingConditions() {
        return bankingConditions;
    }

    public double getWithdrawFeePercent() {
        return withdrawFeePercent;
    }

    public boolean isShopTabEnabled() {
        return shopTabEnabled;
    }

    public List<NpcDialogueCondition> getShopConditions() {
        return shopConditions;
    }

    public boolean isQuestManagerTabEnabled() {
        return questManagerTabEnabled;
    }

    public List<NpcDialogueCondition> getQuestManagerConditions() {
        return questManagerConditions;
    }

    public boolean isInventoryTabEnabled() {
        return inventoryTabEnabled;
    }

    public List<NpcDialogueCondition> getInventoryConditions() {
        return inventoryConditions;
    }

    public boolean isFollowTabEnabled() {
        return followTabEnabled;
    }

    public List<NpcDialogueCondition> getFollowConditions() {
        return followConditions;
    }

    public long getFollowPriceCopper() {
        return followPriceCopper;
    }

    public boolean isFollowCombatEnabled() {
        return followCombatEnabled;
    }

    public boolean isQuestsTabEnabled() {
        return questsTabEnabled;
    }

    public String getPortraitImageId() {
        return portraitImageId;
    }

    public NpcCombatMode getCombatMode() {
        return combatMode;
    }

    public List<NpcQuestDefinition> getQuests() {
        return quests;
    }

    public List<NpcDialogueEntry> getDialogueEntries() {
        return dialogueEntries;
    }

    /**
     * Never returns null. Unknown players or entries give NpcDialogueUsage.EMPTY without storing
     * anything.
     */
    public NpcDialogueUsage getDialogueUsage(UUID playerId, String entryId) {
        return dialogueUsage.getOrDefault(playerId, Map.of()).getOrDefault(entryId, NpcDialogueUsage.EMPTY);
    }

    /**
     * Stores the result of recordUse with today's day number on top of the existing or empty
     * record, creating the player's map on first use.
     */
    public void recordDialogueUsage(UUID playerId, String entryId) {
        NpcDialogueUsage current = getDialogueUsage(playerId, entryId);
        dialogueUsage.computeIfAbsent(playerId, key -> new HashMap<>())
                .put(entryId, current.recordUse(currentDay()));
    }

    /**
     * A quest never touched by this player reads as locked. The default is built fresh each call
     * and not stored.
     */
    public NpcPlayerQuestProgress getQuestProgress(UUID playerId, String questId) {
        return playerQuestProgress.getOrDefault(playerId, Map.of())
                .getOrDefault(questId, NpcPlayerQuestProgress.locked(questId));
    }

    /**
     * Keyed by the progress record's own quest id, so a record with a different id than intended
     * lands under that id.
     */
    public void setQuestProgress(UUID playerId, NpcPlayerQuestProgress progress) {
        playerQuestProgress.computeIfAbsent(playerId, key -> new HashMap<>())
                .put(progress.questId(), progress);
    }

    /**
     * Only IN_PROGRESS quests are touched. TALK_TO_NPC compares targets ignoring case, KILL_ENTITY
     * compares exactly, and every other type matches any target. Each matching objective gains 1
     * up to its amount; for example, amount 3 with progress [1] becomes [2]. The state stays
     * IN_PROGRESS, so completion is decided elsewhere.
     */
    public void incrementObjectiveProgress(UUID playerId, QuestObjectiveType type, String targetId) {
        for (NpcQuestDefinition quest : quests) {
            NpcPlayerQuestProgress progress = getQuestProgress(playerId, quest.id());
            if (progress.state() != QuestState.IN_PROGRESS) {
                continue;
            }
            List<Integer> updated = new ArrayList<>(progress.objectiveProgress());
            boolean changed = false;
            List<NpcQuestObjective> objectives = quest.objectives();
            for (int i = 0; i < objectives.size(); i++) {
                NpcQuestObjective objective = objectives.get(i);
                if (objective.type() != type) {
                    continue;
                }
                boolean matches = switch (type) {
                    case TALK_TO_NPC -> objective.targetId().equalsIgnoreCase(targetId);
                    case KILL_ENTITY -> objective.targetId().equals(targetId);
                    default -> true;
                };
                if (!matches) {
                    continue;
                }
                // The saved list can be shorter than the objective list, for example after
                // objectives were added in the editor, so missing slots are filled with zeros
                // first.
                while (updated.size() <= i) {
                    updated.add(0);
                }
                if (updated.get(i) < objective.amount()) {
                    updated.set(i, updated.get(i) + 1);
                    changed = true;
                }
            }
            if (changed) {
                setQuestProgress(playerId, new NpcPlayerQuestProgress(quest.id(), QuestState.IN_PROGRESS,
                        updated, progress.acceptedAtTick(), progress.lastCompletedAtTick()));
            }
        }
    }

    /**
     * Checks VISIT_LOCATION objectives that have a position, using the player's distance to the
     * block's centre. Reaching the spot fills the objective to its full amount at once, not one
     * step. Objectives already complete are skipped.
     */
    public void checkVisitLocationProgress(ServerPlayer player) {
        UUID playerId = player.m_20148_();
        for (NpcQuestDefinition quest : quests) {
            NpcPlayerQuestProgress progress = getQuestProgress(playerId, quest.id());
            if (progress.state() != QuestState.IN_PROGRESS) {
                continue;
            }
            List<Integer> updated = new ArrayList<>(progress.objectiveProgress());
            boolean changed = false;
            List<NpcQuestObjective> objectives = quest.objectives();
            for (int i = 0; i < objectives.size(); i++) {
                NpcQuestObjective objective = objectives.get(i);
                if (objective.type() != QuestObjectiveType.VISIT_LOCATION || objective.pos() == null) {
                    continue;
                }
                while (updated.size() <= i) {
                    updated.add(0);
                }
                if (updated.get(i) >= objective.amount()) {
                    continue;
                }
                double distSq = player.m_20182_().m_82531_(objective.pos().m_123341_() + 0.5, objective.pos().m_123342_() + 0.5, objective.pos().m_123343_() + 0.5);
                // The radius is at least 1 and the boundary counts. A radius of 3 accepts a
                // squared distance of exactly 9.
                double radius = Math.max(1, objective.radius());
                if (distSq <= radius * radius) {
                    updated.set(i, objective.amount());
                    changed = true;
                }
            }
            if (changed) {
                setQuestProgress(playerId, new NpcPlayerQuestProgress(quest.id(), QuestState.IN_PROGRESS,
                        updated, progress.acceptedAtTick(), progress.lastCompletedAtTick()));
            }
        }
    }

    /**
     * Fails in-progress quests whose time limit is on and positive, once elapsed game time reaches
     * the limit. For example, 10 minutes is 12000 ticks, so a quest accepted at tick 5000 fails at
     * tick 17000 or later through QuestLogic.failQuest.
     */
    public void checkQuestTimeLimits(ServerPlayer player) {
        UUID playerId = player.m_20148_();
        for (NpcQuestDefinition quest : quests) {
            if (!quest.failure().timeLimitEnabled() || quest.failure().timeLimitMinutes() <= 0) {
                continue;
            }
            NpcPlayerQuestProgress progress = getQuestProgress(playerId, quest.id());
            if (progress.state() != QuestState.IN_PROGRESS) {
                continue;
            }
            long limitTicks = quest.failure().timeLimitMinutes() * 20L * 60L;
            if (player.m_9236_().m_46467_() - progress.acceptedAtTick() >= limitTicks) {
                QuestLogic.failQuest(this, player, quest);
            }
        }
    }

    /**
     * Runs the callback for each player whose progress on this quest is IN_PROGRESS and who is
     * currently online. Offline players are skipped, and on the client nothing runs.
     */
    public void forEachInProgressPlayer(String questId, BiConsumer<ServerPlayer, NpcPlayerQuestProgress> callback) {
        if (!(m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }
        for (var entry : playerQuestProgress.entrySet()) {
            NpcPlayerQuestProgress progress = entry.getValue().get(questId);
            if (progress == null || progress.state() != QuestState.IN_PROGRESS) {
                continue;
            }
            ServerPlayer player = serverLevel.m_7654_().m_6846_().m_11259_(entry.getKey());
            if (player != null) {
                callback.accept(player, progress);
            }
        }
    }

    public List<NpcShopProduct> getShopProducts() {
        return shopProducts;
    }

    public List<NpcShopBuybackOffer> getBuybackOffers() {
        return buybackOffers;
    }

    /**
     * Returns null for a product with no stock entry yet, so callers must handle the missing case.
     */
    public NpcShopStockState getShopStock(String productId) {
        return shopStock.get(productId);
    }

    public void setShopStock(String productId, NpcShopStockState state) {
        shopStock.put(productId, state);
    }

    public NonNullList<ItemStack> getNpcStorage() {
        return npcStorage;
    }

    public CompoundTag getCustomData() {
        return customData;
    }

    /**
     * Replaces all configuration from the editor or from import. Each list is copied into a new
     * ArrayList so later changes by the caller don't reach this entity. Null strings become empty
     * strings. Relationships, quest progress, dialogue usage, shop stock, storage and retaliation
     * timers are left as they are.
     */
    public void applyEditorData(String name, int nameColor, String skinOverride, String profession, String mood,
                                String personality, List<NpcRoutineEntry> newRoutines,
                                List<NpcQuestDefinition> newQuests,
                                List<NpcShopProduct> newShopProducts, List<NpcShopBuybackOffer> newBuybackOffers,
                                NpcRelationshipConfig newRelationshipConfig,
                                List<NpcDialogueEntry> newDialogueEntries,
                                List<String> newLikedGiftItems, List<String> newDislikedGiftItems,
                                int newLikedGiftDelta, int newDislikedGiftDelta,
                                boolean newPropertiesTabEnabled,
                                boolean newBankingTabEnabled, double newWithdrawFeePercent,
                                boolean newShopTabEnabled, List<NpcDialogueCondition> newShopConditions,
                                List<NpcDialogueCondition> newPropertiesConditions,
                                List<NpcDialogueCondition> newBankingConditions,
                                boolean newQuestManagerTabEnabled,
                                List<NpcDialogueCondition> newQuestManagerConditions,
                                boolean newInventoryTabEnabled,
                                List<NpcDialogueCondition> newInventoryConditions,
                                boolean newFollowTabEnabled,
                                List<NpcDialogueCondition> newFollowConditions,
                                long newFollowPriceCopper, boolean newFollowCombatEnabled,
                                boolean newQuestsTabEnabled, String newPortraitImageId,
                                NpcCombatMode newCombatMode, boolean newImmortal,
                                double newRetaliateHealthThresholdPercent, int newRetaliateForgetMinutes) {
        f_19804_.m_135381_(DATA_NAME_OVERRIDE, name == null ? "" : name);
        f_19804_.m_135381_(DATA_NAME_COLOR, nameColor);
        f_19804_.m_135381_(DATA_SKIN_OVERRIDE, skinOverride == null ? "" : skinOverride);
        f_19804_.m_135381_(DATA_PROFESSION, profession == null ? "" : profession);
        f_19804_.m_135381_(DATA_MOOD, mood == null ? "" : mood);
        f_19804_.m_135381_(DATA_PERSONALITY, personality == null ? "" : personality);
        // Runs right after the synced name and colour are written, so the visible nameplate
        // matches the new values.
        updateNameplate();
        routines = new ArrayList<>(newRoutines);
        // Runs after routines are replaced, so an edit that removes the fixed home entry gets it
        // back at the front of the list.
        ensureFixedHomeRoutine();
        quests = new ArrayList<>(newQuests);
        shopProducts = new ArrayList<>(newShopProducts);
        buybackOffers = new ArrayList<>(newBuybackOffers);
        relationshipConfig = newRelationshipConfig;
        dialogueEntries = new ArrayList<>(newDialogueEntries);
        likedGiftItems = new ArrayList<>(newLikedGiftItems);
        dislikedGiftItems = new ArrayList<>(newDislikedGiftItems);
        likedGiftDelta = newLikedGiftDelta;
        dislikedGiftDelta = newDislikedGiftDelta;
        propertiesTabEnabled = newPropertiesTabEnabled;
        propertiesConditions = new ArrayList<>(newPropertiesConditions);
        bankingTabEnabled = newBankingTabEnabled;
        bankingConditions = new ArrayList<>(newBankingConditions);
        withdrawFeePercent = newWithdrawFeePercent;
        shopTabEnabled = newShopTabEnabled;
        shopConditions = new ArrayList<>(newShopConditions);
        questManagerTabEnabled = newQuestManagerTabEnabled;
        questManagerConditions = new ArrayList<>(newQuestManagerConditions);
        inventoryTabEnabled = newInventoryTabEnabled;
        inventoryConditions = new ArrayList<>(newInventoryConditions);
        followTabEnabled = newFollowTabEnabled;
        followConditions = new ArrayList<>(newFollowConditions);
        followPriceCopper = newFollowPriceCopper;
        followCombatEnabled = newFollowCombatEnabled;
        questsTabEnabled = newQuestsTabEnabled;
        portraitImageId = newPortraitImageId == null ? "" : newPortraitImageId;
        combatMode = newCombatMode;
        immortal = newImmortal;
        retaliateHealthThresholdPercent = newRetaliateHealthThresholdPercent;
        retaliateForgetMinutes = newRetaliateForgetMinutes;
    }

    /**
     * Exports configuration only: no per-player state, stock, storage, invite or NPC type. The
     * literal keys at the top match the ones importEditorData reads, so an export can be imported
     * onto another NPC.
     */
    public CompoundTag exportEditorData() {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("Name", f_19804_.m_135370_(DATA_NAME_OVERRIDE));
        tag.m_128405_("NameColor", getNameColor());
        tag.m_128359_("SkinOverride", getSkinOverride());
        tag.m_128359_("Profession", getProfession());
        tag.m_128359_("Mood", getMood());
        tag.m_128359_("Personality", getPersonality());
        ListTag routinesTag = new ListTag();
        for (NpcRoutineEntry entry : routines) {
            routinesTag.add(entry.toNbt());
        }
        tag.m_128365_(TAG_ROUTINES, routinesTag);
        ListTag questsTag = new ListTag();
        for (NpcQuestDefinition quest : quests) {
            questsTag.add(quest.toNbt());
        }
        tag.m_128365_(TAG_QUESTS, questsTag);
        ListTag shopTag = new ListTag();
        for (NpcShopProduct product : shopProducts) {
            shopTag.add(product.toNbt());
        }
        tag.m_128365_(TAG_SHOP, shopTag);
        ListTag buybackTag = new ListTag();
        for (NpcShopBuybackOffer offer : buybackOffers) {
            buybackTag.add(offer.toNbt());
        }
        tag.m_128365_(TAG_BUYBACK, buybackTag);
        tag.m_128365_(TAG_RELATIONSHIP_CONFIG, relationshipConfig.toNbt());
        ListTag dialoguesTag = new ListTag();
        for (NpcDialogueEntry entry : dialogueEntries) {
            dialoguesTag.add(entry.toNbt());
        }
        tag.m_128365_(TAG_DIALOGUES, dialoguesTag);
        ListTag likedGiftsTag = new ListTag();
        for (String itemId : likedGiftItems) {
            likedGiftsTag.add(StringTag.m_129297_(itemId));
        }
        tag.m_128365_(TAG_LIKED_GIFTS, likedGiftsTag);
        ListTag dislikedGiftsTag = new ListTag();
        for (String itemId : dislikedGiftItems) {
            dislikedGiftsTag.add(StringTag.m_129297_(itemId));
        }
        tag.m_128365_(TAG_DISLIKED_GIFTS, dislikedGiftsTag);
        tag.m_128405_(TAG_LIKED_GIFT_DELTA, likedGiftDelta);
        tag.m_128405_(TAG_DISLIKED_GIFT_DELTA, dislikedGiftDelta);
        tag.m_128379_(TAG_PROPERTIES_TAB_ENABLED, propertiesTabEnabled);
        tag.m_128365_(TAG_PROPERTIES_CONDITIONS, conditionsToNbt(propertiesConditions));
        tag.m_128379_(TAG_BANKING_TAB_ENABLED, bankingTabEnabled);
        tag.m_128365_(TAG_BANKING_CONDITIONS, conditionsToNbt(bankingConditions));
        tag.m_128347_(TAG_WITHDRAW_FEE_PERCENT, withdrawFeePercent);
        tag.m_128379_(TAG_SHOP_TAB_ENABLED, shopTabEnabled);
        tag.m_128365_(TAG_SHOP_CONDITIONS, conditionsToNbt(shopConditions));
        tag.m_128379_(TAG_QUEST_MANAGER_TAB_ENABLED, questManagerTabEnabled);
        tag.m_128365_(TAG_QUEST_MANAGER_CONDITIONS, conditionsToNbt(questManagerConditions));
        tag.m_128379_(TAG_INVENTORY_TAB_ENABLED, inventoryTabEnabled);
        tag.m_128365_(TAG_INVENTORY_CONDITIONS, conditionsToNbt(inventoryConditions));
        tag.m_128379_(TAG_FOLLOW_TAB_ENABLED, followTabEnabled);
        tag.m_128365_(TAG_FOLLOW_CONDITIONS, conditionsToNbt(followConditions));
        tag.m_128356_(TAG_FOLLOW_PRICE_COPPER, followPriceCopper);
        tag.m_128379_(TAG_FOLLOW_COMBAT_ENABLED, followCombatEnabled);
        tag.m_128379_(TAG_QUESTS_TAB_ENABLED, questsTabEnabled);
        tag.m_128359_(TAG_PORTRAIT_IMAGE_ID, portraitImageId);
        tag.m_128359_(TAG_COMBAT_MODE, combatMode.name());
        tag.m_128379_(TAG_IMMORTAL, immortal);
        tag.m_128347_(TAG_RETALIATE_THRESHOLD, retaliateHealthThresholdPercent);
        tag.m_128405_(TAG_RETALIATE_FORGET_MINUTES, retaliateForgetMinutes);
        return tag;
    }

    /**
     * Serialises each condition through its own toNbt, in list order.
     */
    private static ListTag conditionsToNbt(List<NpcDialogueCondition> conditions) {
        ListTag conditionsTag = new ListTag();
        for (NpcDialogueCondition condition : conditions) {
            conditionsTag.add(condition.toNbt());
        }
        return conditionsTag;
    }

    /**
     * A missing key gives an empty list. The list is read as compound entries (NBT type 10).
     */
    private static List<NpcDialogueCondition> conditionsFromNbt(CompoundTag tag, String key) {
        List<NpcDialogueCondition> conditions = new ArrayList<>();
        if (tag.m_128441_(key)) {
            ListTag conditionsTag = tag.m_128437_(key, 10);
            for (int i = 0; i < conditionsTag.size(); i++) {
                conditions.add(NpcDialogueCondition.fromNbt(conditionsTag.m_128728_(i)));
            }
        }
        return conditions;
    }

    /**
     * Rebuilds every editor value from the tag, using defaults for missing keys, then hands them
     * all to applyEditorData. Missing dialogues fall back to the built-in defaults, but a present
     * empty list stays empty. Missing shop and quests tab flags default to true. Other missing
     * flags and numbers read as false or zero. Name colour falls back to white.
     */
    public void importEditorData(CompoundTag tag) {
        String name = tag.m_128461_("Name");
        int nameColor = tag.m_128441_("NameColor") ? tag.m_128451_("NameColor") : DEFAULT_NAME_COLOR;
        String skinOverride = tag.m_128461_("SkinOverride");
        String profession = tag.m_128461_("Profession");
        String mood = tag.m_128461_("Mood");
        String personality = tag.m_128461_("Personality");
        List<NpcRoutineEntry> newRoutines = new ArrayList<>();
        if (tag.m_128441_(TAG_ROUTINES)) {
            ListTag routinesTag = tag.m_128437_(TAG_ROUTINES, 10);
            for (int i = 0; i < routinesTag.size(); i++) {
                newRoutines.add(NpcRoutineEntry.fromNbt(routinesTag.m_128728_(i)));
            }
        }
        List<NpcQuestDefinition> newQuests = new ArrayList<>();
        if (tag.m_128441_(TAG_QUESTS)) {
            ListTag questsTag = tag.m_128437_(TAG_QUESTS, 10);
            for (int i = 0; i < questsTag.size(); i++) {
                newQuests.add(NpcQuestDefinition.fromNbt(questsTag.m_128728_(i)));
            }
        }
        List<NpcShopProduct> newShopProducts = new ArrayList<>();
        if (tag.m_128441_(TAG_SHOP)) {
            ListTag shopTag = tag.m_128437_(TAG_SHOP, 10);
            for (int i = 0; i < shopTag.size(); i++) {
                newShopProducts.add(NpcShopProduct.fromNbt(shopTag.m_128728_(i)));
            }
        }
        List<NpcShopBuybackOffer> newBuybackOffers = new ArrayList<>();
        if (tag.m_128441_(TAG_BUYBACK)) {
            ListTag buybackTag = tag.m_128437_(TAG_BUYBACK, 10);
            for (int i = 0; i < buybackTag.size(); i++) {
                newBuybackOffers.add(NpcShopBuybackOffer.fromNbt(buybackTag.m_128728_(i)));
            }
        }
        NpcRelationshipConfig newRelationshipConfig = tag.m_128441_(TAG_RELATIONSHIP_CONFIG)
                ? NpcRelationshipConfig.fromNbt(tag.m_128469_(TAG_RELATIONSHIP_CONFIG))
                : NpcRelationshipConfig.DEFAULT;
        List<NpcDialogueEntry> newDialogueEntries = new ArrayList<>();
        if (tag.m_128441_(TAG_DIALOGUES)) {
            ListTag dialoguesTag = tag.m_128437_(TAG_DIALOGUES, 10);
            for (int i = 0; i < dialoguesTag.size(); i++) {
                newDialogueEntries.add(NpcDialogueEntry.fromNbt(dialoguesTag.m_128728_(i)));
            }
        } else {
            newDialogueEntries = createDefaultDialogueEntries();
        }
        List<String> newLikedGiftItems = new ArrayList<>();
        if (tag.m_128441_(TAG_LIKED_GIFTS)) {
            // Gift lists are read as string entries (NBT type 8). Other entry types under this key
            // are not read as strings.
            ListTag likedGiftsTag = tag.m_128437_(TAG_LIKED_GIFTS, 8);
            for (int i = 0; i < likedGiftsTag.size(); i++) {
                newLikedGiftItems.add(likedGiftsTag.m_128778_(i));
            }
        }
        List<String> newDislikedGiftItems = new ArrayList<>();
        if (tag.m_128441_(TAG_DISLIKED_GIFTS)) {
            ListTag dislikedGiftsTag = tag.m_128437_(TAG_DISLIKED_GIFTS, 8);
            for (int i = 0; i < dislikedGiftsTag.size(); i++) {
                newDislikedGiftItems.add(dislikedGiftsTag.m_128778_(i));
            }
        }
        int newLikedGiftDelta = tag.m_128441_(TAG_LIKED_GIFT_DELTA)
                ? tag.m_128451_(TAG_LIKED_GIFT_DELTA) : DEFAULT_LIKED_GIFT_DELTA;
        int newDislikedGiftDelta = tag.m_128441_(TAG_DISLIKED_GIFT_DELTA)
                ? tag.m_128451_(TAG_DISLIKED_GIFT_DELTA) : DEFAULT_DISLIKED_GIFT_DELTA;
        boolean newPropertiesTabEnabled = tag.m_128471_(TAG_PROPERTIES_TAB_ENABLED);
        List<NpcDialogueCondition> newPropertiesConditions = conditionsFromNbt(tag, TAG_PROPERTIES_CONDITIONS);
        boolean newBankingTabEnabled = tag.m_128471_(TAG_BANKING_TAB_ENABLED);
        List<NpcDialogueCondition> newBankingConditions = conditionsFromNbt(tag, TAG_BANKING_CONDITIONS);
        double newWithdrawFeePercent = tag.m_128459_(TAG_WITHDRAW_FEE_PERCENT);
        boolean newShopTabEnabled = tag.m_128441_(TAG_SHOP_TAB_ENABLED)
                ? tag.m_128471_(TAG_SHOP_TAB_ENABLED) : true;
        List<NpcDialogueCondition> newShopConditions = conditionsFromNbt(tag, TAG_SHOP_CONDITIONS);
        boolean newQuestManagerTabEnabled = tag.m_128471_(TAG_QUEST_MANAGER_TAB_ENABLED);
        List<NpcDialogueCondition> newQuestManagerConditions = conditionsFromNbt(tag, TAG_QUEST_MANAGER_CONDITIONS);
        boolean newInventoryTabEnabled = tag.m_128471_(TAG_INVENTORY_TAB_ENABLED);
        List<NpcDialogueCondition> newInventoryConditions = conditionsFromNbt(tag, TAG_INVENTORY_CONDITIONS);
        boolean newFollowTabEnabled = tag.m_128471_(TAG_FOLLOW_TAB_ENABLED);
        List<NpcDialogueCondition> newFollowConditions = conditionsFromNbt(tag, TAG_FOLLOW_CONDITIONS);
        long newFollowPriceCopper = tag.m_128454_(TAG_FOLLOW_PRICE_COPPER);
        boolean newFollowCombatEnabled = tag.m_128471_(TAG_FOLLOW_COMBAT_ENABLED);
        boolean newQuestsTabEnabled = tag.m_128441_(TAG_QUESTS_TAB_ENABLED)
                ? tag.m_128471_(TAG_QUESTS_TAB_ENABLED) : true;
        String newPortraitImageId = tag.m_128461_(TAG_PORTRAIT_IMAGE_ID);
        NpcCombatMode newCombatMode = parseCombatMode(tag);
        boolean newImmortal = tag.m_128471_(TAG_IMMORTAL);
        double newRetaliateHealthThresholdPercent = tag.m_128459_(TAG_RETALIATE_THRESHOLD);
        int newRetaliateForgetMinutes = tag.m_128451_(TAG_RETALIATE_FORGET_MINUTES);
        applyEditorData(name, nameColor, skinOverride, profession, mood, personality,
                newRoutines, newQuests, newShopProducts, newBuybackOffers,
                newRelationshipConfig, newDialogueEntries,
                newLikedGiftItems, newDislikedGiftItems, newLikedGiftDelta, newDislikedGiftDelta,
                newPropertiesTabEnabled, newBankingTabEnabled, newWithdrawFeePercent, newShopTabEnabled,
                newShopConditions, newPropertiesConditions, newBankingConditions,
                newQuestManagerTabEnabled, newQuestManagerConditions,
                newInventoryTabEnabled, newInventoryConditions,
                newFollowTabEnabled, newFollowConditions, newFollowPriceCopper, newFollowCombatEnabled,
                newQuestsTabEnabled, newPortraitImageId,
                newCombatMode, newImmortal, newRetaliateHealthThresholdPercent, newRetaliateForgetMinutes);
    }

    /**
     * A present CombatMode string that is not an enum name gives DISABLED instead of throwing.
     * Without that key, the legacy boolean decides between RETALIATE and DISABLED.
     */
    private static NpcCombatMode parseCombatMode(CompoundTag tag) {
        if (tag.m_128441_(TAG_COMBAT_MODE)) {
            try {
                return NpcCombatMode.valueOf(tag.m_128461_(TAG_COMBAT_MODE));
            } catch (IllegalArgumentException ignored) {
                return NpcCombatMode.DISABLED;
            }
        }
        return tag.m_128471_(TAG_COMBAT_ENABLED) ? NpcCombatMode.RETALIATE : NpcCombatMode.DISABLED;
    }

    /**
     * Top-level strings are written only when non-empty, while the name colour is always written.
     * Everything else goes into customData, which is then nested under Data. Because customData is
     * reused between saves, every key is overwritten each time and the invite key is removed when
     * unset.
     */
    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        String npcTypeValue = f_19804_.m_135370_(DATA_NPC_TYPE);
        if (!npcTypeValue.isEmpty()) {
            tag.m_128359_(TAG_NPC_TYPE, npcTypeValue);
        }
        String nameOverride = f_19804_.m_135370_(DATA_NAME_OVERRIDE);
        if (!nameOverride.isEmpty()) {
            tag.m_128359_(TAG_NAME_OVERRIDE, nameOverride);
        }
        tag.m_128405_(TAG_NAME_COLOR, f_19804_.m_135370_(DATA_NAME_COLOR));
        String skinOverride = f_19804_.m_135370_(DATA_SKIN_OVERRIDE);
        if (!skinOverride.isEmpty()) {
            tag.m_128359_(TAG_SKIN_OVERRIDE, skinOverride);
        }
        String profession = f_19804_.m_135370_(DATA_PROFESSION);
        if (!profession.isEmpty()) {
            tag.m_128359_(TAG_PROFESSION, profession);
        }
        String mood = f_19804_.m_135370_(DATA_MOOD);
        if (!mood.isEmpty()) {
            tag.m_128359_(TAG_MOOD, mood);
        }
        String personality = f_19804_.m_135370_(DATA_PERSONALITY);
        if (!personality.isEmpty()) {
            tag.m_128359_(TAG_PERSONALITY, personality);
        }
        ListTag routinesTag = new ListTag();
        for (NpcRoutineEntry entry : routines) {
            routinesTag.add(entry.toNbt());
        }
        customData.m_128365_(TAG_ROUTINES, routinesTag);
        ListTag questsTag = new ListTag();
        for (NpcQuestDefinition quest : quests) {
            questsTag.add(quest.toNbt());
        }
        customData.m_128365_(TAG_QUESTS, questsTag);
        ListTag dialoguesTag = new ListTag();
        for (NpcDialogueEntry entry : dialogueEntries) {
            dialoguesTag.add(entry.toNbt());
        }
        customData.m_128365_(TAG_DIALOGUES, dialoguesTag);
        ListTag likedGiftsTag = new ListTag();
        for (String itemId : likedGiftItems) {
            likedGiftsTag.add(StringTag.m_129297_(itemId));
        }
        customData.m_128365_(TAG_LIKED_GIFTS, likedGiftsTag);
        ListTag dislikedGiftsTag = new ListTag();
        for (String itemId : dislikedGiftItems) {
            dislikedGiftsTag.add(StringTag.m_129297_(itemId));
        }
        customData.m_128365_(TAG_DISLIKED_GIFTS, dislikedGiftsTag);
        customData.m_128405_(TAG_LIKED_GIFT_DELTA, likedGiftDelta);
        customData.m_128405_(TAG_DISLIKED_GIFT_DELTA, dislikedGiftDelta);
        customData.m_128379_(TAG_PROPERTIES_TAB_ENABLED, propertiesTabEnabled);
        customData.m_128365_(TAG_PROPERTIES_CONDITIONS, conditionsToNbt(propertiesConditions));
        customData.m_128379_(TAG_BANKING_TAB_ENABLED, bankingTabEnabled);
        customData.m_128365_(TAG_BANKING_CONDITIONS, conditionsToNbt(bankingConditions));
        customData.m_128347_(TAG_WITHDRAW_FEE_PERCENT, withdrawFeePercent);
        customData.m_128379_(TAG_SHOP_TAB_ENABLED, shopTabEnabled);
        customData.m_128365_(TAG_SHOP_CONDITIONS, conditionsToNbt(shopConditions));
        customData.m_128379_(TAG_QUEST_MANAGER_TAB_ENABLED, questManagerTabEnabled);
        customData.m_128365_(TAG_QUEST_MANAGER_CONDITIONS, conditionsToNbt(questManagerConditions));
        customData.m_128379_(TAG_INVENTORY_TAB_ENABLED, inventoryTabEnabled);
        customData.m_128365_(TAG_INVENTORY_CONDITIONS, conditionsToNbt(inventoryConditions));
        customData.m_128379_(TAG_FOLLOW_TAB_ENABLED, followTabEnabled);
        customData.m_128365_(TAG_FOLLOW_CONDITIONS, conditionsToNbt(followConditions));
        customData.m_128356_(TAG_FOLLOW_PRICE_COPPER, followPriceCopper);
        customData.m_128379_(TAG_FOLLOW_COMBAT_ENABLED, followCombatEnabled);
        customData.m_128379_(TAG_QUESTS_TAB_ENABLED, questsTabEnabled);
        customData.m_128359_(TAG_PORTRAIT_IMAGE_ID, portraitImageId);
        customData.m_128359_(TAG_COMBAT_MODE, combatMode.name());
        customData.m_128379_(TAG_IMMORTAL, immortal);
        customData.m_128347_(TAG_RETALIATE_THRESHOLD, retaliateHealthThresholdPercent);
        customData.m_128405_(TAG_RETALIATE_FORGET_MINUTES, retaliateForgetMinutes);
        // Flattens the retaliation map into one compound per player, holding the UUID and the
        // expiry tick.
        ListTag retaliationTag = new ListTag();
        for (var entry : retaliationExpiry.entrySet()) {
            CompoundTag entryTag = new CompoundTag();
            entryTag.m_128362_("PlayerId", entry.getKey());
            entryTag.m_128356_("Expiry", entry.getValue());
            retaliationTag.add(entryTag);
        }
        customData.m_128365_(TAG_RETALIATION_EXPIRY, retaliationTag);
        // Flattens the nested progress map into one list, with the player's UUID added to each
        // progress compound. Load uses the stored quest id and PlayerId to rebuild the nesting.
        ListTag questProgressTag = new ListTag();
        for (var playerEntry : playerQuestProgress.entrySet()) {
            for (NpcPlayerQuestProgress progress : playerEntry.getValue().values()) {
                CompoundTag progressTag = progress.toNbt();
                progressTag.m_128362_("PlayerId", playerEntry.getKey());
                questProgressTag.add(progressTag);
            }
        }
        customData.m_128365_(TAG_QUEST_PROGRESS, questProgressTag);
        // Same flattening for dialogue usage, with both PlayerId and EntryId added so load can
        // rebuild both map levels.
        ListTag dialogueUsageTag = new ListTag();
        for (var playerEntry : dialogueUsage.entrySet()) {
            for (var entry : playerEntry.getValue().entrySet()) {
                CompoundTag usageTag = entry.getValue().toNbt();
                usageTag.m_128362_("PlayerId", playerEntry.getKey());
                usageTag.m_128359_("EntryId", entry.getKey());
                dialogueUsageTag.add(usageTag);
            }
        }
        customData.m_128365_(TAG_DIALOGUE_USAGE, dialogueUsageTag);
        ListTag shopTag = new ListTag();
        for (NpcShopProduct product : shopProducts) {
            shopTag.add(product.toNbt());
        }
        customData.m_128365_(TAG_SHOP, shopTag);
        ListTag buybackTag = new ListTag();
        for (NpcShopBuybackOffer offer : buybackOffers) {
            buybackTag.add(offer.toNbt());
        }
        customData.m_128365_(TAG_BUYBACK, buybackTag);
        // Stock states are stored with their ProductId added, since the map key is not part of the
        // state itself.
        ListTag shopStockTag = new ListTag();
        for (var entry : shopStock.entrySet()) {
            CompoundTag stockTag = entry.getValue().toNbt();
            stockTag.m_128359_("ProductId", entry.getKey());
            shopStockTag.add(stockTag);
        }
        customData.m_128365_(TAG_SHOP_STOCK, shopStockTag);
        // Writes the storage slots into a fresh compound through ContainerHelper.m_18973_. Load
        // reads it back with the matching ContainerHelper call.
        customData.m_128365_(TAG_NPC_STORAGE, ContainerHelper.m_18973_(new CompoundTag(), npcStorage));
        ListTag relationshipsTag = new ListTag();
        for (var entry : playerRelationships.entrySet()) {
            CompoundTag relationshipTag = entry.getValue().toNbt();
            relationshipTag.m_128362_("PlayerId", entry.getKey());
            relationshipsTag.add(relationshipTag);
        }
        customData.m_128365_(TAG_RELATIONSHIPS, relationshipsTag);
        customData.m_128365_(TAG_RELATIONSHIP_CONFIG, relationshipConfig.toNbt());
        if (invitedPos != null) {
            customData.m_128365_(TAG_INVITED_POS, NbtUtils.m_129224_(invitedPos));
        } else {
            // Removing the key matters because customData persists between saves. Without it, an
            // invite cleared since the last save would be written again and restored on load.
            customData.m_128473_(TAG_INVITED_POS);
        }
        tag.m_128365_(TAG_DATA, customData);
    }

    /**
     * Top-level keys that are missing leave the current synced values unchanged. When Data is
     * present, lists are replaced only if their key exists, condition lists and maps are always
     * rebuilt, and the relationship config falls back to DEFAULT. Without Data, every other field
     * keeps its constructor default.
     */
    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128441_(TAG_NPC_TYPE)) {
            f_19804_.m_135381_(DATA_NPC_TYPE, tag.m_128461_(TAG_NPC_TYPE));
        }
        if (tag.m_128441_(TAG_NAME_OVERRIDE)) {
            f_19804_.m_135381_(DATA_NAME_OVERRIDE, tag.m_128461_(TAG_NAME_OVERRIDE));
        }
        if (tag.m_128441_(TAG_NAME_COLOR)) {
            f_19804_.m_135381_(DATA_NAME_COLOR, tag.m_128451_(TAG_NAME_COLOR));
        }
        if (tag.m_128441_(TAG_SKIN_OVERRIDE)) {
            f_19804_.m_135381_(DATA_SKIN_OVERRIDE, tag.m_128461_(TAG_SKIN_OVERRIDE));
        }
        if (tag.m_128441_(TAG_PROFESSION)) {
            f_19804_.m_135381_(DATA_PROFESSION, tag.m_128461_(TAG_PROFESSION));
        }
        if (tag.m_128441_(TAG_MOOD)) {
            f_19804_.m_135381_(DATA_MOOD, tag.m_128461_(TAG_MOOD));
        }
        if (tag.m_128441_(TAG_PERSONALITY)) {
            f_19804_.m_135381_(DATA_PERSONALITY, tag.m_128461_(TAG_PERSONALITY));
        }
        // Runs after all synced strings and the colour are loaded, so the nameplate reflects the
        // saved name instead of the constructor's empty state.
        updateNameplate();
        if (tag.m_128441_(TAG_DATA)) {
            customData = tag.m_128469_(TAG_DATA);
            if (customData.m_128441_(TAG_ROUTINES)) {
                ListTag routinesTag = customData.m_128437_(TAG_ROUTINES, 10);
                List<NpcRoutineEntry> loaded = new ArrayList<>();
                for (int i = 0; i < routinesTag.size(); i++) {
                    loaded.add(NpcRoutineEntry.fromNbt(routinesTag.m_128728_(i)));
                }
                routines = loaded;
            }
            // Runs whether or not routines were in the save, so even a save without routines ends
            // up with the fixed home entry.
            ensureFixedHomeRoutine();
            if (customData.m_128441_(TAG_QUESTS)) {
                ListTag questsTag = customData.m_128437_(TAG_QUESTS, 10);
                List<NpcQuestDefinition> loaded = new ArrayList<>();
                for (int i = 0; i < questsTag.size(); i++) {
                    loaded.add(NpcQuestDefinition.fromNbt(questsTag.m_128728_(i)));
                }
                quests = loaded;
            }
            if (customData.m_128441_(TAG_DIALOGUES)) {
                ListTag dialoguesTag = customData.m_128437_(TAG_DIALOGUES, 10);
                List<NpcDialogueEntry> loaded = new ArrayList<>();
                for (int i = 0; i < dialoguesTag.size(); i++) {
                    loaded.add(NpcDialogueEntry.fromNbt(dialoguesTag.m_128728_(i)));
                }
                dialogueEntries = loaded;
            }
            if (customData.m_128441_(TAG_LIKED_GIFTS)) {
                ListTag likedGiftsTag = customData.m_128437_(TAG_LIKED_GIFTS, 8);
                List<String> loaded = new ArrayList<>();
                for (int i = 0; i < likedGiftsTag.size(); i++) {
                    loaded.add(likedGiftsTag.m_128778_(i));
                }
                likedGiftItems = loaded;
            }
            if (customData.m_128441_(TAG_DISLIKED_GIFTS)) {
                ListTag dislikedGiftsTag = customData.m_128437_(TAG_DISLIKED_GIFTS, 8);
                List<String> loaded = new ArrayList<>();
                for (int i = 0; i < dislikedGiftsTag.size(); i++) {
                    loaded.add(dislikedGiftsTag.m_128778_(i));
                }
                dislikedGiftItems = loaded;
            }
            if (customData.m_128441_(TAG_LIKED_GIFT_DELTA)) {
                likedGiftDelta = customData.m_128451_(TAG_LIKED_GIFT_DELTA);
            }
            if (customData.m_128441_(TAG_DISLIKED_GIFT_DELTA)) {
                dislikedGiftDelta = customData.m_128451_(TAG_DISLIKED_GIFT_DELTA);
            }
            if (customData.m_128441_(TAG_PROPERTIES_TAB_ENABLED)) {
                propertiesTabEnabled = customData.m_128471_(TAG_PROPERTIES_TAB_ENABLED);
            }
            propertiesConditions = conditionsFromNbt(customData, TAG_PROPERTIES_CONDITIONS);
            if (customData.m_128441_(TAG_BANKING_TAB_ENABLED)) {
                bankingTabEnabled = customData.m_128471_(TAG_BANKING_TAB_ENABLED);
            }
            bankingConditions = conditionsFromNbt(customData, TAG_BANKING_CONDITIONS);
            if (customData.m_128441_(TAG_WITHDRAW_FEE_PERCENT)) {
                withdrawFeePercent = customData.m_128459_(TAG_WITHDRAW_FEE_PERCENT);
            }
            if (customData.m_128441_(TAG_SHOP_TAB_ENABLED)) {
                shopTabEnabled = customData.m_128471_(TAG_SHOP_TAB_ENABLED);
            }
            shopConditions = conditionsFromNbt(customData, TAG_SHOP_CONDITIONS);
            if (customData.m_128441_(TAG_QUEST_MANAGER_TAB_ENABLED)) {
                questManagerTabEnabled = customData.m_128471_(TAG_QUEST_MANAGER_TAB_ENABLED);
            }
            questManagerConditions = conditionsFromNbt(customData, TAG_QUEST_MANAGER_CONDITIONS);
            if (customData.m_128441_(TAG_INVENTORY_TAB_ENABLED)) {
                inventoryTabEnabled = customData.m_128471_(TAG_INVENTORY_TAB_ENABLED);
            }
            inventoryConditions = conditionsFromNbt(customData, TAG_INVENTORY_CONDITIONS);
            if (customData.m_128441_(TAG_FOLLOW_TAB_ENABLED)) {
                followTabEnabled = customData.m_128471_(TAG_FOLLOW_TAB_ENABLED);
            }
            followConditions = conditionsFromNbt(customData, TAG_FOLLOW_CONDITIONS);
            if (customData.m_128441_(TAG_FOLLOW_PRICE_COPPER)) {
                followPriceCopper = customData.m_128454_(TAG_FOLLOW_PRICE_COPPER);
            }
            if (customData.m_128441_(TAG_FOLLOW_COMBAT_ENABLED)) {
                followCombatEnabled = customData.m_128471_(TAG_FOLLOW_COMBAT_ENABLED);
            }
            // Unlike most flags here, a missing key resets this one to true instead of leaving the
            // current value.
            questsTabEnabled = customData.m_128441_(TAG_QUESTS_TAB_ENABLED)
                    ? customData.m_128471_(TAG_QUESTS_TAB_ENABLED) : true;
            if (customData.m_128441_(TAG_PORTRAIT_IMAGE_ID)) {
                portraitImageId = customData.m_128461_(TAG_PORTRAIT_IMAGE_ID);
            }
            // The combat mode changes only when either the new string key or the legacy boolean is
            // present. Otherwise the current mode is kept.
            if (customData.m_128441_(TAG_COMBAT_MODE) || customData.m_128441_(TAG_COMBAT_ENABLED)) {
                combatMode = parseCombatMode(customData);
            }
            if (customData.m_128441_(TAG_IMMORTAL)) {
                immortal = customData.m_128471_(TAG_IMMORTAL);
            }
            if (customData.m_128441_(TAG_RETALIATE_THRESHOLD)) {
                retaliateHealthThresholdPercent = customData.m_128459_(TAG_RETALIATE_THRESHOLD);
            }
            if (customData.m_128441_(TAG_RETALIATE_FORGET_MINUTES)) {
                retaliateForgetMinutes = customData.m_128451_(TAG_RETALIATE_FORGET_MINUTES);
            }
            // Each per-player map is cleared before loading, so entries not present in the save do
            // not linger from earlier state.
            retaliationExpiry.clear();
            if (customData.m_128441_(TAG_RETALIATION_EXPIRY)) {
                ListTag retaliationTag = customData.m_128437_(TAG_RETALIATION_EXPIRY, 10);
                for (int i = 0; i < retaliationTag.size(); i++) {
                    CompoundTag entryTag = retaliationTag.m_128728_(i);
                    retaliationExpiry.put(entryTag.m_128342_("PlayerId"), entryTag.m_128454_("Expiry"));
                }
            }
            playerQuestProgress.clear();
            if (customData.m_128441_(TAG_QUEST_PROGRESS)) {
                ListTag questProgressTag = customData.m_128437_(TAG_QUEST_PROGRESS, 10);
                for (int i = 0; i < questProgressTag.size(); i++) {
                    CompoundTag progressTag = questProgressTag.m_128728_(i);
                    UUID playerId = progressTag.m_128342_("PlayerId");
                    NpcPlayerQuestProgress progress = NpcPlayerQuestProgress.fromNbt(progressTag);
                    playerQuestProgress.computeIfAbsent(playerId, key -> new HashMap<>())
                            .put(progress.questId(), progress);
                }
            }
            dialogueUsage.clear();
            if (customData.m_128441_(TAG_DIALOGUE_USAGE)) {
                ListTag dialogueUsageTag = customData.m_128437_(TAG_DIALOGUE_USAGE, 10);
                for (int i = 0; i < dialogueUsageTag.size(); i++) {
                    CompoundTag usageTag = dialogueUsageTag.m_128728_(i);
                    UUID playerId = usageTag.m_128342_("PlayerId");
                    String entryId = usageTag.m_128461_("EntryId");
                    dialogueUsage.computeIfAbsent(playerId, key -> new HashMap<>())
                            .put(entryId, NpcDialogueUsage.fromNbt(usageTag));
                }
            }
            if (customData.m_128441_(TAG_SHOP)) {
                ListTag shopTag = customData.m_128437_(TAG_SHOP, 10);
                List<NpcShopProduct> loaded = new ArrayList<>();
                for (int i = 0; i < shopTag.size(); i++) {
                    loaded.add(NpcShopProduct.fromNbt(shopTag.m_128728_(i)));
                }
                shopProducts = loaded;
            }
            if (customData.m_128441_(TAG_BUYBACK)) {
                ListTag buybackTag = customData.m_128437_(TAG_BUYBACK, 10);
                List<NpcShopBuybackOffer> loaded = new ArrayList<>();
                for (int i = 0; i < buybackTag.size(); i++) {
                    loaded.add(NpcShopBuybackOffer.fromNbt(buybackTag.m_128728_(i)));
                }
                buybackOffers = loaded;
            }
            shopStock.clear();
            if (customData.m_128441_(TAG_SHOP_STOCK)) {
                ListTag shopStockTag = customData.m_128437_(TAG_SHOP_STOCK, 10);
                for (int i = 0; i < shopStockTag.size(); i++) {
                    CompoundTag stockTag = shopStockTag.m_128728_(i);
                    shopStock.put(stockTag.m_128461_("ProductId"), NpcShopStockState.fromNbt(stockTag));
                }
            }
            // Empties every slot first, so slots with nothing stored end up empty after the saved
            // stacks are read back in.
            for (int i = 0; i < NPC_STORAGE_SIZE; i++) {
                npcStorage.set(i, ItemStack.f_41583_);
            }
            if (customData.m_128441_(TAG_NPC_STORAGE)) {
                ContainerHelper.m_18980_(customData.m_128469_(TAG_NPC_STORAGE), npcStorage);
            }
            playerRelationships.clear();
            if (customData.m_128441_(TAG_RELATIONSHIPS)) {
                ListTag relationshipsTag = customData.m_128437_(TAG_RELATIONSHIPS, 10);
                for (int i = 0; i < relationshipsTag.size(); i++) {
                    CompoundTag relationshipTag = relationshipsTag.m_128728_(i);
                    UUID playerId = relationshipTag.m_128342_("PlayerId");
                    playerRelationships.put(playerId, NpcPlayerRelationship.fromNbt(relationshipTag));
                }
            }
            relationshipConfig = customData.m_128441_(TAG_RELATIONSHIP_CONFIG)
                    ? NpcRelationshipConfig.fromNbt(customData.m_128469_(TAG_RELATIONSHIP_CONFIG))
                    : NpcRelationshipConfig.DEFAULT;
            // A missing key clears the invite. A present one restores the position through
            // NbtUtils.m_129239_.
            invitedPos = customData.m_128441_(TAG_INVITED_POS)
                    ? NbtUtils.m_129239_(customData.m_128469_(TAG_INVITED_POS))
                    : null;
        }
        // Calls m_21530_ again after loading, the same call the constructor makes.
        m_21530_();
    }
}
