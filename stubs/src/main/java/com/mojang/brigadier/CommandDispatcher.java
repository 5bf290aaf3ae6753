// Stand-in for Mojang brigadier: a plain replacement written from the mod's calls, not that program's code.
package com.mojang.brigadier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class CommandDispatcher<S> {
    private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

    // A command registered again under the same literal replaces the old one.
    public LiteralArgumentBuilder<S> register(LiteralArgumentBuilder<S> command) {
        roots.removeIf(r -> ((LiteralArgumentBuilder<S>) r).getLiteral().equals(command.getLiteral()));
        roots.add(command);
        return command;
    }

    // Parses the input (without a leading slash) token by token down the tree and runs the command it reaches.
    public int execute(String input, S source) throws CommandSyntaxException {
        // Input is split on runs of spaces after the ends are stripped, so doubled spaces pass
        // here, whereas Brigadier reads exactly one space between arguments.
        String[] tokens = input.strip().split(" +");
        Map<String, Object> args = new HashMap<>();
        Command<S> command = match(roots, tokens, 0, source, args);
        return command.run(new CommandContext<>(source, args));
    }

    private Command<S> match(List<ArgumentBuilder<S, ?>> nodes, String[] tokens, int i, S source,
                             Map<String, Object> args) throws CommandSyntaxException {
        CommandSyntaxException error = null;
        for (ArgumentBuilder<S, ?> node : nodes) {
            if (!node.getRequirement().test(source)) continue;
            Object value;
            try {
                value = node.parse(tokens[i]);
            } catch (CommandSyntaxException e) {
                if (error == null || node.getName() != null) error = e;
                continue;
            }
            if (node.getName() != null) args.put(node.getName(), value);
            if (i == tokens.length - 1) {
                if (node.getCommand() != null) return node.getCommand();
                error = new CommandSyntaxException("Unknown or incomplete command");
            } else {
                try {
                    return match(node.getArguments(), tokens, i + 1, source, args);
                } catch (CommandSyntaxException e) {
                    error = e;
                }
            }
            if (node.getName() != null) args.remove(node.getName());
        }
        throw error != null ? error : new CommandSyntaxException("Unknown or incomplete command");
    }
}
