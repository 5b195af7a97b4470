/*
 * Searches the window's focused control for a text, ignoring case, starting from its current
 * selection. A StyledText or Text is searched by character offset, and a Table or Tree by row,
 * with a Tree's items flattened parent before children. find lowercases the text once, select
 * dispatches on the control's type, and a match is selected and scrolled into view; a row match
 * also fires a Selection event. FindAction stores the searched text under TEXT_KEY, and findAgain
 * reads it back.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BiConsumer;
import java.util.function.IntFunction;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The search in the window's focused view: from its selection on, the next or previous place in its text, or row of its
 * table or tree, that holds the text, ignoring case. The text last searched is kept in the search settings.
 */
final class FocusedSearch {
	static final String TEXT_KEY = "find.text";

	private FocusedSearch() {
	}

	/**
	 * The window's focused control; null where the focus is in another window.
	 */
	@Nullable
	static Control focusOf(@NotNull Shell shell) {
		final Control focus = shell.getDisplay().getFocusControl();
		// The control is compared with the given shell by identity, so a focus in a dialog or
		// another window yields null.
		return focus != null && focus.getShell() == shell ? focus : null;
	}

	/**
	 * Searches the focused view again for the text searched last, if there is one.
	 */
	static void findAgain(@NotNull Shell shell, @NotNull PreferenceStore searchSettings, boolean forward, @NotNull ProgressMonitor monitor) {
		final Control focus = focusOf(shell);
		final String text = searchSettings.getString(TEXT_KEY, null);
		// An empty stored text is skipped, since every row would contain it.
		if (focus != null && text != null && !text.isEmpty()) {
			find(focus, text, forward, monitor);
		}
	}

	/**
	 * Selects the next or previous match in the control; tells the user where there is none.
	 */
	static void find(@NotNull Control focus, @NotNull String text, boolean forward, @NotNull ProgressMonitor monitor) {
		// Only the search text is lowercased here; selectIn and indexOf lowercase the content, so
		// both sides use Locale.ROOT.
		if (!select(focus, text.toLowerCase(Locale.ROOT), forward)) {
			MessageDialogs.showInformation("findNotFound", "Find", "'" + text + "' was not found.", "", false, monitor);
		}
	}

	/**
	 * Returns whether a match was selected; controls of any other type are not searched and report
	 * no match.
	 */
	private static boolean select(@NotNull Control focus, @NotNull String text, boolean forward) {
		if (focus instanceof StyledText) {
			final StyledText styledText = (StyledText) focus;
			return selectIn(styledText.getText(), styledText.getSelection(), text, forward, (start, end) -> {
				styledText.setSelection(start, end);
				styledText.showSelection();
			});
		}
		if (focus instanceof Text) {
			final Text field = (Text) focus;
			return selectIn(field.getText(), field.getSelection(), text, forward, (start, end) -> {
				field.setSelection(start, end);
				field.showSelection();
			});
		}
		if (focus instanceof Table) {
			final Table table = (Table) focus;
			final List<String> rows = new ArrayList<>();
			for (TableItem item : table.getItems()) {
				rows.add(rowText(item::getText, table.getColumnCount()));
			}
			final int row = indexOf(rows, table.getSelectionIndex(), text, forward);
			if (row >= 0) {
				table.setSelection(row);
				table.showSelection();
				// A programmatic setSelection fires no SWT.Selection event, so listeners are
				// notified here to react as they would to a click.
				table.notifyListeners(SWT.Selection, new Event());
			}
			return row >= 0;
		}
		if (focus instanceof Tree) {
			final Tree tree = (Tree) focus;
			final List<TreeItem> items = new ArrayList<>();
			addAll(tree.getItems(), items);
			final List<String> rows = new ArrayList<>();
			for (TreeItem item : items) {
				rows.add(rowText(item::getText, tree.getColumnCount()));
			}
			final TreeItem[] selection = tree.getSelection();
			// The search starts at the position of the first selected item in the flattened list,
			// or at -1 when nothing is selected.
			final int row = indexOf(rows, selection.length > 0 ? items.indexOf(selection[0]) : -1, text, forward);
			if (row >= 0) {
				tree.setSelection(items.get(row));
				tree.showSelection();
				tree.notifyListeners(SWT.Selection, new Event());
			}
			return row >= 0;
		}
		return false;
	}

	/**
	 * Expands or collapses all items of the focused tree.
	 */
	static void expandAll(@Nullable Control focus, boolean expanded) {
		if (focus instanceof Tree) {
			final List<TreeItem> items = new ArrayList<>();
			addAll(((Tree) focus).getItems(), items);
			items.forEach(item -> item.setExpanded(expanded));
		}
	}

	private static boolean selectIn(@NotNull String content, @NotNull Point selection, @NotNull String text, boolean forward, @NotNull BiConsumer<Integer, Integer> select) {
		final String lowerCase = content.toLowerCase(Locale.ROOT);
		// A forward search starts at the selection end (y), so the current match is skipped; a
		// backward search starts one before the selection start (x). Example: in "abcabc" with
		// 0..3 selected, forward finds 3, and backward calls lastIndexOf from -1 and finds
		// nothing.
		final int start = forward ? lowerCase.indexOf(text, selection.y) : lowerCase.lastIndexOf(text, selection.x - 1);
		if (start >= 0) {
			select.accept(start, start + text.length());
		}
		return start >= 0;
	}

	private static int indexOf(@NotNull List<String> rows, int selected, @NotNull String text, boolean forward) {
		final int step = forward ? 1 : -1;
		// The search starts one step past the selection. With no selection (-1), a forward search
		// begins at row 0 and a backward one at the last row. It stops at either end without
		// wrapping around.
		for (int i = selected < 0 && !forward ? rows.size() - 1 : selected + step; i >= 0 && i < rows.size(); i += step) {
			if (rows.get(i).toLowerCase(Locale.ROOT).contains(text)) {
				return i;
			}
		}
		return -1;
	}

	@NotNull
	private static String rowText(@NotNull IntFunction<String> column, int columnCount) {
		final StringBuilder text = new StringBuilder();
		// At least one column is read, since a table or tree without columns still has text in
		// column 0. The tab keeps neighbouring columns from joining into a match.
		for (int i = 0; i < Math.max(1, columnCount); i++) {
			text.append(column.apply(i)).append('\t');
		}
		return text.toString();
	}

	private static void addAll(@NotNull TreeItem[] items, @NotNull List<TreeItem> into) {
		for (TreeItem item : items) {
			into.add(item);
			// Children follow their parent depth first, giving the row order seen when every item
			// is expanded.
			addAll(item.getItems(), into);
		}
	}
}
