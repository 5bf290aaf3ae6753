// Stand-in for Minecraft 1.20.1: a plain replacement written from the mod's calls, not that program's code.
package net.minecraft.commands;

import java.util.function.Supplier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

// Who runs a command: an entity (null for the server console), with which permission level.
public class CommandSourceStack {
    private final Entity entity;
    private final MinecraftServer server;
    private final int permissionLevel;

    public CommandSourceStack(Entity entity, MinecraftServer server, int permissionLevel) {
        this.entity = entity;
        this.server = server;
        this.permissionLevel = permissionLevel;
    }

    public CommandSourceStack m_81325_(int level) { return new CommandSourceStack(entity, server, level); } // withPermission

    public CommandSourceStack m_81329_(Entity entity) { return new CommandSourceStack(entity, server, permissionLevel); } // withEntity

    // No command the mod runs reads the source's position or level, so the stand-in keeps neither.
    public CommandSourceStack m_81348_(Vec3 pos) { return this; } // withPosition

    public CommandSourceStack m_81327_(ServerLevel level) { return this; } // withLevel

    public boolean m_6761_(int level) { return permissionLevel >= level; } // hasPermission

    public MinecraftServer m_81377_() { return server; } // getServer

    public ServerPlayer m_81375_() throws CommandSyntaxException { // getPlayerOrException
        if (!(entity instanceof ServerPlayer player)) throw new CommandSyntaxException("A player is required to run this command here");
        return player;
    }

    public void m_288197_(Supplier<Component> message, boolean broadcastToOps) { tell(message.get()); } // sendSuccess

    public void m_81352_(Component message) { tell(message); } // sendFailure

    // A player reads it in chat, the console on standard output; other entities have nowhere to show it.
    private void tell(Component message) {
        if (entity instanceof ServerPlayer player) player.m_213846_(message);
        else if (entity == null) System.out.println(message.getString());
    }
}
