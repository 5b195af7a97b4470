/*
 * Declares what a Diff or compare view needs from its list of changed files. It covers filling the
 * list with items and columns, reading and changing the selection and focus, and attaching
 * selection, menu, default and focus actions.
 */
package norterex;

import java.util.List;
import java.util.Set;
import java.util.function.Function;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The list of changed files of a Diff or compare view.
 */
public interface FileListView {
	boolean isDisposed();

	void setFilter(@NotNull Function function);

	List getSelection();

	void select(Set objects, boolean includeMatureViews);

	void clearSelection();

	void addSelectionHandler(SelectionHandler listener);

	void setMenuHandler(MenuHandler listener);

	boolean hasFocus();

	void setSelectedItem(FileItem selectedItem);

	List getItems();

	Set getDisplayModes();

	void setDefaultAction(Runnable runnable);

	int getItemCount();

	void setTitle(@Nullable String title);

	void setItems(List items, Set columns, boolean compareMode, String titlePrefix);

	/**
	 * Null when no item has focus.
	 */
	@Nullable
	FileItem getFocusedItem();

	void selectAll();

	void refresh();

	Control getControl();

	void setGrouped(boolean enabled);

	void setFocusAction(Runnable action);

	@NotNull
	DisplayMode getDisplayMode();
}
