// Stand-in for Mojang brigadier: a plain replacement written from the mod's calls, not that program's code.
package com.mojang.brigadier.builder;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

// The builders double as the nodes of the command tree.
public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    private final List<ArgumentBuilder<S, ?>> children = new ArrayList<>();
    private Predicate<S> requirement = s -> true;
    private Command<S> command;

    protected abstract T getThis();

    public T then(ArgumentBuilder<S, ?> child) {
        // Literals are tried before arguments.
        if (child instanceof LiteralArgumentBuilder) {
            int i = 0;
            while (i < children.size() && children.get(i) instanceof LiteralArgumentBuilder) i++;
            children.add(i, child);
        } else {
            children.add(child);
        }
        return getThis();
    }

    public T requires(Predicate<S> requirement) {
        this.requirement = requirement;
        return getThis();
    }

    public T executes(Command<S> command) {
        this.command = command;
        return getThis();
    }

    public List<ArgumentBuilder<S, ?>> getArguments() { return children; }
    public Predicate<S> getRequirement() { return requirement; }
    public Command<S> getCommand() { return command; }

    // The argument name a parsed value is stored under, null for a literal.
    public abstract String getName();

    // Parses one token, or throws when it does not fit this node.
    public abstract Object parse(String token) throws CommandSyntaxException;
}
