// Stand-in for Minecraft's Identifier (net.minecraft.util.Identifier), written from CobbleThemes' calls.
package net.minecraft;

import java.util.Objects;

/** A `namespace:path` resource id; namespace `[a-z0-9_.-]`, path `[a-z0-9_.-/]`. */
public final class class_2960 {
    public static final String DEFAULT_NAMESPACE = "minecraft";

    private final String namespace;
    private final String path;

    private class_2960(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    /** Identifier.of(namespace, path): throws when either part is invalid. */
    public static class_2960 method_60655(String namespace, String path) {
        // An invalid part throws IllegalArgumentException in this stub, while the game's
        // Identifier.of throws its own InvalidIdentifierException.
        if (!isNamespaceValid(namespace))
            throw new IllegalArgumentException("Non [a-z0-9_.-] character in namespace of location: " + namespace + ":" + path);
        if (!isPathValid(path))
            throw new IllegalArgumentException("Non [a-z0-9/._-] character in path of location: " + namespace + ":" + path);
        return new class_2960(namespace, path);
    }

    /** Identifier.tryParse: `namespace:path` or `path` (namespace minecraft); null when invalid. */
    public static class_2960 method_12829(String id) {
        if (id == null) return null;
        int colon = id.indexOf(':');
        String namespace = colon >= 0 ? id.substring(0, colon) : DEFAULT_NAMESPACE;
        String path = colon >= 0 ? id.substring(colon + 1) : id;
        if (colon == 0) namespace = DEFAULT_NAMESPACE;
        if (!isNamespaceValid(namespace) || !isPathValid(path)) return null;
        return new class_2960(namespace, path);
    }

    /** The path. */
    public String method_12832() {
        return path;
    }

    /** The namespace. */
    public String method_12836() {
        return namespace;
    }

    public static boolean isNamespaceValid(String namespace) {
        if (namespace == null || namespace.isEmpty()) return false;
        for (int i = 0; i < namespace.length(); i++) {
            char c = namespace.charAt(i);
            if (!(c == '_' || c == '-' || c == '.' || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9'))) return false;
        }
        return true;
    }

    public static boolean isPathValid(String path) {
        if (path == null) return false;
        for (int i = 0; i < path.length(); i++) {
            char c = path.charAt(i);
            if (!(c == '_' || c == '-' || c == '.' || c == '/' || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9'))) return false;
        }
        return true;
    }

    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof class_2960 other && namespace.equals(other.namespace) && path.equals(other.path));
    }

    @Override
    public int hashCode() {
        // This stub's hash differs from the game's, which is 31 times the namespace's hash plus
        // the path's hash.
        return Objects.hash(namespace, path);
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
