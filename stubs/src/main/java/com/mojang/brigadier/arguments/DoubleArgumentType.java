// Stand-in for Mojang brigadier: a plain replacement written from the mod's calls, not that program's code.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class DoubleArgumentType implements ArgumentType<Double> {
    private DoubleArgumentType() {}

    public static DoubleArgumentType doubleArg() { return new DoubleArgumentType(); }

    public static double getDouble(CommandContext<?> context, String name) { return context.getArgument(name, Double.class); }

    @Override
    public Double parse(String token) throws CommandSyntaxException {
        try {
            // A + sign passes here, whereas Brigadier's number reader accepts only digits, '.' and
            // '-'.
            if (!token.matches("[0-9.+-]+")) throw new NumberFormatException();
            return Double.parseDouble(token);
        } catch (NumberFormatException e) {
            throw new CommandSyntaxException("Invalid double '" + token + "'");
        }
    }
}
