package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * What a refresh of the Log selects once its graph is loaded, with the selection seen when it was
 * asked for.
 */
public abstract class SelectionRequest {
	@Nullable
	private final SelectionState options;

	protected SelectionRequest(@Nullable SelectionState options) {
		this.options = options;
	}

	@Nullable
	public SelectionState getOptions() {
		return options;
	}
}
