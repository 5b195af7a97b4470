/*
 * Describes the ref that commits were dropped on: its repository, its name, its display label and,
 * where known, the target commit. It is an immutable holder read through getters.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The ref that commits were dropped on.
 */
public final class RefDropInfo {
	private final RepoRef repository;
	private final RefName ref;
	private final String label;
	/**
	 * Null when no target commit is known, while the other three fields are always given.
	 */
	@Nullable
	private final CommitId target;

	public RefDropInfo(@NotNull RepoRef repository, @NotNull RefName ref, @NotNull String label, @Nullable CommitId target) {
		this.repository = repository;
		this.ref = ref;
		this.label = label;
		this.target = target;
	}

	@NotNull
	public RepoRef getRepository() {
		return repository;
	}

	@NotNull
	public RefName getRef() {
		return ref;
	}

	@NotNull
	public String getLabel() {
		return label;
	}

	@Nullable
	public CommitId getTarget() {
		return target;
	}
}
