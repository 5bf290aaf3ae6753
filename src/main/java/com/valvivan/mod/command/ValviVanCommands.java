/*
 * Builds the /valvivan admin command tree when Forge fires RegisterCommandsEvent, with stats, hall
 * and rankings branches under one permission check. Each leaf handler reads its arguments from the
 * CommandContext, calls the static PlayerStats, RankingManager, HallOfLegends or
 * RankingVisibilityConfig helpers, and reports through the command source. The hall set and
 * snapshot handlers get a future from HallOfLegends.register and report its boolean outcome later
 * through thenAcceptAsync, with the server as executor, so they return before that outcome is
 * known. The hall and rankings screens are opened by sending a packet over NetworkHandler.CHANNEL
 * to the calling player only.
 */
package com.valvivan.mod.command;

import com.valvivan.mod.hall.HallOfLegends;
import com.valvivan.mod.hall.HallOfLegendsAchievementData;
import com.valvivan.mod.hall.HallOfLegendsRecord;
import com.valvivan.mod.network.NetworkHandler;
import com.valvivan.mod.network.OpenHallOfLegendsAdminPacket;
import com.valvivan.mod.network.OpenRankingVisibilityPacket;
import com.valvivan.mod.ranking.RankingManager;
import com.valvivan.mod.ranking.RankingVisibilityConfig;
import com.valvivan.mod.stats.PlayerStats;
import com.valvivan.mod.stats.StatKeys;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.time.Instant;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

/**
 * Registers the /valvivan admin tree. The requires check on the root applies to every
 * subcommand below it.
 */
@Mod.EventBusSubscriber(modid = "valvivan")
public final class ValviVanCommands {

    private ValviVanCommands() {
    }

