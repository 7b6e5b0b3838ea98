// Stand-in for Minecraft's DirectoryResourcePack / ZipResourcePack (and Fabric's mod packs), host part: a pack over a folder or a zip.
package net.minecraft;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.BiConsumer;
import java.util.stream.Stream;

/** A resource pack whose files lie under a root path: a folder, a mod's root, or the root of an opened zip. */
public class PathResourcePack implements class_3262 {
    private final String id;
    private final Path root;
    private final AutoCloseable onClose;

    public PathResourcePack(String id, Path root) {
        this(id, root, null);
    }

    public PathResourcePack(String id, Path root, AutoCloseable onClose) {
        this.id = id;
        this.root = root;
        this.onClose = onClose;
    }

    /** Opens a zip file as a pack; closing the pack closes the zip. */
    public static PathResourcePack openZip(String id, Path zip) throws IOException {
        FileSystem fs = FileSystems.newFileSystem(zip, (ClassLoader) null);
        return new PathResourcePack(id, fs.getPath("/"), fs);
    }

    public Path getRoot() {
        return root;
    }

    private static String name(Path path) {
        String name = String.valueOf(path.getFileName());
        return name.endsWith("/") ? name.substring(0, name.length() - 1) : name;
    }

    @Override
    public class_7367<InputStream> method_14405(class_3264 type, class_2960 id) {
        Path file = root.resolve(type.getDirectory()).resolve(id.method_12836()).resolve(id.method_12832());
        if (!Files.isRegularFile(file)) return null;
        return () -> Files.newInputStream(file);
    }

    /** A file at the root of the pack (e.g. pack.mcmeta); null when absent. */
    public class_7367<InputStream> openRoot(String path) {
        Path file = root.resolve(path);
        if (!Files.isRegularFile(file)) return null;
        return () -> Files.newInputStream(file);
    }

    @Override
    public Set<String> getNamespaces(class_3264 type) {
        Set<String> namespaces = new TreeSet<>();
        Path dir = root.resolve(type.getDirectory());
        if (!Files.isDirectory(dir)) return namespaces;
        try (Stream<Path> list = Files.list(dir)) {
            list.filter(Files::isDirectory).map(PathResourcePack::name)
                .filter(class_2960::isNamespaceValid).forEach(namespaces::add);
        } catch (IOException e) {
            // an unreadable folder has no namespaces
        }
        return namespaces;
    }

    @Override
    public void findResources(class_3264 type, String namespace, String prefix, BiConsumer<class_2960, class_7367<InputStream>> consumer) {
        Path base = root.resolve(type.getDirectory()).resolve(namespace);
        Path start = prefix.isEmpty() ? base : base.resolve(prefix);
        if (!Files.isDirectory(start)) return;
        try (Stream<Path> walk = Files.walk(start)) {
            walk.filter(Files::isRegularFile).sorted().forEach(file -> {
                String path = base.relativize(file).toString().replace('\\', '/');
                if (path.startsWith("/")) path = path.substring(1);
                class_2960 id = class_2960.method_12829(namespace + ":" + path);
                if (id != null) consumer.accept(id, () -> Files.newInputStream(file));
            });
        } catch (IOException e) {
            // an unreadable folder has no files
        }
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void close() {
        if (onClose == null) return;
        try {
            onClose.close();
        } catch (Exception ignored) {
            // already closed
        }
    }

    @Override
    public String toString() {
        return "Pack[" + id + " @ " + root + "]";
    }
}
