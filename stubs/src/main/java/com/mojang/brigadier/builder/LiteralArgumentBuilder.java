// Stand-in for Mojang brigadier: a plain replacement written from the mod's calls, not that program's code.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class LiteralArgumentBuilder<S> extends ArgumentBuilder<S, LiteralArgumentBuilder<S>> {
    private final String literal;

    protected LiteralArgumentBuilder(String literal) { this.literal = literal; }

    public static <S> LiteralArgumentBuilder<S> literal(String name) { return new LiteralArgumentBuilder<>(name); }

    public String getLiteral() { return literal; }

    @Override
    protected LiteralArgumentBuilder<S> getThis() { return this; }

    @Override
    public String getName() { return null; }

    @Override
    public Object parse(String token) throws CommandSyntaxException {
        if (!literal.equals(token)) throw new CommandSyntaxException("Unknown or incomplete command");
        return token;
    }
}
