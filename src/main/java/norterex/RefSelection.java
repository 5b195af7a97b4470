package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What is selected in a view of refs: a ref, a revision of a ref (such as a stash) or a file of
 * a ref's tree, with the ref it belongs to.
 */
public final class RefSelection {
	private static final String STASH = "refs/stash";

	@NotNull
	private final Repository3 repository;
	@Nullable
	private final RefNode commitRef;
	@Nullable
	private final RefNode revisionRef;
	@Nullable
	private final ContentRef contentRef;

	public RefSelection(@NotNull Repository3 repository, @Nullable RefNode commitRef, @Nullable RefNode revisionRef, @Nullable ContentRef contentRef) {
		this.repository = repository;
		this.commitRef = commitRef;
		this.revisionRef = revisionRef;
		this.contentRef = contentRef;
	}

	@NotNull
	public Repository3 getRepository() {
		return repository;
	}

	@Nullable
	public RefNode getCommitRef() {
		return commitRef;
	}

	@Nullable
	public RefNode getRevisionRef() {
		return revisionRef;
	}

	@Nullable
	public ContentRef getContentRef() {
		return contentRef;
	}

	public boolean isBranch() {
		final RefName ref = getRef();
		return ref != null && ref.isBranch(true);
	}

	public boolean isTag() {
		final RefName ref = getRef();
		return ref != null && ref.isTag();
	}

	public boolean isStash() {
		final RefName ref = getRef();
		return ref != null && ref.getFullName().equals(STASH);
	}

	@Nullable
	private RefName getRef() {
		if (commitRef != null) {
			return commitRef.getRef();
		}
		if (revisionRef != null) {
			return revisionRef.getRef();
		}
		return contentRef != null ? contentRef.getRef() : null;
	}
}
