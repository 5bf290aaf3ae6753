/*
 * Creates the mod's single SimpleChannel and registers fifty message types on it, each with an
 * encoder, a decoder and a handler. Each registration takes the next value of nextId, so a
 * packet's numeric discriminator is fixed by its position in register(): reordering, inserting or
 * removing a line shifts the ids of everything after it. Client and server both build this channel
 * and must run the same register() sequence, otherwise an id maps to different classes on each
 * side. Other classes send through CHANNEL, as ImportNpcPacket does for its editor refresh.
 */
package com.valvivan.mod.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

/** Registro central dos canais/pacotes de rede existentes entre sessão client e server. */
public final class NetworkHandler {
    /**
     * The client and server version checks both compare the peer's value to this string with
     * equals, so a peer reporting anything other than "1" is incompatible; changing it separates
     * builds with the old value.
     */
    private static final String PROTOCOL_VERSION = "1";
    /**
     * Channel name valvivan:main; the supplier reports the local version, and the two predicates
     * judge the remote version on the client side and on the server side respectively.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("valvivan", "main"),
            () -> PROTOCOL_VERSION,
            PROTOCOL_VERSION::equals,
            PROTOCOL_VERSION::equals);

    /**
     * Discriminator counter; it starts at 0 and holds 50 once register() finishes, one past the
     * last id handed out.
     */
    private static int nextId = 0;

    private NetworkHandler() {}

