// Stand-in for Minecraft 1.20.1: a plain replacement written from the mod's calls, not that program's code.
package net.minecraft.nbt;

import com.mojang.authlib.GameProfile;
import net.minecraft.core.BlockPos;

public final class NbtUtils {
    public static CompoundTag m_129224_(BlockPos pos) { // writeBlockPos
        CompoundTag t = new CompoundTag();
        t.m_128405_("X", pos.m_123341_());
        t.m_128405_("Y", pos.m_123342_());
        t.m_128405_("Z", pos.m_123343_());
        return t;
    }

    public static BlockPos m_129239_(CompoundTag t) { // readBlockPos
        return new BlockPos(t.m_128451_("X"), t.m_128451_("Y"), t.m_128451_("Z"));
    }

    public static CompoundTag m_129230_(CompoundTag t, GameProfile profile) { // writeGameProfile
        if (profile.getName() != null && !profile.getName().isEmpty()) t.m_128359_("Name", profile.getName());
        if (profile.getId() != null) t.m_128362_("Id", profile.getId());
        return t;
    }

    public static GameProfile m_129228_(CompoundTag t) { // readGameProfile, null when it names nobody
        String name = t.m_128441_("Name") ? t.m_128461_("Name") : null;
        java.util.UUID id = t.m_128403_("Id") ? t.m_128342_("Id") : null;
        return name == null && id == null ? null : new GameProfile(id, name);
    }
}
