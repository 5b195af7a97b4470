package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * An opened repository of a model, with the notifier that tells the Log window of its changes.
 */
final class NodeEntry {
	@NotNull
	private final ModelBranch branch;
	@NotNull
	private final LogChangeNotifier notifier;

	NodeEntry(@NotNull ModelBranch branch, @NotNull LogChangeNotifier notifier) {
		this.branch = branch;
		this.notifier = notifier;
	}
}
