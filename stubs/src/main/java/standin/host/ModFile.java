// Stand-in for the mod file as the Forge and NeoForge loaders see it: its descriptor (META-INF/mods.toml or
// META-INF/neoforge.mods.toml, on the class path) read with the served NightConfig TOML parser, and the classes of the
// folder or jar the descriptor lies in that carry an annotation, found by reading their class files with ASM (as the
// loaders' scan does) and then loaded.
package standin.host;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;

import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.annotation.Annotation;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

public final class ModFile {
	/** The mod ids of the descriptor's [[mods]]. */
	public final List<String> modIds = new ArrayList<>();
	private final Path root;

	private ModFile(Config descriptor, Path root) {
		final List<Config> mods = descriptor.get("mods");
		mods.forEach(mod -> modIds.add(mod.get("modId")));
		this.root = root;
	}

	public static ModFile read(String descriptor) {
		final URL url = ModFile.class.getClassLoader().getResource(descriptor);
		if (url == null) {
			throw new IllegalStateException(descriptor + " not found on the class path");
		}
		try (InputStreamReader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
			final URI uri = url.toURI();
			final Path root = uri.getScheme().equals("jar") ? FileSystems.newFileSystem(uri, Map.of()).getPath("/") : Path.of(uri).getParent().getParent();
			return new ModFile(new TomlParser().parse(in), root);
		} catch (IOException | URISyntaxException e) {
			throw new IllegalStateException("cannot read " + url, e);
		}
	}

	/** The classes of the mod file that carry that annotation, by name. */
	public List<Class<?>> annotated(Class<? extends Annotation> annotation) {
		final String descriptor = Type.getDescriptor(annotation);
		final List<Class<?>> classes = new ArrayList<>();
		try (Stream<Path> files = Files.walk(root)) {
			for (final Path file : files.filter(path -> path.toString().endsWith(".class")).sorted().toList()) {
				final boolean[] found = {false};
				final ClassReader reader = new ClassReader(Files.readAllBytes(file));
				reader.accept(new ClassVisitor(Opcodes.ASM9) {
					@Override
					public AnnotationVisitor visitAnnotation(String annotationDescriptor, boolean visible) {
						found[0] |= annotationDescriptor.equals(descriptor);
						return null;
					}
				}, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
				if (found[0]) {
					classes.add(Class.forName(reader.getClassName().replace('/', '.'), false, ModFile.class.getClassLoader()));
				}
			}
		} catch (IOException | ClassNotFoundException e) {
			throw new IllegalStateException("cannot scan the mod file " + root, e);
		}
		return classes;
	}
}
