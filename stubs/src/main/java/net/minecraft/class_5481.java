// Stand-in for Minecraft's OrderedText (net.minecraft.text.OrderedText), written from CobbleThemes' calls.
package net.minecraft;

import java.util.List;

/**
 * Text laid out for drawing: a sequence of runs of characters, each with its full style
 * (the parents' styles already merged in). What the text renderer wraps lines into.
 */
@FunctionalInterface
public interface class_5481 {
    /** Feeds the runs in order; stops early, returning false, when the visitor returns false. */
    boolean accept(Visitor visitor);

    @FunctionalInterface
    interface Visitor {
        boolean visit(String run, class_2583 style);
    }

    /** One run of characters sharing a style. */
    record Run(String text, class_2583 style) {
    }

    static class_5481 of(List<Run> runs) {
        List<Run> copy = List.copyOf(runs);
        return visitor -> {
            for (Run run : copy) {
                if (!visitor.visit(run.text(), run.style())) return false;
            }
            return true;
        };
    }

    /** The runs of [text], in order. */
    static List<Run> runsOf(class_5481 text) {
        List<Run> runs = new java.util.ArrayList<>();
        text.accept((run, style) -> {
            if (!run.isEmpty()) runs.add(new Run(run, style));
            return true;
        });
        return runs;
    }

    /** The plain characters of [text]. */
    static String stringOf(class_5481 text) {
        StringBuilder out = new StringBuilder();
        text.accept((run, style) -> {
            out.append(run);
            return true;
        });
        return out.toString();
    }
}
