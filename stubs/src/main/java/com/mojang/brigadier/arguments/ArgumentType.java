// Stand-in for Brigadier's ArgumentType (com.mojang.brigadier.arguments.ArgumentType), for the host's commands.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** How an argument is read: one word, or (greedy) the rest of the input. */
public interface ArgumentType<T> {
    boolean isGreedy();

    T parse(String text) throws CommandSyntaxException;
}
