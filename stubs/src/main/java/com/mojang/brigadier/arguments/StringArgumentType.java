// Stand-in for Brigadier's StringArgumentType (com.mojang.brigadier.arguments.StringArgumentType), for the host's commands.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;

/** A string argument: one word, or the rest of the input. */
public final class StringArgumentType implements ArgumentType<String> {
    private final boolean greedy;

    private StringArgumentType(boolean greedy) {
        this.greedy = greedy;
    }

    public static StringArgumentType word() {
        return new StringArgumentType(false);
    }

    public static StringArgumentType greedyString() {
        return new StringArgumentType(true);
    }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }

    @Override
    public boolean isGreedy() {
        return greedy;
    }

    @Override
    public String parse(String text) {
        return text;
    }
}
