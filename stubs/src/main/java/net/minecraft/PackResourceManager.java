// Stand-in for Minecraft's ReloadableResourceManagerImpl (net.minecraft.resource), host part: a class_3300 over a list of packs.
package net.minecraft;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Predicate;

/**
 * The resource manager of one resource type. Its packs are replaced on each reload (the old ones are closed);
 * the same object stays the game's resource manager. Packs are in priority order, lowest first.
 */
public class PackResourceManager implements class_3300 {
    private final class_3264 type;
    private volatile List<class_3262> packs = List.of();

    public PackResourceManager(class_3264 type) {
        this.type = type;
    }

    public class_3264 getType() {
        return type;
    }

    /** Replaces the packs, closing the previous ones that are not kept. */
    public synchronized void setPacks(List<class_3262> newPacks) {
        List<class_3262> old = packs;
        packs = List.copyOf(newPacks);
        for (class_3262 pack : old) if (!newPacks.contains(pack)) pack.close();
    }

    public List<class_3262> getPacks() {
        return packs;
    }

    @Override
    public Set<String> method_14487() {
        Set<String> namespaces = new TreeSet<>();
        for (class_3262 pack : packs) namespaces.addAll(pack.getNamespaces(type));
        return namespaces;
    }

    @Override
    public List<class_3298> method_14489(class_2960 id) {
        List<class_3298> found = new ArrayList<>();
        for (class_3262 pack : packs) {
            class_7367<InputStream> supplier = pack.method_14405(type, id);
            if (supplier != null) found.add(new class_3298(pack, supplier));
        }
        return Collections.unmodifiableList(found);
    }

    @Override
    public Optional<class_3298> method_14486(class_2960 id) {
        List<class_3262> now = packs;
        for (int i = now.size() - 1; i >= 0; i--) {
            class_7367<InputStream> supplier = now.get(i).method_14405(type, id);
            if (supplier != null) return Optional.of(new class_3298(now.get(i), supplier));
        }
        return Optional.empty();
    }

    @Override
    public Map<class_2960, class_3298> method_14488(String startingPath, Predicate<class_2960> allowedPathPredicate) {
        Map<class_2960, class_3298> found = new LinkedHashMap<>();
        for (class_3262 pack : packs)
            for (String namespace : pack.getNamespaces(type))
                pack.findResources(type, namespace, startingPath, (id, supplier) -> {
                    if (allowedPathPredicate.test(id)) found.put(id, new class_3298(pack, supplier));
                });
        return found;
    }
}
