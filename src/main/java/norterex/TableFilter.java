/*
 * Adds type-to-find to the Log's graph table. A KeyDown listener collects printable characters
 * into a search text and selects the first matching row that can be revealed, searching from the
 * lead selection. It then tells the listeners the new text. Escape empties the text, and a key
 * more than RESTART_DELAY after the previous one starts a new text.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;

/**
 * Finds commits in the Log's graph table by typing: the typed text selects the first row from the focused
 * one on that matches; a pause of a second starts a new text, Escape clears it.
 */
public final class TableFilter {
	/**
	 * Milliseconds, compared with SWT event times.
	 */
	private static final int RESTART_DELAY = 1000;

	@NotNull
	private final GraphTable table;
	@NotNull
	private final FilterMatcher matcher;
	@NotNull
	private final RowRevealer revealer;
	private final List<FilterListener> listeners = new ArrayList<>();
	private final StringBuilder text = new StringBuilder();
	/**
	 * Time of the last accepted key, from the event.
	 */
	private int lastKeyTime;

	private TableFilter(@NotNull GraphTable table, @NotNull FilterMatcher matcher, @NotNull RowRevealer revealer) {
		this.table = table;
		this.matcher = matcher;
		this.revealer = revealer;
	}

	@NotNull
	public static TableFilter install(@NotNull GraphTable table, @NotNull FilterMatcher matcher, @NotNull RowRevealer revealer) {
		final TableFilter filter = new TableFilter(table, matcher, revealer);
		table.addKeyListener(SWT.KeyDown, filter::keyPressed);
		return filter;
	}

	public void addListener(@NotNull FilterListener listener) {
		listeners.add(listener);
	}

	private void keyPressed(@NotNull Event event) {
		// Escape only notifies listeners when there was text to clear.
		if (event.keyCode == SWT.ESC) {
			if (text.length() > 0) {
				text.setLength(0);
				fireChanged();
			}
			return;
		}
		// Control characters, Delete and keys held with the command/ctrl modifier or Alt are left
		// to the table, so shortcuts keep working.
		if (event.character < ' ' || event.character == SWT.DEL || (event.stateMask & (SWT.MOD1 | SWT.ALT)) != 0) {
			return;
		}
		// With a 1000 ms delay, a key at time 5000 after one at 3800 gives 1200 > 1000, so the old
		// text is dropped and this key starts a new one.
		if ((event.time - lastKeyTime) > RESTART_DELAY) {
			text.setLength(0);
		}
		lastKeyTime = event.time;
		text.append(event.character);
		// Consumes the key so the table does not act on it as well.
		event.doit = false;
		selectMatch();
		fireChanged();
	}

	private void selectMatch() {
		final List<GraphNode> nodes = table.getNodes();
		final TableRow lead = table.getLeadSelection();
		// A missing lead gives -1, and the max turns that into row 0.
		final int start = Math.max(0, nodes.indexOf(lead));
		for (int i = 0; i < nodes.size(); i++) {
			// Starts at the lead row itself, so a row that still matches the longer text stays
			// selected. With 5 rows and the lead at 3, rows 3, 4, 0, 1, 2 are tried. An empty
			// table skips the loop.
			final GraphNode node = nodes.get((start + i) % nodes.size());
			// Rows that match but cannot be revealed are passed over.
			if (matcher.matches(node, text.toString()) && revealer.canReveal(node)) {
				revealer.reveal(node, false);
				return;
			}
		}
	}

	/**
	 * Sent after the selection has moved, with the whole current text.
	 */
	private void fireChanged() {
		for (FilterListener listener : listeners) {
			listener.filterChanged(text.toString());
		}
	}
}
