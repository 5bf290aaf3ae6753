package com.valvivan.mod.item;

import com.valvivan.mod.data.PlayerHomeStorage;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;

/**
 * Using the map on a block marks the player's home there (in this dimension), the place an NPC
 * invited home walks to.
 */
public class HomeMapItem extends Item {
    public HomeMapItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        if (context.m_43725_().f_46443_) {
            return InteractionResult.SUCCESS;
        }
        if (!(context.m_43723_() instanceof ServerPlayer player)) {
            return InteractionResult.PASS;
        }
        // One block above the clicked block, like the position wand, so the NPC stands on it.
        BlockPos home = context.m_8083_().m_7494_();
        PlayerHomeStorage.setHome(player, home, player.m_9236_().m_46472_());
        player.m_5661_(Component.m_237110_("valvivan.home_map.home_set",
                home.m_123341_() + ", " + home.m_123342_() + ", " + home.m_123343_()), true);
        return InteractionResult.CONSUME;
    }
}
