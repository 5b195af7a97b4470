/*
 * A dialog in which the user picks one of several matching diff tools from a single-selection
 * table. The first entry is preselected, and OK stays enabled only while a row is selected. When
 * the user confirms, the chosen tool is stored in selectedTool and then the base class finishes,
 * so callers read selectedTool from the dialog object that the dialog job returns.
 */
package norterex;

import java.util.ArrayList;
import java.util.LinkedHashSet;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.jetbrains.annotations.NotNull;

final class DiffToolSelectionDialog extends SimpleDialog {
  final FileCompareManager owner;
  final LinkedHashSet matchingTools;
  private ListTable tableView;
  DiffTool selectedTool;

  public DiffToolSelectionDialog(final FileCompareManager owner, ProgressMonitor monitor, LinkedHashSet matchingTools) {
    super(/*style*/ 268437616,
        /*id*/"selectDiff", "Select the diff tool", "Select which matching diff tool should be used.", monitor);
    this.owner = owner;
    this.matchingTools = matchingTools;
    setTitle("File Compare");
  }

  @Override
  protected @NotNull Control createControl(@NotNull Composite parent) {
    tableView = new ListTable(/*checkboxes*/false, parent);
    tableView.setSingleSelection();
    tableView.setLabelProvider(new DiffToolLabelProvider());
    tableView.setSize(4, 300);
    // The set is copied into a list, keeping its insertion order, so tools appear in the order the
    // registry matched them.
    tableView.setInput(new ArrayList(matchingTools));
    tableView.setSelectionListener(() -> getOkButton().setEnabled(tableView.getSelected() != null));
    tableView.selectFirst();

    final Table table = tableView.getTable();
    return table;
  }

  @Override
  protected void applySelection() {
    // set dialog result before leaving
    selectedTool = (DiffTool) Check.notNull((DiffTool) tableView.getSelected());
    super.applySelection();
  }
}
