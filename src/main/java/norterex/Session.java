package norterex;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

/**
 * The state of the user's work with the open repositories, shared by the views that show it.
 */
public class Session {
	/**
	 * The commit header shows the hash and the committer.
	 */
	public static final int HEADER_MODE = 1;

	/**
	 * The images of users fetched from gravatar.com, by e-mail address.
	 */
	private final Map<String, byte[]> userImages = new ConcurrentHashMap<>();
	private final Path cacheDirectory = UserProfile.getConfigDirectory().resolve("cache");

	/**
	 * Forgets the fetched user images and deletes the cache directory's files, so that they are fetched anew.
	 */
	public void clearCache() {
		userImages.clear();
		try (Stream<Path> files = Files.exists(cacheDirectory) ? Files.walk(cacheDirectory) : Stream.empty()) {
			files.sorted(Comparator.reverseOrder()).filter(file -> !file.equals(cacheDirectory)).forEach(file -> file.toFile().delete());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Whether user images are fetched from gravatar.com; turning it off forgets the fetched ones.
	 */
	public void setGravatarMode(boolean enabled) {
		if (!enabled) {
			clearCache();
		}
	}
}
