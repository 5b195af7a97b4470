/*
 * Adapts a FileTable to the FileListView interface. The static factory builds the table with six
 * columns (name, path, renamed path, relative directory, modification and extension), sorts by
 * name and then by relative directory, and initializes it before wrapping it. Nearly every
 * instance method forwards to the table. The table's title comes from a supplier that prefers the
 * title prefix from the latest setItems call over the title given at creation.
 */
package norterex;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ListViewWrapper implements FileListView {
  /**
   * Columns, widths, sort keys and id order are all configured before createColumns and initialize
   * are called.
   */
  public static FileListView create(String title, Committer committer, ObjectIdOrder idOrder, PathResolver resolver, Composite parent) {
    FileTable listView = new FileTable(true, parent);
    listView.setLinesVisible(false);
    listView.addColumn(FileColumns.createNameColumn(DisplayMode.mixed, committer, GuiUtil.getCharWidth(parent), resolver), true, 200);
    listView.addColumn(FileColumns.createPathColumn(DisplayMode.mixed, committer, GuiUtil.getCharWidth(parent), resolver), false, 500);
    listView.addColumn(new RenamedPathColumn(), true, 60);
    listView.addColumn(new RelativeDirectoryColumn(new ViewOptions()), true, 200);
    listView.addColumn(new ModificationColumn(), true, 150);
    listView.addColumn(new ResolvedLabelProvider("Ext.", resolver), false);
    // Index 5 is the sixth column added, the extension column, which was added without a width.
    listView.setColumnWidth(5, 100);
    // Sort keys refer to columns by their titles, so these strings must match the titles of the
    // name and relative directory columns.
    listView.setSortKeys(new SortKey[] { new SortKey("Name", false), new SortKey("Relative Directory", false) });
    listView.setIdOrder(idOrder);
    listView.createColumns();
    listView.initialize();
    return new ListViewWrapper(listView, title);
  }

  private final FileTable view;
  private String overrideTitle;

  private ListViewWrapper(@NotNull FileTable view, String title) {
    this.view = view;
    // The lambda reads overrideTitle on every call, so a later setItems changes the title without
    // installing a new supplier.
    this.view.setTitleSupplier(() -> (overrideTitle != null) ? overrideTitle : title);
  }

  @Override
  public boolean isDisposed() {
    return view.isDisposed();
  }

  @Override
  public void setFilter(@NotNull Function function) {
    view.setFilter(function);
  }

  @Override
  public List getSelection() {
    return view.getSelection();
  }

  @Override
  public void select(Set objects, boolean includeMatureViews) {
    // An empty set keeps the current selection, but the table still scrolls to its selection and
    // refreshes.
    if(objects.size() > 0) {
      view.select(objects, includeMatureViews);
    }
    view.showSelection();
    view.refresh();
  }

  @Override
  public void clearSelection() {
    view.clearSelection();
  }

  @Override
  public void addSelectionHandler(SelectionHandler listener) {
    view.addSelectionHandler(listener);
  }

  @Override
  public void setMenuHandler(MenuHandler listener) {
    view.setMenuHandler(listener);
  }

  @Override
  public boolean hasFocus() {
    return view.hasFocus();
  }

  @Override
  public void setSelectedItem(FileItem selectedItem) {
    view.setSelectedItem(selectedItem);
  }

  @Override
  public List getItems() {
    return view.getItems();
  }

  @Override
  public Set getDisplayModes() {
    // A FileTable has one display mode, so the set always has exactly one element.
    return Collections.singleton(view.getDisplayMode());
  }

  @Override
  public void setDefaultAction(Runnable runnable) {
    view.setDefaultAction(runnable);
  }

  @Override
  public int getItemCount() {
    return view.getItemCount();
  }

  @Override
  public void setTitle(@Nullable String title) {
    view.setTitle(title);
  }

  @Override
  public void setItems(List items, Set columns, boolean compareMode, String titlePrefix) {
    // A null prefix makes the title supplier fall back to the creation title.
    overrideTitle = titlePrefix;

    // endUpdate sits in finally so the update bracket closes even when filling throws.
    view.beginUpdate();
    try {
      TableFiller.fill(items, columns, compareMode, view);
    }
    finally {
      view.endUpdate();
    }
  }

  @Override
  @Nullable
  public FileItem getFocusedItem() {
    // The cast assumes every row is a FileItem.
    return (FileItem)view.getFocusedItem();
  }

  @Override
  public void selectAll() {
    view.selectAll();
  }

  @Override
  public void refresh() {
    view.refresh();
  }

  @Override
  public Control getControl() {
    return view.getControl();
  }

  @Override
  public void setGrouped(boolean enabled) {
    // setGrouped is called only when the state actually changes.
    if(view.isGrouped() != enabled) {
      view.setGrouped(enabled);
    }
  }

  @Override
  public void setFocusAction(Runnable action) {
    view.setFocusAction(action);
  }

  @NotNull
  @Override
  public DisplayMode getDisplayMode() {
    throw new IllegalStateException();
  }
}
