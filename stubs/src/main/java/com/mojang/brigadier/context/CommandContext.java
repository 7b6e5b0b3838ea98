// Stand-in for Brigadier's CommandContext (com.mojang.brigadier.context.CommandContext), written from CobbleThemes' calls.
package com.mojang.brigadier.context;

/** The source a command runs for, and the input it was typed as. */
public class CommandContext<S> {
    private final S source;
    private final String input;

    public CommandContext(S source, String input) {
        this.source = source;
        this.input = input;
    }

    public S getSource() {
        return source;
    }

    public String getInput() {
        return input;
    }
}
