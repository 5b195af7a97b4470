package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * What the Log shows at one time: the entry of a commit it shows in place of a selection, if any.
 */
public class LogSnapshot {
	@Nullable
	private final CompositeSource source;

	public LogSnapshot(@Nullable CompositeSource source) {
		this.source = source;
	}

	@Nullable
	public CompositeSource getSource() {
		return source;
	}
}
