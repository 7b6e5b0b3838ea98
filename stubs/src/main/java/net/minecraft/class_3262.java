// Stand-in for Minecraft's ResourcePack (net.minecraft.resource.ResourcePack), written from CobbleThemes' calls.
package net.minecraft;

import java.io.InputStream;
import java.util.Set;
import java.util.function.BiConsumer;

/** A source of resources: `<type dir>/<namespace>/<path>` files. Closed after use. */
public interface class_3262 extends AutoCloseable {
    /** Opens the resource [id] of [type]; null when this pack has no such file. */
    class_7367<InputStream> method_14405(class_3264 type, class_2960 id);

    /** The namespaces this pack has files in. */
    Set<String> getNamespaces(class_3264 type);

    /** Every file under `<namespace>/<prefix>` (ids carry the full path from the namespace). */
    void findResources(class_3264 type, String namespace, String prefix, BiConsumer<class_2960, class_7367<InputStream>> consumer);

    /** The pack's id (e.g. `file/MyPack.zip`, or a mod id). */
    String getId();

    @Override
    void close();
}
