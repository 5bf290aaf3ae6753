// Stand-in for Minecraft 1.20.1: a plain replacement written from the mod's calls, not that program's code.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    private final PlayerAdvancements advancements = new PlayerAdvancements();

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.server = server;
    }

    public MinecraftServer m_20194_() { return server; } // getServer

    public ServerLevel serverLevel() { return (ServerLevel) m_9236_(); }

    public PlayerAdvancements m_8960_() { return advancements; } // getAdvancements

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Progress is kept in the player's tag here; Minecraft writes it to a separate JSON file
        // per player.
        tag.m_128365_("Advancements", advancements.save());
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        advancements.load(tag.m_128469_("Advancements"), server.m_129889_());
    }
}
