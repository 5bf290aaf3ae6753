// Stand-in for Minecraft 1.20.1: a plain replacement written from the mod's calls, not that program's code.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.registries.ForgeRegistries;

// Places its block against the clicked face when that spot is air, firing the place event.
public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Level level = context.m_43725_();
        // Always offsets by the clicked face and needs air; Minecraft also places into a
        // replaceable block itself.
        BlockPos pos = context.m_8083_().m_121945_(context.getClickedFace());
        if (level.m_8055_(pos).m_60734_() != Blocks.AIR) return InteractionResult.FAIL;
        if (level.f_46443_) return InteractionResult.SUCCESS;
        // Default state only: no facing from the player, no second bed or door half.
        level.m_7731_(pos, block.m_49966_(), 3);
        Player player = context.m_43723_();
        if (MinecraftForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(level, pos, block.m_49966_(), player))) {
            level.m_7731_(pos, Blocks.AIR.m_49966_(), 3);
            return InteractionResult.FAIL;
        }
        if (player == null || !player.m_150110_().f_35937_) context.getItemInHand().m_41774_(1);
        return InteractionResult.CONSUME;
    }

    @Override
    public String getDescriptionId() {
        ResourceLocation key = ForgeRegistries.BLOCKS.getKey(block);
        return key == null ? super.getDescriptionId() : "block." + key.getNamespace() + "." + key.getPath();
    }
}
