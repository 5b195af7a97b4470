package norterex;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Converts paths to and from the strings they are stored as.
 */
public final class PathUtils {
	private PathUtils() {
	}

	@Nullable
	public static Path toPath(@Nullable String path) {
		return path != null ? Path.of(path) : null;
	}

	/**
	 * The last name of the path, or "" for a root.
	 */
	@NotNull
	public static String getFileName(@NotNull Path path) {
		final Path name = path.getFileName();
		return name != null ? name.toString() : "";
	}

	@NotNull
	public static String fileName(@NotNull Path path) {
		return getFileName(path);
	}

	@NotNull
	public static String getName(@NotNull Path path) {
		return getFileName(path);
	}

	@NotNull
	public static Path pathOf(@NotNull String parent, @NotNull String child) {
		return Path.of(parent, child);
	}

	/**
	 * Creates the directory with its missing parents; false if that fails.
	 */
	public static boolean createDirectory(@NotNull Path directory) {
		try {
			Files.createDirectories(directory);
			return true;
		}
		catch (IOException e) {
			return false;
		}
	}

	@NotNull
	public static Path resolve(@NotNull Path parent, @NotNull String child) {
		return parent.resolve(child);
	}

	@NotNull
	public static Path resolve(@NotNull String parent, @NotNull String child) {
		return resolve(Path.of(parent), child);
	}

	@NotNull
	public static Path resolveChild(@NotNull Path parent, @NotNull String child) {
		return resolve(parent, child);
	}

	@NotNull
	public static Path resolvePath(@NotNull Path parent, @NotNull String child) {
		return resolve(parent, child);
	}

	public static boolean isValidDirectory(@NotNull String path) {
		try {
			return Files.isDirectory(Path.of(path));
		} catch (InvalidPathException e) {
			return false;
		}
	}

	@NotNull
	public static String toDisplayString(@NotNull Path path) {
		return path.toString();
	}

	@NotNull
	public static String displayPath(@NotNull Path path) {
		return toDisplayString(path);
	}

	@NotNull
	public static String displayName(@NotNull Path path) {
		return toDisplayString(path);
	}

	/**
	 * A reader of the file, in UTF-8 where utf8 is set, else in the platform's charset.
	 */
	@NotNull
	public static BufferedReader newReader(@NotNull Path file, boolean utf8) throws IOException {
		return Files.newBufferedReader(file, utf8 ? StandardCharsets.UTF_8 : Charset.defaultCharset());
	}

	@NotNull
	public static BufferedWriter newWriter(@NotNull Path file) throws IOException {
		return Files.newBufferedWriter(file, StandardCharsets.UTF_8);
	}

	public static void delete(@NotNull Path file) throws GitException {
		try {
			Files.deleteIfExists(file);
		} catch (IOException e) {
			throw new GitException(e);
		}
	}

	public static void deleteIfExists(@NotNull Path file) throws IOException {
		Files.deleteIfExists(file);
	}

	@NotNull
	public static String toPathString(@NotNull Path path) {
		return path.toString();
	}

	@NotNull
	public static String toNativeString(@NotNull Path path) {
		return toPathString(path);
	}

	/**
	 * Joins a repository-relative parent path ("" for the root) and a child name with a slash.
	 */
	@NotNull
	public static String join(@NotNull String parent, @NotNull String name) {
		if (parent.isEmpty()) {
			return name;
		}
		return name.isEmpty() ? parent : parent + "/" + name;
	}

	@NotNull
	public static String getParent(@NotNull String path) {
		final int index = path.lastIndexOf('/');
		return index < 0 ? "" : path.substring(0, index);
	}

	/**
	 * Whether path lies below parent (or, unless strict, is parent itself); every path lies below the root "".
	 */
	public static boolean isUnder(@NotNull String path, @NotNull String parent, boolean strict) {
		if (path.equals(parent)) {
			return !strict;
		}
		return parent.isEmpty() || path.startsWith(parent + "/");
	}

	@NotNull
	public static String relativize(@NotNull String path, @NotNull String parent) {
		if (parent.isEmpty() || path.equals(parent)) {
			return parent.isEmpty() ? path : "";
		}
		return path.substring(parent.length() + 1);
	}

	/**
	 * The path relative to root (empty for root itself), or null where it does not lie below root.
	 */
	@Nullable
	public static Path relativize(@NotNull Path root, @NotNull Path path) {
		return path.startsWith(root) ? root.relativize(path) : null;
	}

	@NotNull
	public static List<String> split(@NotNull String path) {
		final List<String> names = new ArrayList<>();
		for (String name : path.split("/")) {
			if (!name.isEmpty()) {
				names.add(name);
			}
		}
		return names;
	}

	@NotNull
	public static Path normalize(@NotNull Path path) {
		return path.toAbsolutePath().normalize();
	}
}
