/*
 * Declares the mod's block entity types through a Forge DeferredRegister, binding one block entity
 * class to one block from ModBlocks for each type. The suppliers run only when the register, once
 * attached to the mod event bus, fires its registry event, so the blocks they read already exist
 * by then.
 */
package com.valvivan.mod.registry;

import com.valvivan.mod.block.entity.PlayerMannequinBlockEntity;
import com.valvivan.mod.block.entity.QuestBoardPartBlockEntity;
import com.valvivan.mod.block.entity.RankingBoardBlockEntity;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModBlockEntities {
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "valvivan");

    /**
     * The block lookup sits inside the supplier because ModBlocks.QUEST_BOARD_PART.get() has no
     * value before the block registry is filled, so calling it at class load would fail.
     */
    public static final RegistryObject<BlockEntityType<QuestBoardPartBlockEntity>> QUEST_BOARD_PART =
            BLOCK_ENTITIES.register("quest_board_part", () ->
                    BlockEntityType.Builder.m_155273_(QuestBoardPartBlockEntity::new, new Block[]{ModBlocks.QUEST_BOARD_PART.get()})
                            .m_58966_(null));

    public static final RegistryObject<BlockEntityType<PlayerMannequinBlockEntity>> PLAYER_MANNEQUIN =
            BLOCK_ENTITIES.register("player_mannequin", () ->
                    BlockEntityType.Builder.m_155273_(PlayerMannequinBlockEntity::new, new Block[]{ModBlocks.PLAYER_MANNEQUIN.get()})
                            .m_58966_(null));

    public static final RegistryObject<BlockEntityType<RankingBoardBlockEntity>> RANKING_BOARD =
            BLOCK_ENTITIES.register("ranking_board", () ->
                    BlockEntityType.Builder.m_155273_(RankingBoardBlockEntity::new, new Block[]{ModBlocks.RANKING_BOARD.get()})
                            .m_58966_(null));

    /**
     * Private so this holder of static registry fields is never instantiated.
     */
    private ModBlockEntities() {
    }
}
