package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A relative path of '/'-separated segments, such as a repository path or the path of a URL.
 */
public final class PathPrefix {
	private static final PathPrefix EMPTY = new PathPrefix(List.of());
	public static final PathPrefix ROOT = EMPTY;

	private final List<String> segments;

	private PathPrefix(@NotNull List<String> segments) {
		this.segments = segments;
	}

	/**
	 * The path of the given text; empty segments (leading, trailing or doubled slashes) are dropped.
	 */
	@NotNull
	public PathPrefix toLowerCase() {
		return of(asString().toLowerCase());
	}

	@NotNull
	public static PathPrefix of(@NotNull String path) {
		List<String> segments = new ArrayList<>();
		for (String segment : path.split("/")) {
			if (!segment.isEmpty()) {
				segments.add(segment);
			}
		}
		return segments.isEmpty() ? EMPTY : new PathPrefix(List.copyOf(segments));
	}

	public boolean isEmpty() {
		return segments.isEmpty();
	}

	@Nullable
	public PathPrefix firstSegment() {
		return segments.isEmpty() ? null : new PathPrefix(List.of(segments.get(0)));
	}

	/**
	 * The rest of this path after the given prefix.
	 */
	@NotNull
	public PathPrefix removePrefix(@NotNull PathPrefix prefix) {
		if (!prefix.isPrefixOf(this)) {
			throw new IllegalArgumentException(prefix + " is no prefix of " + this);
		}
		return new PathPrefix(segments.subList(prefix.segments.size(), segments.size()));
	}

	public boolean isPrefixOf(@NotNull PathPrefix path) {
		return path.segments.size() >= segments.size() && path.segments.subList(0, segments.size()).equals(segments);
	}

	/**
	 * The folder holding this path; the root is its own parent.
	 */
	@NotNull
	public PathPrefix parent() {
		return segments.size() <= 1 ? EMPTY : new PathPrefix(segments.subList(0, segments.size() - 1));
	}

	/**
	 * The last segment, empty for the root.
	 */
	@NotNull
	public String name() {
		return segments.isEmpty() ? "" : segments.get(segments.size() - 1);
	}

	@NotNull
	public String getFileName() {
		return name();
	}

	@NotNull
	public String relativePath() {
		return asString();
	}

	@NotNull
	public String asString() {
		return String.join("/", segments);
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof PathPrefix && ((PathPrefix) obj).segments.equals(segments);
	}

	@Override
	public int hashCode() {
		return segments.hashCode();
	}

	@Override
	public String toString() {
		return asString();
	}
}
