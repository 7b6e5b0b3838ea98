// Stand-in for Brigadier's CommandContext (com.mojang.brigadier.context.CommandContext), written from CobbleThemes' calls.
package com.mojang.brigadier.context;

import java.util.Map;

/** The source a command runs for, the input it was typed as, and the values of its arguments by name. */
public class CommandContext<S> {
    private final S source;
    private final String input;
    private final Map<String, Object> arguments;

    public CommandContext(S source, String input, Map<String, Object> arguments) {
        this.source = source;
        this.input = input;
        this.arguments = arguments;
    }

    public S getSource() {
        return source;
    }

    public String getInput() {
        return input;
    }

    /** The value of the argument [name]. */
    public <V> V getArgument(String name, Class<V> type) {
        Object value = arguments.get(name);
        if (value == null) throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
        return type.cast(value);
    }
}
