/*
 * Scans the top level of a resource pack directory for folder packs and zip packs. For each asset
 * file whose namespace or path holds characters outside a-z0-9/._-, it registers resource ids
 * built from a lowercased form and a sanitized form of that path. Each id maps to an Alias that
 * points back to the pack file and the raw entry name. rebuild skips a rescan when the directory's
 * signature is unchanged and aliases already exist. The shared maps are guarded by the class lock.
 * The first registration of an id wins, and a later one with a different entry name is logged as a
 * collision. read and open fetch an alias's bytes on demand.
 */
package cn.garvelio.rte.data;

import cn.garvelio.rte.RTE;
import cn.garvelio.rte.compat.McCompat;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import net.minecraft.class_2960;
import net.minecraft.class_310;

/**
 * 从资源包还原原始路径，为非法路径的文件登记合法别名
 */
public final class RawPackAliases {

    public static final String PACK_ID = "rte_path_recovery";

    /**
     * 128 MiB; any larger entry is skipped in both zip and folder scans.
     */
    private static final long MAX_ENTRY_BYTES = 128L * 1024 * 1024;
    private static final String ASSETS_PREFIX = "assets/";

    public static final class Alias {
        public final Path packFile;
        public final boolean zipped;
        public final String entryName;

        private Alias(Path packFile, boolean zipped, String entryName) {
            this.packFile = packFile;
            this.zipped = zipped;
            this.entryName = entryName;
        }
    }

    /**
     * Insertion order is kept, so iterating all() follows the order of the scan.
     */
    private static final Map<class_2960, Alias> ALIASES = new LinkedHashMap<>();
    private static final Set<String> NAMESPACES = new LinkedHashSet<>();
    private static final Map<class_2960, String> COLLISIONS = new LinkedHashMap<>(); // 非法路径标准化碰撞不能保证资源创作者意图. 列出进log警告

    private RawPackAliases() {}

    public static Set<String> selectedPackFileNames() {
        Set<String> result = new HashSet<>();
        try {
            class_310 client = class_310.method_1551();
            // A null result means the selection is unknown, and isFromSelectedPack then accepts
            // every alias.
            if (client == null) return null;
            for (String packId : client.method_1520().method_29210()) {
                // Only ids with the "file/" prefix name pack files; for example "file/foo.zip"
                // becomes "foo.zip", which is matched against the file name of an Alias's
                // packFile.
                if (!packId.startsWith("file/")) continue;
                result.add(packId.substring("file/".length()));
            }
            return result;
        } catch (Throwable ignored) {
            return null;
        }
    }

    public static boolean isFromSelectedPack(Alias alias, Set<String> selectedPackFileNames) {
        return selectedPackFileNames == null || selectedPackFileNames.contains(alias.packFile.getFileName().toString());
    }

    public static synchronized Map<class_2960, Alias> all() {
        // This is a live read-only view, so a later rebuild changes what holders of it see.
        return Collections.unmodifiableMap(ALIASES);
    }

    public static synchronized Set<String> namespaces() {
        return Collections.unmodifiableSet(NAMESPACES);
    }

    public static synchronized boolean isEmpty() {
        return ALIASES.isEmpty();
    }

    /** 上次扫描时资源包目录的签名 */
    private static String lastSignature = "";

    /** 由目录下各项的名称与大小拼成签名 */
    private static String signatureOf(Path dir) {
        StringBuilder sb = new StringBuilder();
        try (Stream<Path> stream = Files.list(dir)) {
            stream.sorted().forEach(p -> {
                try {
                    // Directories are recorded with size -1, for example "a.zip:1024;b:-1;"; an
                    // item whose size fails to read is left out.
                    sb.append(p.getFileName()).append(':').append(Files.isDirectory(p) ? -1L : Files.size(p)).append(';');
                } catch (Exception ignored) {
                }
            });
        } catch (Exception ignored) {
        }
        // If listing fails, the signature is whatever was built so far, possibly empty.
        return sb.toString();
    }

