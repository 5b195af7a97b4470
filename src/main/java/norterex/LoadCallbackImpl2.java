package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Shows the loaded graph at once where the refresh shows intermediate results, before what the load
 * was asked to select is looked for.
 */
final class LoadCallbackImpl2 implements LoadCallback {
	@NotNull
	private final GraphLoadOwner owner;
	private final boolean incremental;

	LoadCallbackImpl2(@NotNull GraphLoadOwner owner, boolean incremental) {
		this.owner = owner;
		this.incremental = incremental;
	}

	@Override
	public void loaded(@NotNull LogLoader loader) {
		if (incremental) {
			Environment.runOn(() -> owner.loadSnapshot(null, false, true), owner);
		}
	}
}
