// Stand-in for Fabric API's ResourceManagerHelper (fabric-resource-loader-v0), written from CobbleThemes' calls.
package net.fabricmc.fabric.api.resource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_3264;
import net.minecraft.class_3300;

import org.slf4j.LoggerFactory;

/** Keeps the reload listeners registered for a resource type; the host's reload runs them in order. */
public final class ResourceManagerHelper {
    private static final Map<class_3264, ResourceManagerHelper> HELPERS = new EnumMap<>(class_3264.class);

    private final List<IdentifiableResourceReloadListener> listeners = new ArrayList<>();

    private ResourceManagerHelper() {
    }

    /** The helper of [type]. */
    public static synchronized ResourceManagerHelper get(class_3264 type) {
        return HELPERS.computeIfAbsent(type, t -> new ResourceManagerHelper());
    }

    /** Adds [listener]; one whose id is already registered is refused. */
    public synchronized void registerReloadListener(IdentifiableResourceReloadListener listener) {
        for (IdentifiableResourceReloadListener known : listeners) {
            if (known.getFabricId().equals(listener.getFabricId())) {
                LoggerFactory.getLogger("ResourceManagerHelper").warn("Tried to register resource reload listener {} twice!", listener.getFabricId());
                return;
            }
        }
        listeners.add(listener);
    }

    /** The listeners, in order of registration. */
    public synchronized List<IdentifiableResourceReloadListener> getListeners() {
        return Collections.unmodifiableList(new ArrayList<>(listeners));
    }

    /** Runs every listener with the reloaded [manager]. */
    public void reload(class_3300 manager) {
        for (IdentifiableResourceReloadListener listener : getListeners()) {
            if (listener instanceof SimpleSynchronousResourceReloadListener sync) sync.method_14491(manager);
        }
    }
}
