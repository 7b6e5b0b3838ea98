// Stand-in for Minecraft's SimpleRegistry (net.minecraft.registry.SimpleRegistry), host part: a registry filled by the host.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

/** A registry the host fills: entries by id, and tags listing entries. */
public class SimpleRegistry<T> implements class_2378<T> {
    private final class_5321<? extends class_2378<T>> key;
    private final Map<class_2960, class_6880<T>> entries = new LinkedHashMap<>();
    private final Map<class_6862<T>, List<class_6880<T>>> tags = new LinkedHashMap<>();

    public SimpleRegistry(class_5321<? extends class_2378<T>> key) {
        this.key = key;
    }

    @Override
    public class_5321<? extends class_2378<T>> getKey() {
        return key;
    }

    /** Adds [value] under [id]; its entry. */
    public class_6880<T> register(class_2960 id, T value) {
        class_6880<T> entry = new class_6880<>(class_5321.of(key, id), value);
        entries.put(id, entry);
        return entry;
    }

    /** The entry [id], or null. */
    public class_6880<T> getEntry(class_2960 id) {
        return entries.get(id);
    }

    /** Sets the entries of the tag [id] (entries not registered are skipped). */
    public void setTag(class_2960 id, Iterable<class_2960> members) {
        List<class_6880<T>> list = new ArrayList<>();
        for (class_2960 member : members) {
            class_6880<T> entry = entries.get(member);
            if (entry != null && !list.contains(entry)) list.add(entry);
        }
        tags.put(class_6862.of(key, id), list);
    }

    @Override
    public Stream<class_6862<T>> method_40273() {
        return new ArrayList<>(tags.keySet()).stream();
    }

    @Override
    public Iterable<class_6880<T>> method_40286(class_6862<T> tag) {
        return Collections.unmodifiableList(tags.getOrDefault(tag, List.of()));
    }

    @Override
    public Set<class_2960> method_10235() {
        return Collections.unmodifiableSet(new LinkedHashSet<>(entries.keySet()));
    }
}
