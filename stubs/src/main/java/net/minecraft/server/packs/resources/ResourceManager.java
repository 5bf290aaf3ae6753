// Stand-in for Minecraft 1.20.1: a plain replacement written from the mod's calls, not that program's code.
package net.minecraft.server.packs.resources;

import net.minecraft.resources.ResourceLocation;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Stream;

public interface ResourceManager {
    // listResources: files under data/<ns>/<folder>/, by id ns:<folder>/<path>
    Map<ResourceLocation, URL> m_214159_(String folder, Predicate<ResourceLocation> filter);

    // The data/ folders of every classpath entry (folders and jars), then those of the world's data packs
    // (<world>/datapacks/<pack>/data, packs by name); a later file with the same id wins.
    static ResourceManager of(ClassLoader loader, Path datapacks) {
        // Values here are file URLs, while Minecraft's listResources gives Resource objects that
        // open the file and name the pack it came from.
        return (folder, filter) -> {
            Map<ResourceLocation, URL> out = new LinkedHashMap<>();
            try {
                List<Path> roots = new ArrayList<>();
                for (URL root : Collections.list(loader.getResources("data"))) {
                    URI uri = root.toURI();
                    if (uri.getScheme().equals("jar")) {
                        try { FileSystems.newFileSystem(uri, Map.of()); } catch (FileSystemAlreadyExistsException ignored) {}
                    }
                    roots.add(Path.of(uri));
                }
                if (Files.isDirectory(datapacks)) {
                    try (Stream<Path> packs = Files.list(datapacks)) { packs.sorted().map(pack -> pack.resolve("data")).filter(Files::isDirectory).forEach(roots::add); }
                }
                for (Path root : roots) {
                    List<Path> namespaces;
                    try (Stream<Path> s = Files.list(root)) { namespaces = s.filter(Files::isDirectory).toList(); }
                    for (Path ns : namespaces) {
                        Path dir = ns.resolve(folder);
                        if (!Files.isDirectory(dir)) continue;
                        try (Stream<Path> files = Files.walk(dir)) {
                            for (Path file : files.filter(Files::isRegularFile).sorted().toList()) {
                                String name = ns.getFileName().toString().replace("/", "");
                                ResourceLocation id = new ResourceLocation(name, ns.relativize(file).toString().replace('\\', '/'));
                                if (filter.test(id)) out.put(id, file.toUri().toURL());
                            }
                        }
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            } catch (java.net.URISyntaxException e) {
                throw new IllegalStateException(e);
            }
            return out;
        };
    }
}
