/*
 * Drives a three-step corner selection per player, stored in StructureSelectionManager under the
 * player's UUID, on the server side only. The first click, or any click in a dimension other than
 * the stored selection's, sets corner 1; the next click sets corner 2; once both exist, each
 * further click sends OpenStructureSaveScreenPacket with both corners to that player. The
 * selection stays in place after sending, so later clicks keep sending the packet until the
 * manager's state changes.
 */
package com.valvivan.mod.item;

import com.valvivan.mod.network.NetworkHandler;
import com.valvivan.mod.network.OpenStructureSaveScreenPacket;
import com.valvivan.mod.structure.StructureSelectionManager;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.PacketDistributor;

public class StructureWandItem extends Item {
    public StructureWandItem(Properties properties) {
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

        BlockPos pos = context.m_8083_();
        ResourceKey<Level> dimension = player.m_9236_().m_46472_();
        Optional<StructureSelectionManager.Selection> current = StructureSelectionManager.get(player.m_20148_());

        // Starting over on a dimension change means corner 2 is only ever set in the dimension
        // where corner 1 was set.
        if (current.isEmpty() || !current.get().dimension().equals(dimension)) {
            StructureSelectionManager.setCorner1(player.m_20148_(), pos, dimension);
            player.m_5661_(Component.m_237110_("valvivan.structure_wand.corner1_set", describe(pos)), true);
            return InteractionResult.CONSUME;
        }

        if (current.get().corner2() == null) {
            StructureSelectionManager.setCorner2(player.m_20148_(), pos, dimension);
            player.m_5661_(Component.m_237110_("valvivan.structure_wand.corner2_set", describe(pos)), true);
            return InteractionResult.CONSUME;
        }

        StructureSelectionManager.Selection selection = current.get();
        NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                new OpenStructureSaveScreenPacket(selection.corner1(), selection.corner2()));
        return InteractionResult.CONSUME;
    }

    /**
     * Joins m_123341_, m_123342_ and m_123343_ with commas; for example 10, 64 and -3 become "10,
     * 64, -3".
     */
    private static String describe(BlockPos pos) {
        return pos.m_123341_() + ", " + pos.m_123342_() + ", " + pos.m_123343_();
    }
}
