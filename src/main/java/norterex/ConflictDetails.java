package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * Which side of its conflict a file's working-tree content, or a submodule's checked-out commit, equals.
 */
public final class ConflictDetails implements EntryInfo {
	@Nullable
	private final ResolveMode resolveMode;

	ConflictDetails(@Nullable ResolveMode resolveMode) {
		this.resolveMode = resolveMode;
	}

	@Nullable
	@Override
	public ResolveMode getResolveMode() {
		return resolveMode;
	}
}
