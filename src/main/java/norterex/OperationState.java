package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * What an operation changes, for the views to refresh.
 */
public final class OperationState {
	private final ChangeNotifier notifier;

	public OperationState(@NotNull ChangeNotifier notifier) {
		this.notifier = notifier;
	}

	@NotNull
	public ChangeNotifier getNotifier() {
		return notifier;
	}
}
