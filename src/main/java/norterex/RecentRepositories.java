/*
 * Keeps the most recently opened repository paths, newest first, in a RecentList stored under one
 * settings key. The constructor loads the list, getPaths converts the stored strings back to
 * paths, and add records a path and saves at once.
 */
package norterex;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The repositories opened last, most recent first.
 */
public final class RecentRepositories {
	private static final String KEY = "recentRepositories";

	private final RecentList paths = new RecentList();
	private final ConfigNode config;

	public RecentRepositories(@NotNull PreferenceStore preferences, @NotNull ConfigNode config) {
		this.config = config;
		paths.load(KEY, preferences, config);
	}

	@NotNull
	public List<Path> getPaths() {
		final List<Path> result = new ArrayList<>();
		for (String path : paths.getItems()) {
			result.add(PathUtils.toPath(path));
		}
		return result;
	}

	public void add(@NotNull Path path) {
		// Adding a path already listed moves it to the front rather than duplicating it, and the
		// list is cut to 20 entries by dropping the oldest.
		paths.add(PathUtils.toPathString(path), 20);
		paths.save(KEY, config);
	}
}
