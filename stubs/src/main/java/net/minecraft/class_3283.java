// Stand-in for Minecraft's ResourcePackManager (net.minecraft.resource.ResourcePackManager), written from CobbleThemes' calls.
package net.minecraft;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;
import java.util.zip.ZipFile;

/**
 * The packs the game knows of: its own and the mods' (always on), and those of the pack folder
 * (`resourcepacks/`: zips and folders holding a pack.mcmeta, ids `file/<name>`), of which some are enabled.
 */
public class class_3283 {
    private final Path packsDir;
    private final List<class_3288> builtins;
    private final Map<String, class_3288> profiles = new LinkedHashMap<>();
    /** The ids asked to be on, in order, including those not (yet) found. */
    private final List<String> wanted = new ArrayList<>();
    private final List<class_3288> enabled = new ArrayList<>();

    public class_3283(Path packsDir, List<class_3288> builtins) {
        this.packsDir = packsDir;
        this.builtins = List.copyOf(builtins);
        method_14445();
    }

    public Path getPacksDir() {
        return packsDir;
    }

    /** Scans the pack folder (made when missing, as the game does) again: new packs appear, removed ones go. */
    public synchronized void method_14445() {
        profiles.clear();
        for (class_3288 builtin : builtins) profiles.put(builtin.method_14463(), builtin);
        try {
            Files.createDirectories(packsDir);
            try (Stream<Path> list = Files.list(packsDir)) {
                list.sorted().forEach(path -> {
                    String name = path.getFileName().toString();
                    if (Files.isDirectory(path) && Files.isRegularFile(path.resolve("pack.mcmeta"))) {
                        profiles.put("file/" + name, new class_3288("file/" + name, name,
                            () -> new PathResourcePack("file/" + name, path), false));
                    } else if (Files.isRegularFile(path) && name.endsWith(".zip") && zipHasMcmeta(path)) {
                        profiles.put("file/" + name, new class_3288("file/" + name, name, () -> {
                            try {
                                return PathResourcePack.openZip("file/" + name, path);
                            } catch (IOException e) {
                                throw new UncheckedIOException(e);
                            }
                        }, false));
                    }
                });
            }
        } catch (IOException e) {
            // an unreadable pack folder offers no packs
        }
        refreshEnabled();
    }

    private static boolean zipHasMcmeta(Path zip) {
        try (ZipFile file = new ZipFile(zip.toFile())) {
            return file.getEntry("pack.mcmeta") != null;
        } catch (IOException e) {
            return false;
        }
    }

    private void refreshEnabled() {
        enabled.clear();
        for (class_3288 profile : profiles.values()) if (profile.isAlwaysEnabled()) enabled.add(profile);
        for (String id : wanted) {
            class_3288 profile = profiles.get(id);
            if (profile != null && !enabled.contains(profile)) enabled.add(profile);
        }
    }

    /** Every pack known. */
    public synchronized Collection<class_3288> method_14441() {
        return List.copyOf(profiles.values());
    }

    /** The enabled packs, lowest priority first (the last one wins). */
    public synchronized Collection<class_3288> method_14444() {
        return List.copyOf(enabled);
    }

    /** Enables the packs of [ids], in that order (on top of the always-on ones). */
    public synchronized void setEnabledProfiles(Collection<String> ids) {
        wanted.clear();
        wanted.addAll(ids);
        refreshEnabled();
    }

    /** The ids of the enabled packs, lowest first. */
    public synchronized List<String> getEnabledIds() {
        List<String> ids = new ArrayList<>();
        for (class_3288 profile : enabled) ids.add(profile.method_14463());
        return Collections.unmodifiableList(ids);
    }

    public synchronized class_3288 getProfile(String id) {
        return profiles.get(id);
    }

    /** Opens the enabled packs, lowest first, for a resource reload. */
    public synchronized List<class_3262> createResourcePacks() {
        List<class_3262> packs = new ArrayList<>();
        for (class_3288 profile : enabled) {
            try {
                packs.add(profile.method_14458());
            } catch (RuntimeException e) {
                // a pack that cannot be opened is left out of this reload
            }
        }
        return packs;
    }
}
