/*
 * Registers the mod's four blocks under the valvivan namespace with a Forge DeferredRegister, and
 * each supplier builds its block from a BlockBehaviour.Properties chain when the block registry
 * event runs. Other registers read these entries through RegistryObject.get(), so block entities
 * and block items can only be built after this register has filled.
 */
package com.valvivan.mod.registry;

import com.valvivan.mod.block.PlayerMannequinBlock;
import com.valvivan.mod.block.QuestBoardBlock;
import com.valvivan.mod.block.QuestBoardPartBlock;
import com.valvivan.mod.block.RankingBoardBlock;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModBlocks {
    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(ForgeRegistries.BLOCKS, "valvivan");

    /**
     * QUEST_BOARD, QUEST_BOARD_PART and PLAYER_MANNEQUIN repeat the same property chain up to
     * m_60955_, so a change to the shared values has to be made in each entry by hand.
     */
    public static final RegistryObject<Block> QUEST_BOARD = BLOCKS.register("quest_board", () ->
            new QuestBoardBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283825_)
                    .m_60978_(2.0F)
                    .m_60918_(SoundType.f_56736_)
                    .m_60955_()));

    public static final RegistryObject<Block> QUEST_BOARD_PART = BLOCKS.register("quest_board_part", () ->
            new QuestBoardPartBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283825_)
                    .m_60978_(2.0F)
                    .m_60918_(SoundType.f_56736_)
                    .m_60955_()));

    /**
     * Only this entry adds m_60910_ to the chain.
     */
    public static final RegistryObject<Block> PLAYER_MANNEQUIN = BLOCKS.register("player_mannequin", () ->
            new PlayerMannequinBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283825_)
                    .m_60978_(2.0F)
                    .m_60918_(SoundType.f_56736_)
                    .m_60955_()
                    .m_60910_()));

    /**
     * This chain stops after the sound type and has no m_60955_ call, unlike the three blocks
     * above.
     */
    public static final RegistryObject<Block> RANKING_BOARD = BLOCKS.register("ranking_board", () ->
            new RankingBoardBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283825_)
                    .m_60978_(2.0F)
                    .m_60918_(SoundType.f_56736_)));

    private ModBlocks() {
    }
}
