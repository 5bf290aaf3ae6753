// Stand-in for Minecraft 1.20.1: a plain replacement written from the mod's calls, not that program's code.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

// Parses a player selector: a player name or @s (the source itself); it is resolved when the command runs.
public class EntityArgument implements ArgumentType<EntityArgument.Selector> {
    public record Selector(String text) {}

    private EntityArgument() {}

    public static EntityArgument m_91466_() { return new EntityArgument(); } // player

    public static ServerPlayer m_91474_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException { // getPlayer
        String text = context.getArgument(name, Selector.class).text();
        CommandSourceStack source = context.getSource();
        if (text.equals("@s")) return source.m_81375_();
        ServerPlayer player = source.m_81377_().m_6846_().getPlayerByName(text);
        if (player == null) throw new CommandSyntaxException("No player was found");
        return player;
    }

    @Override
    public Selector parse(String token) throws CommandSyntaxException {
        if (!token.equals("@s") && !token.matches("[A-Za-z0-9_]{1,16}")) throw new CommandSyntaxException("Invalid player name or selector '" + token + "'");
        return new Selector(token);
    }
}
