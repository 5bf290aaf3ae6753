// Stand-in for Minecraft 1.20.1: a plain replacement written from the mod's calls, not that program's code.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * Only the scoreboard, weather and tag commands are registered here, unlike Minecraft, which
 * registers every vanilla command.
 */
public class Commands {
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    // The vanilla scoreboard command, in the two forms a player needs to give a score (routine conditions read it).
    public Commands() {
        // Objectives add takes only the dummy criterion and players set only one plain-word
        // target, where Minecraft accepts any criterion and score-holder selectors.
        dispatcher.register(m_82127_("scoreboard").requires(s -> s.m_6761_(2))
                .then(m_82127_("objectives").then(m_82127_("add").then(m_82129_("objective", StringArgumentType.word())
                        .then(m_82127_("dummy").executes(c -> {
                            String name = StringArgumentType.getString(c, "objective");
                            c.getSource().m_81377_().getScoreboard().addObjective(name);
                            c.getSource().m_288197_(() -> Component.m_237113_("Created new objective [" + name + "]"), true);
                            return 1;
                        })))))
                .then(m_82127_("players").then(m_82127_("set").then(m_82129_("target", StringArgumentType.word())
                        .then(m_82129_("objective", StringArgumentType.word()).then(m_82129_("score", IntegerArgumentType.integer(Integer.MIN_VALUE))
                                .executes(c -> {
                                    String target = StringArgumentType.getString(c, "target"), name = StringArgumentType.getString(c, "objective");
                                    int score = IntegerArgumentType.getInteger(c, "score");
                                    var board = c.getSource().m_81377_().getScoreboard();
                                    if (board.m_83477_(name) == null) {
                                        c.getSource().m_81352_(Component.m_237113_("Unknown scoreboard objective '" + name + "'"));
                                        return 0;
                                    }
                                    board.m_83471_(target, board.m_83477_(name)).setScore(score);
                                    c.getSource().m_288197_(() -> Component.m_237113_("Set [" + name + "] for " + target + " to " + score), true);
                                    return score;
                                })))))));
        // The vanilla weather command: the overworld's sky (the other dimensions have none) clears, rains or storms.
        dispatcher.register(m_82127_("weather").requires(s -> s.m_6761_(2))
                .then(m_82127_("clear").executes(c -> weather(c, false, false, "clear")))
                .then(m_82127_("rain").executes(c -> weather(c, true, false, "rain")))
                .then(m_82127_("thunder").executes(c -> weather(c, true, true, "rain & thunder"))));
        // The vanilla tag command: adds a tag to the player or removes it (conditions read the player's tags).
        dispatcher.register(m_82127_("tag").requires(s -> s.m_6761_(2))
                .then(m_82129_("targets", EntityArgument.m_91466_())
                        .then(m_82127_("add").then(m_82129_("name", StringArgumentType.word()).executes(c -> tag(c, true))))
                        .then(m_82127_("remove").then(m_82129_("name", StringArgumentType.word()).executes(c -> tag(c, false))))));
    }

    /**
     * No duration can be given, unlike Minecraft's weather command, which takes an optional one.
     */
    private static int weather(CommandContext<CommandSourceStack> c, boolean rain, boolean thunder, String name) {
        c.getSource().m_81377_().m_129783_().setWeather(rain, thunder);
        c.getSource().m_288197_(() -> Component.m_237113_("Set the weather to " + name), true);
        return 1;
    }

    /**
     * Only one player can be targeted, unlike Minecraft's tag command, which takes any entities.
     */
    private static int tag(CommandContext<CommandSourceStack> c, boolean add) throws CommandSyntaxException {
        ServerPlayer player = EntityArgument.m_91474_(c, "targets");
        String name = StringArgumentType.getString(c, "name");
        if (add ? !player.m_19880_().add(name) : !player.m_19880_().remove(name)) {
            c.getSource().m_81352_(Component.m_237113_("Nothing changed. " + player.m_6302_() + (add ? " already has" : " doesn't have") + " that tag"));
            return 0;
        }
        c.getSource().m_288197_(() -> Component.m_237113_((add ? "Added tag '" + name + "' to " : "Removed tag '" + name + "' from ") + player.m_6302_()), true);
        return 1;
    }

    public static LiteralArgumentBuilder<CommandSourceStack> m_82127_(String name) { // literal
        return LiteralArgumentBuilder.literal(name);
    }

    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> m_82129_(String name, ArgumentType<T> type) { // argument
        return RequiredArgumentBuilder.argument(name, type);
    }

    public CommandDispatcher<CommandSourceStack> getDispatcher() { return dispatcher; }

    // performPrefixedCommand: runs a typed command line; a syntax error goes back to the source as a failure and gives 0.
    public int m_230957_(CommandSourceStack source, String line) {
        try {
            return dispatcher.execute(line.startsWith("/") ? line.substring(1) : line, source);
        } catch (CommandSyntaxException e) {
            source.m_81352_(Component.m_237113_(e.getMessage()));
            return 0;
        }
    }
}
