/*
 * Keeps a category string for a mannequin block and carries claim details to clients. The disk
 * save writes only Category, while the update tag built on the server adds Claimed, HolderProfile,
 * AchievedAt and WorldAge from the HallOfLegends record for that category. m_142466_ reads both
 * shapes of tag, so a tag without those keys leaves the block unclaimed with no profile.
 * setCategory is the one mutator, and on a server level it also pushes a block update so clients
 * receive the new tag.
 */
package com.valvivan.mod.block.entity;

import com.valvivan.mod.hall.HallOfLegends;
import com.valvivan.mod.hall.HallOfLegendsRecord;
import com.valvivan.mod.registry.ModBlockEntities;
import com.mojang.authlib.GameProfile;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Block entity du mannequin : il stocke la catégorie et synchronise vers les
 * clients l'état de réclamation issu du Hall of Legends (profil, date, âge du monde).
 */
public class PlayerMannequinBlockEntity extends BlockEntity {

    /**
     * Only category is persisted by m_183515_; the claim fields below are filled solely from tags
     * read by m_142466_.
     */
    private String category = "";
    private boolean claimed;
    private GameProfile holderProfile;
    private long achievedAtEpochMillis;
    private long worldAgeTicks;

    public PlayerMannequinBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.PLAYER_MANNEQUIN.get(), pos, state);
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
        m_6596_();
        // The block update is sent only on the server side; on a client level the category just
        // changes locally.
        if (f_58857_ instanceof ServerLevel) {
            f_58857_.m_7260_(m_58899_(), m_58900_(), m_58900_(), 3);
        }
    }

    public boolean isClaimed() {
        return claimed;
    }

    public @Nullable GameProfile getHolderProfile() {
        return holderProfile;
    }

    public long getAchievedAtEpochMillis() {
        return achievedAtEpochMillis;
    }

    public long getWorldAgeTicks() {
        return worldAgeTicks;
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128359_("Category", category);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        category = tag.m_128461_("Category");
        claimed = tag.m_128471_("Claimed");
        // HolderProfile, AchievedAt and WorldAge are read only when Claimed is true, matching
        // m_5995_, which writes them only for an existing record.
        if (claimed) {
            holderProfile = NbtUtils.m_129228_(tag.m_128469_("HolderProfile"));
            achievedAtEpochMillis = tag.m_128454_("AchievedAt");
            worldAgeTicks = tag.m_128454_("WorldAge");
        } else {
            holderProfile = null;
        }
    }

    /** Ajoute à la synchro l'enregistrement du Hall of Legends de la catégorie, côté serveur. */
    @Override
    public CompoundTag m_5995_() {
        CompoundTag tag = new CompoundTag();
        m_183515_(tag);
        // Claim data is looked up only on a server level with a non-empty category; for example,
        // an empty category or any client-side call yields Claimed false and no profile keys.
        if (f_58857_ instanceof ServerLevel serverLevel && !category.isEmpty()) {
            HallOfLegendsRecord record = HallOfLegends.get(serverLevel.m_7654_(), category);
            // A category with no record gives Claimed false and no further keys.
            tag.m_128379_("Claimed", record != null);
            if (record != null) {
                CompoundTag profileTag = new CompoundTag();
                NbtUtils.m_129230_(profileTag, record.profile());
                tag.m_128365_("HolderProfile", profileTag);
                tag.m_128356_("AchievedAt", record.achievedAtEpochMillis());
                tag.m_128356_("WorldAge", record.worldAgeTicks());
            }
        } else {
            tag.m_128379_("Claimed", false);
        }
        return tag;
    }

    /**
     * The packet is built from this entity, so its payload is the tag from m_5995_.
     */
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    /** Nom SRG de BlockEntity#getUpdatePacket. */
    @Override
    public Packet m_58483_() {
        return getUpdatePacket();
    }
}
