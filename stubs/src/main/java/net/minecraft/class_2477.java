// Stand-in for Minecraft's Language (net.minecraft.util.Language), written from CobbleThemes' calls.
package net.minecraft;

import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

/**
 * The current language: translation key -> pattern (`%s` / `%1$s` for arguments, `%%` for a
 * percent sign). Starts empty; each resource reload replaces it with {@link #load}.
 */
public class class_2477 {
    private static volatile class_2477 instance = new class_2477();

    private final Map<String, String> translations = new HashMap<>();

    public class_2477() {
    }

    /** Language.getInstance. */
    public static class_2477 method_10517() {
        return instance;
    }

    /** TranslationStorage.load: every `<ns>:lang/en_us.json` of the packs, lowest first, so later packs override. */
    public static class_2477 load(class_3300 manager) {
        class_2477 language = new class_2477();
        for (String namespace : manager.method_14487()) {
            for (class_3298 file : manager.method_14489(class_2960.method_60655(namespace, "lang/en_us.json"))) {
                try (Reader reader = file.method_43039()) {
                    for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(reader).getAsJsonObject().entrySet())
                        language.put(e.getKey(), e.getValue().getAsString());
                } catch (Exception e) {
                    org.slf4j.LoggerFactory.getLogger("Language").warn("Skipped {} of {}: {}", namespace, file.method_14480(), e.toString());
                }
            }
        }
        return language;
    }

    public static void setInstance(class_2477 language) {
        instance = language;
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