    /**
     * The method is static so the EventBusSubscriber class receives the event. The whole tree is
     * registered in one call, with rankings as a leaf that executes directly.
     */
    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        event.getDispatcher().register(
                Commands.m_82127_("valvivan")
                        .requires(source -> source.m_6761_(2))
                        .then(statsCommand())
                        .then(hallCommand())
                        .then(Commands.m_82127_("rankings")
                                .executes(ctx -> openRankingVisibility(ctx))));
    }

    /**
     * A bare hall opens the admin screen, while set, get, snapshot and remove execute only once
     * their final argument is given. Each category is a StringArgumentType.word, so it is one
     * token without spaces.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> hallCommand() {
        return Commands.m_82127_("hall")
                .executes(ctx -> openHallOfLegendsAdmin(ctx))
                .then(Commands.m_82127_("set")
                        .then(Commands.m_82129_("category", StringArgumentType.word())
                                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                        .executes(ctx -> hallSet(ctx)))))
                .then(Commands.m_82127_("get")
                        .then(Commands.m_82129_("category", StringArgumentType.word())
                                .executes(ctx -> hallGet(ctx))))
                .then(Commands.m_82127_("snapshot")
                        .then(Commands.m_82129_("category", StringArgumentType.word())
                                .then(Commands.m_82129_("stat", StringArgumentType.word())
                                        .executes(ctx -> hallSnapshot(ctx)))))
                .then(Commands.m_82127_("remove")
                        .then(Commands.m_82129_("category", StringArgumentType.word())
                                .executes(ctx -> hallRemove(ctx))));
    }

    /**
     * Reports removal and returns 1 whatever HallOfLegends.remove found, so removing a category
     * that had no record still prints the success line.
     */
    private static int hallRemove(CommandContext<CommandSourceStack> ctx) {
        String category = StringArgumentType.getString(ctx, "category");
        HallOfLegends.remove(ctx.getSource().m_81377_(), category);
        ctx.getSource().m_288197_(() -> Component.m_237113_("Category '" + category + "' removed."), true);
        return 1;
    }

    /**
     * Claims a category for whoever currently leads the given stat by asking getTop for one entry.
     * An empty list means the stat has no ranking data and returns 0, and the returned 1 only
     * means the registration was started.
     */
    private static int hallSnapshot(CommandContext<CommandSourceStack> ctx) {
        String category = StringArgumentType.getString(ctx, "category");
        String stat = StringArgumentType.getString(ctx, "stat");
        MinecraftServer server = ctx.getSource().m_81377_();
        CommandSourceStack source = ctx.getSource();
        List<RankingManager.RankingEntry> top = RankingManager.getTop(server, stat, 1);
        if (top.isEmpty()) {
            source.m_81352_(Component.m_237113_("No ranking data for '" + stat + "'."));
            return 0;
        }
        // Index 0 exists because the empty case already returned.
        RankingManager.RankingEntry leader = top.get(0);
        // source and leader are captured for the callback, which runs later through the server
        // executor; an ok of false is reported as an already claimed category.
        HallOfLegends.register(server, category, leader.playerId(), leader.cachedName())
                .thenAcceptAsync(ok -> {
                    if (ok) {
                        source.m_288197_(() -> Component.m_237113_(
                                leader.cachedName() + " (current leader in '" + stat + "') registered for category '" + category + "'."),
                                true);
                    } else {
                        source.m_81352_(Component.m_237113_("Category '" + category + "' is already claimed."));
                    }
                }, server);
        return 1;
    }

    /**
     * Same asynchronous flow as hallSnapshot but for a named player. A selector that does not
     * resolve makes the argument lookup throw CommandSyntaxException before register is ever
     * called.
     */
    private static int hallSet(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        String category = StringArgumentType.getString(ctx, "category");
        ServerPlayer target = EntityArgument.m_91474_(ctx, "player");
        MinecraftServer server = ctx.getSource().m_81377_();
        CommandSourceStack source = ctx.getSource();
        HallOfLegends.register(server, category, target).thenAcceptAsync(ok -> {
            if (ok) {
                source.m_288197_(() -> Component.m_237113_(
                        target.m_36316_().getName() + " registered for category '" + category + "'."), true);
            } else {
                source.m_81352_(Component.m_237113_("Category '" + category + "' is already claimed."));
            }
        }, server);
        return 1;
    }

    /**
     * The lookup is synchronous, and a null record prints a plain message and returns 0. Otherwise
     * the line shows the holder name, the achievement time as Instant's ISO-8601 text in UTC, and
     * the world age in ticks.
     */
    private static int hallGet(CommandContext<CommandSourceStack> ctx) {
        String category = StringArgumentType.getString(ctx, "category");
        HallOfLegendsRecord rec = HallOfLegends.get(ctx.getSource().m_81377_(), category);
        if (rec == null) {
            ctx.getSource().m_288197_(() -> Component.m_237113_("No record for category '" + category + "'."), false);
            return 0;
        }
        ctx.getSource().m_288197_(() -> Component.m_237113_(
                category + " -> " + rec.profile().getName()
                        + " (achieved " + Instant.ofEpochMilli(rec.achievedAtEpochMillis())
                        + ", world age " + rec.worldAgeTicks() + " ticks)"), false);
        return 1;
    }

    /**
     * Needs a player source, since the packet is addressed to that player through
     * PacketDistributor.PLAYER. It carries the current holders and the stored achievements read
     * from HallOfLegendsAchievementData.
     */
    private static int openHallOfLegendsAdmin(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                new OpenHallOfLegendsAdminPacket(
                        HallOfLegends.snapshotHolders(player.m_20194_()),
                        HallOfLegendsAchievementData.get(player.m_20194_().m_129783_()).achievements()));
        return 1;
    }

    /**
     * Like openHallOfLegendsAdmin, this sends one packet to the caller, here holding
     * RankingVisibilityConfig.snapshotAllKeys for the server.
     */
    private static int openRankingVisibility(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                new OpenRankingVisibilityPacket(RankingVisibilityConfig.snapshotAllKeys(player.m_20194_())));
        return 1;
    }

    /**
     * set takes any double, get takes only player and key, and top requires a count of at least 1,
     * so a count of 0 is rejected by the parser before topStat runs.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> statsCommand() {
        return Commands.m_82127_("stats")
                .then(Commands.m_82127_("set")
                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                .then(Commands.m_82129_("key", StringArgumentType.word())
                                        .then(Commands.m_82129_("value", DoubleArgumentType.doubleArg())
                                                .executes(ValviVanCommands::setStat)))))
                .then(Commands.m_82127_("get")
                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                .then(Commands.m_82129_("key", StringArgumentType.word())
                                        .executes(ValviVanCommands::getStat))))
                .then(Commands.m_82127_("top")
                        .then(Commands.m_82129_("key", StringArgumentType.word())
                                .then(Commands.m_82129_("count", IntegerArgumentType.integer(1))
                                        .executes(ValviVanCommands::topStat))));
    }

    /**
     * Keys in StatKeys.ALL_DOUBLE_KEYS are stored as doubles, and every other key is cast to int,
     * which truncates toward zero: 2.9 stores 2 and -2.9 stores -2. The feedback still shows the
     * requested value, so that case prints 2.9.
     */
    private static int setStat(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer target = EntityArgument.m_91474_(ctx, "player");
        String key = StringArgumentType.getString(ctx, "key");
        double value = DoubleArgumentType.getDouble(ctx, "value");
        if (StatKeys.ALL_DOUBLE_KEYS.contains(key)) {
            PlayerStats.setDouble(target, key, value);
        } else {
            PlayerStats.set(target, key, (int) value);
        }
        String rendered = formatValue(value);
        ctx.getSource().m_288197_(() -> Component.m_237113_(
                key + "=" + rendered + " (" + target.m_36316_().getName() + ")"), true);
        // The command result is also truncated: 0.5 returns 0, and values beyond the int range
        // saturate at Integer.MAX_VALUE or Integer.MIN_VALUE.
        return (int) value;
    }

    /**
     * Reads from the double or int store by the same key test as setStat. An int result is widened
     * to double so formatValue prints it without a fraction, for example 7 as 7.
     */
    private static int getStat(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer target = EntityArgument.m_91474_(ctx, "player");
        String key = StringArgumentType.getString(ctx, "key");
        double value = StatKeys.ALL_DOUBLE_KEYS.contains(key)
                ? PlayerStats.getDouble(target, key)
                : PlayerStats.get(target, key);
        String rendered = formatValue(value);
        ctx.getSource().m_288197_(() -> Component.m_237113_(
                target.m_36316_().getName() + " " + key + "=" + rendered), false);
        return (int) value;
    }

    /**
     * Prints one line per returned entry and returns the number printed, so a list of 3 returns 3
     * whatever count was. An empty list prints a notice and returns 0.
     */
    private static int topStat(CommandContext<CommandSourceStack> ctx) {
        String key = StringArgumentType.getString(ctx, "key");
        int count = IntegerArgumentType.getInteger(ctx, "count");
        List<RankingManager.RankingEntry> top = RankingManager.getTop(ctx.getSource().m_81377_(), key, count);
        if (top.isEmpty()) {
            ctx.getSource().m_288197_(() -> Component.m_237113_("No entries for " + key), false);
            return 0;
        }
        for (int i = 0; i < top.size(); i++) {
            RankingManager.RankingEntry entry = top.get(i);
            // An effectively final copy of the 1-based place is needed because the lambda cannot
            // capture the changing i.
            int place = i + 1;
            ctx.getSource().m_288197_(() -> Component.m_237113_(
                    place + ". " + entry.cachedName() + " - " + formatValue(entry.value())), false);
        }
        return top.size();
    }

    /**
     * Prints whole values without a decimal part through a long cast, so 5.0 gives 5 and 2.5 gives
     * 2.5. NaN fails the equality test and prints as NaN.
     */
    private static String formatValue(double value) {
        return value == Math.floor(value) ? String.valueOf((long) value) : String.valueOf(value);
    }
}
