package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Applies the loaded graph to the Log and selects what the load was asked to select.
 */
final class LoadCallbackImpl implements LoadCallback {
	@NotNull
	private final GraphLoadOwner owner;
	@Nullable
	private final SelectionRequest selection;

	LoadCallbackImpl(@NotNull GraphLoadOwner owner, @Nullable SelectionRequest selection) {
		this.owner = owner;
		this.selection = selection;
	}

	@Override
	public void loaded(@NotNull LogLoader loader) {
		Environment.runOn(() -> owner.loadSnapshot(owner.toSelection(selection), false, false), owner);
	}
}
