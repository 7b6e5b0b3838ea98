// Stand-in for Minecraft's Language (net.minecraft.util.Language), written from CobbleThemes' calls.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/**
 * The current language: translation key -> pattern (`%s` / `%1$s` for arguments, `%%` for a
 * percent sign). Starts empty; the host fills it, from the en_us.json files it reads, with
 * {@link #putAll} or replaces it with {@link #setInstance}.
 */
public class class_2477 {
    private static volatile class_2477 instance = new class_2477();

    private final Map<String, String> translations = new HashMap<>();

    public class_2477() {
    }

    public class_2477(Map<String, String> translations) {
        this.translations.putAll(translations);
    }

    /** Language.getInstance. */
    public static class_2477 method_10517() {
        return instance;
    }

    public static void setInstance(class_2477 language) {
        instance = language;
    }

    public synchronized void putAll(Map<String, String> entries) {
        translations.putAll(entries);
    }

    public synchronized void put(String key, String pattern) {
        translations.put(key, pattern);
    }

    /** The pattern of [key], or the key itself when there is none. */
    public String get(String key) {
        return get(key, key);
    }

    public synchronized String get(String key, String fallback) {
        String pattern = translations.get(key);
        return pattern != null ? pattern : fallback;
    }

    public synchronized boolean hasTranslation(String key) {
        return translations.containsKey(key);
    }

    /** Language.reorder: the text as drawable runs, left to right. */
    public class_5481 method_30934(class_2561 text) {
        return text.asOrderedText();
    }
}
