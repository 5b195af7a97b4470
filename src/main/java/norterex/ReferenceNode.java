package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A node of the repository tree that stands for a ref; one a provider adds also knows the ref's
 * commit and the provider.
 */
public final class ReferenceNode implements TreeItem, ProviderView {
	private final RefName refName;
	@Nullable
	private final CommitId commitId;
	@Nullable
	private final Object provider;

	ReferenceNode(@NotNull RefName refName) {
		this(refName, null, null);
	}

	public ReferenceNode(@NotNull RefName refName, @Nullable CommitId commitId, @Nullable Object provider) {
		this.refName = refName;
		this.commitId = commitId;
		this.provider = provider;
	}

	@Nullable
	public CommitId getCommitId() {
		return commitId;
	}

	@Nullable
	public Object getProvider() {
		return provider;
	}

	@NotNull
	public RefName getRefName() {
		return refName;
	}
}