    /**
     * 扫描 packs
     */
    public static synchronized void rebuild(Path resourcePackDir) {
        if (resourcePackDir != null && Files.isDirectory(resourcePackDir)) {
            String sig = signatureOf(resourcePackDir);
            // When the previous scan found nothing, ALIASES is empty, so every call rescans even
            // if the signature matches.
            if (sig.equals(lastSignature) && !ALIASES.isEmpty()) return;
            // The signature is stored before scanning, so a scan that then fails is not retried
            // until the directory changes or the aliases are empty.
            lastSignature = sig;
        }
        long t0 = System.nanoTime();

        // Clearing comes before the directory check, so a missing directory leaves all three
        // collections empty.
        ALIASES.clear();
        NAMESPACES.clear();
        COLLISIONS.clear();

        if (resourcePackDir == null || !Files.isDirectory(resourcePackDir)) return;

        /* 只认第一层为包 */
        try (Stream<Path> stream = Files.list(resourcePackDir)) {
            // scanCandidate catches and logs its own failures, so one unreadable pack does not
            // stop the others.
            stream.forEach(RawPackAliases::scanCandidate);
        } catch (Exception e) {
            RTE.LOGGER.warn("[PathRecovery] failed to scan {}: {}", resourcePackDir, e.toString());
        }

        RTE.LOGGER.debug("[PathRecovery] scanned packs in {} ms, recovered {} resource(s), namespaces={}",
                (System.nanoTime() - t0) / 1_000_000L, ALIASES.size(), NAMESPACES);
        if (!COLLISIONS.isEmpty()) {
            RTE.LOGGER.warn("[PathRecovery] {} alias collision(s); first resource wins", COLLISIONS.size());
        }
    }

    private static void scanCandidate(Path entry) {
        try {
            if (Files.isDirectory(entry)) {
                scanDirectory(entry);
            } else if (entry.getFileName().toString().toLowerCase(Locale.ROOT).endsWith(".zip")) {
                scanZip(entry);
            }
        } catch (Exception e) {
            RTE.LOGGER.warn("[PathRecovery] failed to read pack {}: {}", entry.getFileName(), e.toString());
        }
    }

    private static void scanZip(Path zipFile) throws IOException {
        /* 只要有一个文件（非目录）的路径含非法就整包处理，避免残缺 */
        try (ZipFile zip = new ZipFile(zipFile.toFile())) {
            List<String> names = new ArrayList<>();
            boolean wholePackIsLegacy = false;
            Enumeration<? extends ZipEntry> en = zip.entries();
            while (en.hasMoreElements()) {
                ZipEntry zipEntry = en.nextElement();
                // getSize is -1 when the size is unknown, and such entries pass the size check.
                if (zipEntry.isDirectory() || zipEntry.getSize() > MAX_ENTRY_BYTES) continue;
                String name = zipEntry.getName();
                names.add(name);
                wholePackIsLegacy |= isLegacyAssetPath(name);
            }
            // Registration waits until every entry is known, because the whole-pack flag depends
            // on all of them.
            for (String name : names) register(zipFile, true, name, wholePackIsLegacy);
        }
    }

    private static boolean isLegacyAssetPath(String entry) {
        // The prefix is compared in lower case here so that entries such as "Assets/..." still
        // reach the check below, which treats that casing as legacy.
        if (entry == null || !entry.toLowerCase(Locale.ROOT).startsWith(ASSETS_PREFIX)) return false;
        String rest = entry.substring(ASSETS_PREFIX.length());
        int slash = rest.indexOf('/');
        // No slash or an empty namespace, for example "assets/x.png" or "assets//x.png".
        if (slash <= 0) return true; // 无命名空间层
        String namespace = rest.substring(0, slash);
        String path = rest.substring(slash + 1);
        /* assets 前缀大小写不符，或命名空间/路径非法 */
        return !entry.startsWith(ASSETS_PREFIX) || !isLegal(namespace) || !isLegal(path);
    }

    private static void scanDirectory(Path dir) throws IOException {
        Path assets = dir.resolve("assets");
        if (!Files.isDirectory(assets)) return;
        try (Stream<Path> stream = Files.walk(assets)) {
            stream.filter(Files::isRegularFile).forEach(file -> {
                try {
                    if (Files.size(file) > MAX_ENTRY_BYTES) return;
                } catch (IOException ignored) {
                    return;
                }
                // Folder packs pass false, so only their illegal paths are recorded; Windows
                // separators are normalised, for example "assets\ns\A.png" becomes
                // "assets/ns/A.png".
                register(dir, false, dir.relativize(file).toString().replace('\\', '/'), false);
            });
        }
    }

