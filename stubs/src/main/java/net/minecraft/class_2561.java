// Stand-in for Minecraft's Text (net.minecraft.text.Text), written from CobbleThemes' calls.
package net.minecraft;

import java.util.List;

/**
 * A piece of chat/GUI text: its own content (literal, translatable with arguments, or empty),
 * a style, and sibling texts appended after it. Translatable content is resolved through
 * {@link class_2477}'s current language every time the text is read.
 */
public interface class_2561 {

    /** Text.literal. */
    static class_5250 method_43470(String string) {
        return new class_5250(class_5250.Content.literal(string));
    }

    /** Text.translatable. */
    static class_5250 method_43471(String key) {
        return new class_5250(class_5250.Content.translatable(key, null, new Object[0]));
    }

    /** Text.translatable with arguments for the pattern's `%s` / `%1$s`. */
    static class_5250 method_43469(String key, Object... args) {
        return new class_5250(class_5250.Content.translatable(key, null, args == null ? new Object[0] : args.clone()));
    }

    /** Text.translatableWithFallback: [fallback] is the pattern when the language lacks [key]. */
    static class_5250 method_48321(String key, String fallback) {
        return new class_5250(class_5250.Content.translatable(key, fallback, new Object[0]));
    }

    /** Text.empty. */
    static class_5250 method_43473() {
        return new class_5250(class_5250.Content.EMPTY);
    }

    /** The plain characters of this text and its siblings, translations resolved. */
    String getString();

    /** Text.copy: a mutable copy with the same content, style and siblings. */
    class_5250 method_27661();

    class_2583 getStyle();

    List<class_2561> getSiblings();

    /** The text as styled runs, ready to be measured and drawn. */
    class_5481 asOrderedText();
}
