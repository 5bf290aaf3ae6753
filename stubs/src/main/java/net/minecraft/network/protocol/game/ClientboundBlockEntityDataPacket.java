// Stand-in for Minecraft 1.20.1: a plain replacement written from the mod's calls, not that program's code.
package net.minecraft.network.protocol.game;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.block.entity.BlockEntity;

// The block entity's update tag, for the client copy of the block entity at pos.
public class ClientboundBlockEntityDataPacket implements Packet<Object> {

    private ClientboundBlockEntityDataPacket(BlockPos pos, CompoundTag tag) { }

    public static ClientboundBlockEntityDataPacket m_195640_(BlockEntity be) { // create
        return new ClientboundBlockEntityDataPacket(be.m_58899_(), be.m_5995_());
    }
}