    private static synchronized void register(Path packFile, boolean zipped, String entryName, boolean wholePackIsLegacy) {
        if (entryName == null || !entryName.toLowerCase(Locale.ROOT).startsWith(ASSETS_PREFIX)) return;
        String rest = entryName.substring(ASSETS_PREFIX.length());
        int slash = rest.indexOf('/');
        // Unlike isLegacyAssetPath, an entry with no namespace level is skipped here instead of
        // being flagged.
        if (slash <= 0) return; // 无命名空间层直接无视
        String namespace = rest.substring(0, slash);
        String path = rest.substring(slash + 1);
        // Hidden dot-files and Thumbs.db are never registered.
        if (path.isEmpty() || isIgnored(path)) return;

        /* 只收录不合法路径的别名；整包处理时全部收录 */
        if (!wholePackIsLegacy && isLegal(namespace) && isLegal(path)) return;

        String sanitizedNamespace = sanitize(namespace);
        if (!isLegal(sanitizedNamespace)) return;

        // There are two variants: plain lowercase and full sanitize, and the set merges them when
        // they are equal. For example "Tex/Big Car.png" gives "tex/big car.png", which is illegal
        // and skipped, and "tex/big_car.png".
        for (String sanitizedPath : sanitizedVariants(path)) {
            if (!isLegal(sanitizedPath)) continue;
            class_2960 id;
            try {
                // An id that McCompat.id rejects is skipped rather than failing the pack.
                id = McCompat.id(sanitizedNamespace, sanitizedPath);
            } catch (Exception ignored) {
                continue;
            }
            Alias alias = ALIASES.putIfAbsent(id, new Alias(packFile, zipped, entryName));
            if (alias == null) {
                NAMESPACES.add(sanitizedNamespace);
            } else if (!alias.entryName.equals(entryName)) {
                COLLISIONS.put(id, alias.entryName + " <> " + entryName);
            }
        }
    }

    private static boolean isIgnored(String path) {
        int slash = path.lastIndexOf('/');
        String fileName = slash >= 0 ? path.substring(slash + 1) : path;
        return fileName.startsWith(".") || fileName.equalsIgnoreCase("Thumbs.db");
    }

    private static Set<String> sanitizedVariants(String path) {
        Set<String> variants = new LinkedHashSet<>();
        variants.add(path.toLowerCase(Locale.ROOT));
        variants.add(sanitize(path));
        return variants;
    }

    private static String sanitize(String value) {
        // For example "My Texture.PNG" becomes "my_texture.png"; any non-ASCII letter left after
        // lowercasing also becomes "_".
        return value.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9/._-]", "_");
    }

    private static boolean isLegal(String value) {
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            boolean ok = (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9') || c == '/' || c == '.' || c == '_' || c == '-';
            if (!ok) return false;
        }
        // An empty string is illegal, even though it contains no bad characters.
        return !value.isEmpty();
    }

    /** 读资源的全部字节 */
    public static byte[] read(Alias alias) throws IOException {
        // The zip is opened again for every read; nothing is kept open between calls.
        if (alias.zipped) {
            try (ZipFile zip = new ZipFile(alias.packFile.toFile())) {
                ZipEntry entryObject = zip.getEntry(alias.entryName);
                // The entry may have gone since the scan, for example if the pack file was
                // replaced.
                if (entryObject == null) throw new IOException("Entry vanished: " + alias.entryName);
                try (InputStream is = zip.getInputStream(entryObject)) {
                    return is.readAllBytes();
                }
            }
        }
        // For folder packs, entryName is relative to the pack folder, for example
        // "assets/ns/a.png".
        return Files.readAllBytes(alias.packFile.resolve(alias.entryName));
    }

    public static InputStream open(Alias alias) throws IOException {
        // The whole resource is read into memory before the stream is returned.
        return new ByteArrayInputStream(read(alias));
    }
}
