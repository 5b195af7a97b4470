package norterex;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.jetbrains.annotations.NotNull;

/**
 * Keeps the graph table redrawing while the mouse is over the row of a commit that is still
 * being loaded, so its loading state shows.
 */
final class RowListener implements Listener {
	@NotNull
	private final GraphLoadOwner owner;
	@NotNull
	private final RefreshTimer timer;
	@NotNull
	private final GraphTable table;

	RowListener(@NotNull GraphLoadOwner owner, @NotNull RefreshTimer timer, @NotNull GraphTable table) {
		this.owner = owner;
		this.timer = timer;
		this.table = table;
	}

	@Override
	public void handleEvent(Event event) {
		timer.setActive(owner.hasPendingCommit(table.getNodeAt(event.x, event.y)));
	}
}
