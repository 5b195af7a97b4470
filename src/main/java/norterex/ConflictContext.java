package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * What the windows of one conflict solver share.
 */
public final class ConflictContext {
	@NotNull
	private final ConflictOptions options;

	public ConflictContext(@NotNull ConflictOptions options) {
		this.options = options;
	}

	@NotNull
	public ConflictOptions getOptions() {
		return options;
	}
}
