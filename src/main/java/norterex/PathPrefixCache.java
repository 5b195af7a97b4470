package norterex;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Turns the raw paths of index entries into {@link PathPrefix}es, handing out one instance per path.
 */
public final class PathPrefixCache {
	private final Map<String, PathPrefix> paths = new HashMap<>();

	@NotNull
	public PathPrefix intern(@NotNull byte[] path, int length) {
		return paths.computeIfAbsent(new String(path, 0, length, StandardCharsets.UTF_8), PathPrefix::of);
	}
}