    /**
     * Each call pairs a class with encode, which writes its fields into the buffer when sending,
     * decode, which rebuilds the record on receipt, and handle, which acts on it; decode has to
     * read fields in the order encode wrote them.
     */
    public static void register() {
        // Gets id 0 because nextId++ yields the old value before incrementing; SkinDataPacket gets
        // 1, OpenNpcEditorPacket 2, and so on down the list.
        CHANNEL.registerMessage(nextId++, RequestSkinPacket.class,
                RequestSkinPacket::encode, RequestSkinPacket::decode, RequestSkinPacket::handle);
        CHANNEL.registerMessage(nextId++, SkinDataPacket.class,
                SkinDataPacket::encode, SkinDataPacket::decode, SkinDataPacket::handle);
        CHANNEL.registerMessage(nextId++, OpenNpcEditorPacket.class,
                OpenNpcEditorPacket::encode, OpenNpcEditorPacket::decode, OpenNpcEditorPacket::handle);
        CHANNEL.registerMessage(nextId++, SaveNpcEditorPacket.class,
                SaveNpcEditorPacket::encode, SaveNpcEditorPacket::decode, SaveNpcEditorPacket::handle);
        // DeleteNpcPacket takes id 4, and the skin list request and reply take 5 and 6.
        CHANNEL.registerMessage(nextId++, DeleteNpcPacket.class,
                DeleteNpcPacket::encode, DeleteNpcPacket::decode, DeleteNpcPacket::handle);
        CHANNEL.registerMessage(nextId++, RequestSkinListPacket.class,
                RequestSkinListPacket::encode, RequestSkinListPacket::decode, RequestSkinListPacket::handle);
        CHANNEL.registerMessage(nextId++, SkinListPacket.class,
                SkinListPacket::encode, SkinListPacket::decode, SkinListPacket::handle);
        CHANNEL.registerMessage(nextId++, OpenNpcPlayerMenuPacket.class,
                OpenNpcPlayerMenuPacket::encode, OpenNpcPlayerMenuPacket::decode, OpenNpcPlayerMenuPacket::handle);
        // InviteNpcHomePacket is discriminator 8; the quest accept and deliver packets follow at 9
        // and 10.
        CHANNEL.registerMessage(nextId++, InviteNpcHomePacket.class,
                InviteNpcHomePacket::encode, InviteNpcHomePacket::decode, InviteNpcHomePacket::handle);
        CHANNEL.registerMessage(nextId++, AcceptQuestPacket.class,
                AcceptQuestPacket::encode, AcceptQuestPacket::decode, AcceptQuestPacket::handle);
        CHANNEL.registerMessage(nextId++, DeliverQuestPacket.class,
                DeliverQuestPacket::encode, DeliverQuestPacket::decode, DeliverQuestPacket::handle);
        // The dialogue request and text pair take 11 and 12, and the shop purchase, sell and
        // update packets 13 to 15.
        CHANNEL.registerMessage(nextId++, RequestDialoguePacket.class,
                RequestDialoguePacket::encode, RequestDialoguePacket::decode, RequestDialoguePacket::handle);
        CHANNEL.registerMessage(nextId++, DialogueTextPacket.class,
                DialogueTextPacket::encode, DialogueTextPacket::decode, DialogueTextPacket::handle);
        CHANNEL.registerMessage(nextId++, PurchaseProductPacket.class,
                PurchaseProductPacket::encode, PurchaseProductPacket::decode, PurchaseProductPacket::handle);
        CHANNEL.registerMessage(nextId++, SellItemPacket.class,
                SellItemPacket::encode, SellItemPacket::decode, SellItemPacket::handle);
        CHANNEL.registerMessage(nextId++, ShopUpdatePacket.class,
                ShopUpdatePacket::encode, ShopUpdatePacket::decode, ShopUpdatePacket::handle);
        // The NPC export and import group takes ids 16 to 19, ending with ImportNpcPacket at 19.
        CHANNEL.registerMessage(nextId++, ExportNpcPacket.class,
                ExportNpcPacket::encode, ExportNpcPacket::decode, ExportNpcPacket::handle);
        CHANNEL.registerMessage(nextId++, RequestNpcImportListPacket.class,
                RequestNpcImportListPacket::encode, RequestNpcImportListPacket::decode, RequestNpcImportListPacket::handle);
        CHANNEL.registerMessage(nextId++, NpcImportListPacket.class,
                NpcImportListPacket::encode, NpcImportListPacket::decode, NpcImportListPacket::handle);
        // ImportNpcPacket's handler replies on this same CHANNEL with OpenNpcEditorPacket, which
        // goes out under id 2.
        CHANNEL.registerMessage(nextId++, ImportNpcPacket.class,
                ImportNpcPacket::encode, ImportNpcPacket::decode, ImportNpcPacket::handle);
        // The three structure selection packets take ids 20 to 22.
        CHANNEL.registerMessage(nextId++, OpenStructureSaveScreenPacket.class,
                OpenStructureSaveScreenPacket::encode, OpenStructureSaveScreenPacket::decode, OpenStructureSaveScreenPacket::handle);
        CHANNEL.registerMessage(nextId++, SaveStructureSelectionPacket.class,
                SaveStructureSelectionPacket::encode, SaveStructureSelectionPacket::decode, SaveStructureSelectionPacket::handle);
        CHANNEL.registerMessage(nextId++, ClearStructureSelectionPacket.class,
                ClearStructureSelectionPacket::encode, ClearStructureSelectionPacket::decode, ClearStructureSelectionPacket::handle);
        // Property tax, property update, deposit, withdraw and bank update take ids 23 to 27.
        CHANNEL.registerMessage(nextId++, PayPropertyTaxPacket.class,
                PayPropertyTaxPacket::encode, PayPropertyTaxPacket::decode, PayPropertyTaxPacket::handle);
        CHANNEL.registerMessage(nextId++, PropertyUpdatePacket.class,
                PropertyUpdatePacket::encode, PropertyUpdatePacket::decode, PropertyUpdatePacket::handle);
        CHANNEL.registerMessage(nextId++, DepositCoinsPacket.class,
                DepositCoinsPacket::encode, DepositCoinsPacket::decode, DepositCoinsPacket::handle);
        CHANNEL.registerMessage(nextId++, WithdrawCoinsPacket.class,
                WithdrawCoinsPacket::encode, WithdrawCoinsPacket::decode, WithdrawCoinsPacket::handle);
        CHANNEL.registerMessage(nextId++, BankUpdatePacket.class,
                BankUpdatePacket::encode, BankUpdatePacket::decode, BankUpdatePacket::handle);
        // SyncRouteGraphPacket is 28; the quest manager and quest board pairs follow at 29 to 32.
        CHANNEL.registerMessage(nextId++, SyncRouteGraphPacket.class,
                SyncRouteGraphPacket::encode, SyncRouteGraphPacket::decode, SyncRouteGraphPacket::handle);
        CHANNEL.registerMessage(nextId++, RequestQuestManagerTabPacket.class,
                RequestQuestManagerTabPacket::encode, RequestQuestManagerTabPacket::decode, RequestQuestManagerTabPacket::handle);
        CHANNEL.registerMessage(nextId++, OpenQuestManagerTabPacket.class,
                OpenQuestManagerTabPacket::encode, OpenQuestManagerTabPacket::decode, OpenQuestManagerTabPacket::handle);
        CHANNEL.registerMessage(nextId++, RequestQuestBoardPacket.class,
                RequestQuestBoardPacket::encode, RequestQuestBoardPacket::decode, RequestQuestBoardPacket::handle);
        CHANNEL.registerMessage(nextId++, OpenQuestBoardPacket.class,
                OpenQuestBoardPacket::encode, OpenQuestBoardPacket::decode, OpenQuestBoardPacket::handle);
        // The NPC inventory and follow packets take 33 to 35, then AbandonPropertyPacket 36 and
        // the ranking visibility pair 37 and 38.
        CHANNEL.registerMessage(nextId++, RequestNpcInventoryPacket.class,
                RequestNpcInventoryPacket::encode, RequestNpcInventoryPacket::decode, RequestNpcInventoryPacket::handle);
        CHANNEL.registerMessage(nextId++, RequestNpcFollowPacket.class,
                RequestNpcFollowPacket::encode, RequestNpcFollowPacket::decode, RequestNpcFollowPacket::handle);
        CHANNEL.registerMessage(nextId++, FollowUpdatePacket.class,
                FollowUpdatePacket::encode, FollowUpdatePacket::decode, FollowUpdatePacket::handle);
        CHANNEL.registerMessage(nextId++, AbandonPropertyPacket.class,
                AbandonPropertyPacket::encode, AbandonPropertyPacket::decode, AbandonPropertyPacket::handle);
        CHANNEL.registerMessage(nextId++, OpenRankingVisibilityPacket.class,
                OpenRankingVisibilityPacket::encode, OpenRankingVisibilityPacket::decode, OpenRankingVisibilityPacket::handle);
        CHANNEL.registerMessage(nextId++, SetRankingVisibilityPacket.class,
                SetRankingVisibilityPacket::encode, SetRankingVisibilityPacket::decode, SetRankingVisibilityPacket::handle);
        // OpenHallOfLegendsAdminPacket is id 39; its handler opens a screen only when running on
        // the client.
        CHANNEL.registerMessage(nextId++, OpenHallOfLegendsAdminPacket.class,
                OpenHallOfLegendsAdminPacket::encode, OpenHallOfLegendsAdminPacket::decode, OpenHallOfLegendsAdminPacket::handle);
        CHANNEL.registerMessage(nextId++, AssignHallOfLegendsWinnerPacket.class,
                AssignHallOfLegendsWinnerPacket::encode, AssignHallOfLegendsWinnerPacket::decode, AssignHallOfLegendsWinnerPacket::handle);
        // The mannequin info and category editor openers take ids 41 and 42, and
        // SetMannequinCategoryPacket 43.
        CHANNEL.registerMessage(nextId++, OpenMannequinInfoPacket.class,
                OpenMannequinInfoPacket::encode, OpenMannequinInfoPacket::decode, OpenMannequinInfoPacket::handle);
        CHANNEL.registerMessage(nextId++, OpenMannequinCategoryEditorPacket.class,
                OpenMannequinCategoryEditorPacket::encode, OpenMannequinCategoryEditorPacket::decode, OpenMannequinCategoryEditorPacket::handle);
        CHANNEL.registerMessage(nextId++, SetMannequinCategoryPacket.class,
                SetMannequinCategoryPacket::encode, SetMannequinCategoryPacket::decode, SetMannequinCategoryPacket::handle);
        CHANNEL.registerMessage(nextId++, SetHallOfLegendsAchievementPacket.class,
                SetHallOfLegendsAchievementPacket::encode, SetHallOfLegendsAchievementPacket::decode, SetHallOfLegendsAchievementPacket::handle);
        CHANNEL.registerMessage(nextId++, AssignHallOfLegendsRankingLeaderPacket.class,
                AssignHallOfLegendsRankingLeaderPacket::encode, AssignHallOfLegendsRankingLeaderPacket::decode, AssignHallOfLegendsRankingLeaderPacket::handle);
        CHANNEL.registerMessage(nextId++, RemoveHallOfLegendsCategoryPacket.class,
                RemoveHallOfLegendsCategoryPacket::encode, RemoveHallOfLegendsCategoryPacket::decode, RemoveHallOfLegendsCategoryPacket::handle);
        CHANNEL.registerMessage(nextId++, OpenRankingBoardPacket.class,
                OpenRankingBoardPacket::encode, OpenRankingBoardPacket::decode, OpenRankingBoardPacket::handle);
        CHANNEL.registerMessage(nextId++, OpenRankingBoardConfigPacket.class,
                OpenRankingBoardConfigPacket::encode, OpenRankingBoardConfigPacket::decode, OpenRankingBoardConfigPacket::handle);
        // Last registration, id 49; a packet appended after it would get 50 and leave every
        // existing id unchanged, the one position where adding a packet shifts nothing.
        CHANNEL.registerMessage(nextId++, SetRankingBoardConfigPacket.class,
                SetRankingBoardConfigPacket::encode, SetRankingBoardConfigPacket::decode, SetRankingBoardConfigPacket::handle);
    }
}
