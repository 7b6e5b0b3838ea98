// Stand-in for Minecraft's TextRenderer (net.minecraft.client.font.TextRenderer), written from CobbleThemes' calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/**
 * Measures, trims and wraps text in a fixed-width font: every character is {@link #CHAR_WIDTH}
 * pixels wide and a line {@link #field_2000} pixels high. Drawing is {@link class_332}'s.
 */
public class class_327 {
    public static final int CHAR_WIDTH = 6;

    /** fontHeight. */
    public final int field_2000 = 9;

    public class_327() {
    }

    /** getWidth(String). */
    public int method_1727(String text) {
        // Every character counts 6 pixels here, while the game's renderer measures each glyph by
        // the font's own widths.
        return text == null ? 0 : text.length() * CHAR_WIDTH;
    }

    /** getWidth(Text). */
    public int method_27525(class_2561 text) {
        return getWidth(text.asOrderedText());
    }

    /** getWidth(OrderedText). */
    public int getWidth(class_5481 text) {
        return method_1727(class_5481.stringOf(text));
    }

    /** trimToWidth(String, int): the longest start of [text] at most [width] wide. */
    public String method_27523(String text, int width) {
        int fit = charsIn(width);
        return text.length() <= fit ? text : text.substring(0, fit);
    }

    /** trimToWidth(Text, int): the longest start of [text], styles kept, at most [width] wide. */
    public class_2561 method_1714(class_2561 text, int width) {
        int room = charsIn(width);
        List<class_5481.Run> kept = new ArrayList<>();
        for (class_5481.Run run : class_5481.runsOf(text.asOrderedText())) {
            if (room <= 0) break;
            String part = run.text().length() <= room ? run.text() : run.text().substring(0, room);
            kept.add(new class_5481.Run(part, run.style()));
            room -= part.length();
        }
        class_5250 out = class_2561.method_43473();
        for (class_5481.Run run : kept) out.method_10852(class_2561.method_43470(run.text()).setStyle(run.style()));
        return out;
    }

    /**
     * wrapLines: breaks [text] into lines at most [width] wide, at a line feed, else at the last
     * space that fits (the space dropped), else inside a word too long for a line.
     */
    public List<class_5481> method_1728(class_2561 text, int width) {
        int max = Math.max(1, charsIn(width));
        List<class_5481> lines = new ArrayList<>();
        // the characters with their styles
        StringBuilder chars = new StringBuilder();
        List<class_2583> styles = new ArrayList<>();
        for (class_5481.Run run : class_5481.runsOf(text.asOrderedText())) {
            for (int i = 0; i < run.text().length(); i++) {
                chars.append(run.text().charAt(i));
                styles.add(run.style());
            }
        }
        int start = 0;
        int n = chars.length();
        while (true) {
            int newline = chars.indexOf("\n", start);
            int paragraphEnd = newline < 0 ? n : newline;
            int lineStart = start;
            do {
                int end = paragraphEnd;
                int next = paragraphEnd;
                if (paragraphEnd - lineStart > max) {
                    int space = chars.lastIndexOf(" ", lineStart + max);
                    if (space > lineStart) {
                        end = space;
                        next = space + 1;
                    } else {
                        end = lineStart + max;
                        next = end;
                    }
                }
                lines.add(slice(chars, styles, lineStart, end));
                lineStart = next;
            } while (lineStart < paragraphEnd);
            if (newline < 0) break;
            start = newline + 1;
        }
        return lines;
    }

    private static class_5481 slice(CharSequence chars, List<class_2583> styles, int from, int to) {
        List<class_5481.Run> runs = new ArrayList<>();
        int i = from;
        while (i < to) {
            int j = i + 1;
            while (j < to && styles.get(j).equals(styles.get(i))) j++;
            runs.add(new class_5481.Run(chars.subSequence(i, j).toString(), styles.get(i)));
            i = j;
        }
        return class_5481.of(runs);
    }

    private static int charsIn(int width) {
        return Math.max(0, width) / CHAR_WIDTH;
    }
}
