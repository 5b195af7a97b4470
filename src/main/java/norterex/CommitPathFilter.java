package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The Log's filter by files: a commit matches where it changes one of the paths (relative to the working tree) or a
 * file below one, and, with a text filter set as well, also matches that.
 */
final class CommitPathFilter implements RevisionFilterSource, RevisionSource {
	@NotNull
	private final List<String> paths;
	@NotNull
	private final PathFilter pathFilter;
	@Nullable
	private final RevisionFilterSource textFilter;

	CommitPathFilter(@NotNull List<String> paths, @Nullable RevisionFilterSource textFilter) {
		this.paths = List.copyOf(paths);
		final List<UrlFactory> urls = new ArrayList<>();
		for (String path : this.paths) {
			urls.add(UrlFactory.resolve(path));
		}
		this.pathFilter = new PathFilter(urls);
		this.textFilter = textFilter;
	}

	/**
	 * The filter of a Log query: the path filter combined with the text filter, or either where the other is not set.
	 */
	@Nullable
	static RevisionFilterSource combine(@Nullable CommitPathFilter pathFilter, @Nullable RevisionFilterSource textFilter) {
		return pathFilter != null ? new CommitPathFilter(pathFilter.paths, textFilter) : textFilter;
	}

	@NotNull
	@Override
	public RevisionSource getRevisionSource() {
		return this;
	}

	@Override
	public boolean matches(@NotNull GraphNode node, @NotNull GitRepository repository, ProtocolFlags protocolFlags) throws GitException {
		if (node.getCommitId() == null) {
			return false;
		}
		final Predicate<String> changed = path -> pathFilter.matches(UrlFactory.of(path));
		return GraphFilter.matchesFileFilter(node, repository, changed, protocolFlags)
				&& (textFilter == null || textFilter.matches(node, repository, protocolFlags));
	}

	@Nullable
	@Override
	public NodeFactory createRenderer(GitRepository2 repository) {
		return textFilter != null ? textFilter.createRenderer(repository) : null;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof CommitPathFilter
				&& ((CommitPathFilter) obj).paths.equals(paths)
				&& Objects.equals(RevisionFilterSource.sourceOf(((CommitPathFilter) obj).textFilter), RevisionFilterSource.sourceOf(textFilter));
	}

	@Override
	public int hashCode() {
		return paths.hashCode();
	}
}
