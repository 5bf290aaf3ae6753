/*
 * On the client side only, stores the position from m_7494_ of the clicked block in
 * ClientPositionWandCache; the server side takes no action and both sides return SUCCESS.
 */
package com.valvivan.mod.item;

import com.valvivan.mod.client.ClientPositionWandCache;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;

public class PositionWandItem extends Item {
    public PositionWandItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        if (context.m_43725_().f_46443_) {
            BlockPos marked = context.m_8083_().m_7494_();
            // DistExecutor runs the inner runnable only on Dist.CLIENT, so the client cache class
            // is not touched on a dedicated server.
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientPositionWandCache.mark(marked));
        }
        return InteractionResult.SUCCESS;
    }
}
