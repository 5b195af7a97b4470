package norterex;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * Remembers the refs before a fetch, to tell which refs the fetch has moved.
 */
public final class FetchCheck {
	@NotNull
	private final RefFilter before;

	public FetchCheck(@NotNull RefFilter before) {
		this.before = before;
	}

	/**
	 * Whether the ref points elsewhere in the repository now than it did when this check was made.
	 */
	public boolean hasNewCommits(@NotNull RefName ref, @NotNull GitRepository2 repository) {
		final CommitId now = repository.resolve2(ref);
		return now != null && !Objects.equals(before.findCommit(ref), now);
	}
}
