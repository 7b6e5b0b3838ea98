// Stand-in for Brigadier's CommandDispatcher (com.mojang.brigadier.CommandDispatcher), written from CobbleThemes' calls.
package com.mojang.brigadier;

import java.util.HashMap;
import java.util.Map;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

/** Holds the command tree; runs a typed command (words separated by spaces: literals, or arguments of one word or of the rest) for a source. */
public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    /** Adds the command built by [command] to the tree. */
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public RootCommandNode<S> getRoot() {
        return root;
    }

    /** Runs [input] (without a leading slash) for [source]: follows its words down the tree (a literal first, else an argument), runs the last node's command. */
    public int execute(String input, S source) throws CommandSyntaxException {
        String trimmed = input.trim();
        if (trimmed.isEmpty()) throw new CommandSyntaxException("Unknown or incomplete command", input, 0);
        CommandNode<S> node = root;
        Map<String, Object> arguments = new HashMap<>();
        int cursor = 0;
        for (String word : trimmed.split(" +")) {
            cursor = trimmed.indexOf(word, cursor);
            CommandNode<S> child = node.getChild(word);
            if (!(child instanceof LiteralCommandNode)) {
                child = node.getChildren().stream().filter(c -> c instanceof ArgumentCommandNode).findFirst().orElse(null);
            }
            if (child == null) {
                throw new CommandSyntaxException(node == root ? "Unknown or incomplete command" : "Incorrect argument for command", input, cursor);
            }
            node = child;
            if (child instanceof ArgumentCommandNode<S, ?> argument) {
                boolean greedy = argument.getType().isGreedy();
                arguments.put(argument.getName(), argument.getType().parse(greedy ? trimmed.substring(cursor) : word));
                if (greedy) break;
            }
            cursor += word.length();
        }
        Command<S> command = node.getCommand();
        if (command == null) throw new CommandSyntaxException("Unknown or incomplete command", input, trimmed.length());
        return command.run(new CommandContext<>(source, input, arguments));
    }
}
