// Stand-in for Minecraft's I18n (net.minecraft.client.resource.language.I18n), written from CobbleThemes' calls.
package net.minecraft;

/** Translation of keys through the current {@link class_2477} language. */
public final class class_1074 {
    private class_1074() {
    }

    /** I18n.translate: the key's pattern with the arguments filled in, the key itself when unknown. */
    public static String method_4662(String key, Object... args) {
        return class_2561.method_43469(key, args).getString();
    }

    /** I18n.hasTranslation. */
    public static boolean method_4663(String key) {
        return class_2477.method_10517().hasTranslation(key);
    }
}
