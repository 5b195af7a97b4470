package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What the Log's Files view shows: the files of a source (the index or a commit), compared against a commit if one is given.
 */
public final class Query {
	@NotNull
	private final Source source;
	@Nullable
	private final CommitSource commitSource;

	public Query(@NotNull Source source, @Nullable CommitSource commitSource) {
		this.source = source;
		this.commitSource = commitSource;
	}

	@NotNull
	public Source getSource() {
		return source;
	}

	@Nullable
	public CommitSource getCommitSource() {
		return commitSource;
	}
}
