/*
 * Holds the fixed inputs a change model works from: the repository, the path prefix it is limited
 * to, the change kind that scopes it and the source it compares. All of them are set once in the
 * constructor and never reassigned.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The changes of a repository below a root, of one kind, from one source; the listener hears of them.
 */
public abstract class ChangeModelBase {
	private final Repository3 repository;
	private final PathPrefix root;
	private final ChangeKind scope;
	private final ChangeSource source;
	private final ChangeListener listener;

	protected ChangeModelBase(@NotNull Repository3 repository, @NotNull PathPrefix root, @NotNull ChangeKind scope,
	                          @NotNull ChangeSource source, @Nullable ChangeListener listener) {
		this.repository = repository;
		this.root = root;
		this.scope = scope;
		this.source = source;
		// A null listener is replaced by ChangeListener.NONE, so this field is never null.
		this.listener = listener != null ? listener : ChangeListener.NONE;
	}

	@NotNull
	public Repository3 getRepository() {
		return repository;
	}

	@NotNull
	public PathPrefix getRoot() {
		return root;
	}

	@NotNull
	public ChangeKind getScope() {
		return scope;
	}

	@NotNull
	public ChangeSource getSource() {
		return source;
	}
}
