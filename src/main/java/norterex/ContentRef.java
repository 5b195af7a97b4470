package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A file or folder of the tree of a ref, as a view shows it below the ref.
 */
public final class ContentRef {
	@NotNull
	private final RefName ref;
	@NotNull
	private final PathPrefix path;

	public ContentRef(@NotNull RefName ref, @NotNull PathPrefix path) {
		this.ref = ref;
		this.path = path;
	}

	@NotNull
	public RefName getRef() {
		return ref;
	}

	@NotNull
	public PathPrefix getPath() {
		return path;
	}
}
