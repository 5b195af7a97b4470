package norterex;

import java.nio.file.Path;
import java.text.DateFormat;
import java.util.AbstractMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What the views showing commits share, such as the format their dates are written in and the values they looked up
 * by a key such as a file path.
 */
public class CommitCache extends Formats {
	private static final String COMMIT_KEY = "commit:";

	private final Map<String, Object> values = new ConcurrentHashMap<>();
	@Nullable
	private volatile Path repositoryDir;

	public CommitCache() {
		super(DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT));
	}

	/**
	 * Keeps what still holds for the repository: nothing of another repository, and where its commits changed only the
	 * commits, whose content never changes.
	 */
	public void update(@NotNull GitRepository repository, boolean nodesChanged) {
		final Path dir = repository.getGitDirPath();
		if (!dir.equals(repositoryDir)) {
			values.clear();
			repositoryDir = dir;
		}
		else if (nodesChanged) {
			values.keySet().removeIf(key -> !key.startsWith(COMMIT_KEY));
		}
	}

	@NotNull
	static String commitKey(@NotNull CommitId id) {
		return COMMIT_KEY + id.getHash();
	}

	public void put(@NotNull String key, @NotNull Object value) {
		values.put(key, value);
	}

	@NotNull
	public Map.Entry<String, Object> lookup(@NotNull String key) throws CommitCacheMissException {
		final Object value = values.get(key);
		if (value == null) {
			throw new CommitCacheMissException(key);
		}
		return new AbstractMap.SimpleImmutableEntry<>(key, value);
	}
}
