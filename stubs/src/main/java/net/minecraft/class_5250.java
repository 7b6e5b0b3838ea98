// Stand-in for Minecraft's MutableText (net.minecraft.text.MutableText), written from CobbleThemes' calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.UnaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The one implementation of {@link class_2561}: content, style and siblings, the latter two mutable. */
public final class class_5250 implements class_2561 {

    private final Content content;
    private class_2583 style = class_2583.EMPTY;
    private final List<class_2561> siblings = new ArrayList<>();

    class_5250(Content content) {
        this.content = content;
    }

    /** MutableText.formatted(Formatting): applies a colour or modifier to this text's style. */
    public class_5250 method_27692(class_124 formatting) {
        style = style.withFormatting(formatting);
        return this;
    }

    /** MutableText.formatted(Formatting...). */
    public class_5250 method_27695(class_124... formattings) {
        for (class_124 formatting : formattings) style = style.withFormatting(formatting);
        return this;
    }

    /** MutableText.styled: replaces the style by [styleUpdater] applied to it. */
    public class_5250 method_27694(UnaryOperator<class_2583> styleUpdater) {
        style = styleUpdater.apply(style);
        return this;
    }

    /** MutableText.append(String): appends a literal sibling. */
    public class_5250 method_27693(String text) {
        return method_10852(class_2561.method_43470(text));
    }

    /** MutableText.append(Text). */
    public class_5250 method_10852(class_2561 text) {
        siblings.add(text);
        return this;
    }

    public class_5250 setStyle(class_2583 style) {
        this.style = style;
        return this;
    }

    @Override
    public class_2583 getStyle() {
        return style;
    }

    @Override
    public List<class_2561> getSiblings() {
        // Adding to the returned list throws here, unlike Minecraft, whose getSiblings hands out
        // the text's own mutable list.
        return Collections.unmodifiableList(siblings);
    }

    @Override
    public class_5250 method_27661() {
        class_5250 copy = new class_5250(content);
        copy.style = style;
        copy.siblings.addAll(siblings);
        return copy;
    }

    @Override
    public String getString() {
        return class_5481.stringOf(asOrderedText());
    }

    @Override
    public class_5481 asOrderedText() {
        // The runs are rebuilt on each call and not reordered for right-to-left text, whereas
        // Minecraft caches the result of its language's reorder.
        List<class_5481.Run> runs = new ArrayList<>();
        collect(class_2583.EMPTY, runs);
        return class_5481.of(runs);
    }

    /** Appends this text's runs, under [parent]'s style, to [out]. */
    private void collect(class_2583 parent, List<class_5481.Run> out) {
        class_2583 own = style.withParent(parent);
        content.collect(own, out);
        for (class_2561 sibling : siblings) collectOf(sibling, own, out);
    }

    static void collectOf(class_2561 text, class_2583 parent, List<class_5481.Run> out) {
        if (text instanceof class_5250 mutable) {
            mutable.collect(parent, out);
        } else {
            class_2583 own = text.getStyle().withParent(parent);
            text.asOrderedText().accept((run, style) -> {
                out.add(new class_5481.Run(run, style.withParent(own)));
                return true;
            });
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof class_5250 other)) return false;
        return content.equals(other.content) && style.equals(other.style) && siblings.equals(other.siblings);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(content, style, siblings);
    }

    @Override
    public String toString() {
        return "Text{" + content + ", " + style + ", siblings=" + siblings + "}";
    }

    /** A text's own content: a literal string, a translation key with its arguments, or nothing. */
    static final class Content {
        static final Content EMPTY = new Content(null, null, null, null);

        private static final Pattern ARG = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%]|$)");

        private final String literal;
        private final String key;
        private final String fallback;
        private final Object[] args;

        private Content(String literal, String key, String fallback, Object[] args) {
            this.literal = literal;
            this.key = key;
            this.fallback = fallback;
            this.args = args;
        }

        static Content literal(String string) {
            return new Content(string == null ? "" : string, null, null, null);
        }

        static Content translatable(String key, String fallback, Object[] args) {
            return new Content(null, key, fallback, args);
        }

        void collect(class_2583 style, List<class_5481.Run> out) {
            if (literal != null) {
                out.add(new class_5481.Run(literal, style));
            } else if (key != null) {
                // The key is looked up and split again on every collect, whereas Minecraft caches
                // the split translation until the language changes.
                class_2477 language = class_2477.method_10517();
                String pattern = fallback != null ? language.get(key, fallback) : language.get(key);
                List<class_5481.Run> parts = new ArrayList<>();
                if (format(pattern, style, parts)) {
                    out.addAll(parts);
                } else {
                    // An unusable pattern is shown as it is.
                    out.add(new class_5481.Run(pattern, style));
                }
            }
        }

        /** Splits [pattern] around `%s`, `%N$s` and `%%`; false on any other or out-of-range token. */
        private boolean format(String pattern, class_2583 style, List<class_5481.Run> out) {
            Matcher matcher = ARG.matcher(pattern);
            int next = 0;
            int end = 0;
            while (matcher.find(end)) {
                int start = matcher.start();
                if (start > end) out.add(new class_5481.Run(pattern.substring(end, start), style));
                String type = matcher.group(2);
                String index = matcher.group(1);
                if ("%".equals(type) && index == null) {
                    out.add(new class_5481.Run("%", style));
                } else if ("s".equals(type)) {
                    int i = index != null ? Integer.parseInt(index) - 1 : next++;
                    if (i < 0 || i >= args.length) return false;
                    Object arg = args[i];
                    if (arg instanceof class_2561 text) {
                        collectOf(text, style, out);
                    } else {
                        out.add(new class_5481.Run(String.valueOf(arg), style));
                    }
                } else {
                    return false;
                }
                end = matcher.end();
                if (end == start) break;
            }
            if (end < pattern.length()) out.add(new class_5481.Run(pattern.substring(end), style));
            return true;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Content other)) return false;
            return java.util.Objects.equals(literal, other.literal) && java.util.Objects.equals(key, other.key)
                && java.util.Objects.equals(fallback, other.fallback) && java.util.Arrays.equals(args, other.args);
        }

        @Override
        public int hashCode() {
            return java.util.Objects.hash(literal, key, fallback, java.util.Arrays.hashCode(args));
        }

        @Override
        public String toString() {
            if (literal != null) return "literal{" + literal + "}";
            if (key != null) return "translation{key='" + key + "', args=" + java.util.Arrays.toString(args) + "}";
            return "empty";
        }
    }
}
