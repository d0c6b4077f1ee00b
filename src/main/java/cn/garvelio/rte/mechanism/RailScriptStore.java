/*
 * Keeps each script as up to three files in one root directory, named by the id plus a part
 * suffix. Ids are limited to 1 to 64 lowercase ASCII letters, digits or underscores, which keeps
 * every file name inside root. Reads and writes both refuse invalid ids and anything over 256 KiB.
 * Writes go to a .tmp sibling first and are then moved over the target.
 */
package cn.garvelio.rte.mechanism;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.TreeSet;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Flat-file store for rail-action scripts:
 * {config}/rte/rail_scripts/&lt;id&gt;.json + .server.js + .client.js.
 * 轨道脚本落盘 — 原子写、大小上限。
 */
public final class RailScriptStore {
    /**
     * 256 * 1024 = 262,144 bytes. On write it applies to the UTF-8 encoded text, and on read to
     * the file size.
     */
    public static final int MAX_BYTES = 256 * 1024;
    private static final Pattern ID = Pattern.compile("^[a-z0-9_]{1,64}$");
    private final Path root;

    public enum Part {
        META(".json"), SERVER(".server.js"), CLIENT(".client.js");
        public final String suffix;

        Part(String suffix) {
            this.suffix = suffix;
        }
    }

    public RailScriptStore(Path root) {
        this.root = root;
    }

    /**
     * A relative path, so it resolves against the process working directory.
     */
    public static Path defaultRoot() {
        return Path.of("config", "rte", "rail_scripts");
    }

    public Path root() {
        return root;
    }

    public static boolean isValidId(String id) {
        return id != null && ID.matcher(id).matches();
    }

    public List<String> list() {
        TreeSet<String> ids = new TreeSet<>();
        // A missing root gives an empty list, as does a root that cannot be opened.
        if (!Files.isDirectory(root)) return new ArrayList<>();
        try (Stream<Path> files = Files.list(root)) {
            files.forEach(file -> {
                String name = file.getFileName().toString();
                // Only .server.js and .client.js files count, so an id with just a .json is not
                // listed. The TreeSet lists an id with both scripts once and sorts the result.
                for (Part part : new Part[]{Part.SERVER, Part.CLIENT}) {
                    if (name.endsWith(part.suffix)) {
                        String id = name.substring(0, name.length() - part.suffix.length());
                        if (isValidId(id)) ids.add(id);
                    }
                }
            });
        } catch (IOException ignored) {
        }
        return new ArrayList<>(ids);
    }

    public Optional<String> read(String id, Part part) {
        if (!isValidId(id)) return Optional.empty();
        Path file = root.resolve(id + part.suffix);
        try {
            // Non-regular files, oversized files and I/O errors all return empty, so callers
            // cannot tell a missing part from a rejected one.
            if (!Files.isRegularFile(file) || Files.size(file) > MAX_BYTES) {
                return Optional.empty();
            }
            return Optional.of(Files.readString(file, StandardCharsets.UTF_8));
        } catch (IOException e) {
            return Optional.empty();
        }
    }

    public void write(String id, Part part, String text) throws IOException {
        if (!isValidId(id)) {
            throw new IllegalArgumentException("Invalid rail script id: " + id);
        }
        // A null text is stored as an empty file.
        byte[] bytes = (text == null ? "" : text).getBytes(StandardCharsets.UTF_8);
        if (bytes.length > MAX_BYTES) {
            throw new IllegalArgumentException("Rail script too large: " + bytes.length);
        }
        Files.createDirectories(root);
        Path target = root.resolve(id + part.suffix);
        Path temp = root.resolve(id + part.suffix + ".tmp");
        Files.write(temp, bytes);
        try {
            // If the atomic replace throws any IOException, such as when the filesystem rejects
            // ATOMIC_MOVE, a plain replacing move is tried. If that also fails, the exception
            // propagates and the .tmp file may remain.
            Files.move(temp, target, StandardCopyOption.REPLACE_EXISTING,
                    StandardCopyOption.ATOMIC_MOVE);
        } catch (IOException e) {
            Files.move(temp, target, StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
