package norterex;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;

/**
 * A table of file paths to check, below a field whose text filters the rows; a file keeps its check
 * while it is filtered out.
 */
public class FileTable {
	private final Composite control;
	private final Text viewer;
	private final Table table;
	private List<String> paths = List.of();
	private final Set<String> checked = new HashSet<>();

	public FileTable(@NotNull Composite parent) {
		control = new Composite(parent, SWT.NONE);
		control.setLayout(new GridLayout(1, false));
		viewer = new Text(control, SWT.SINGLE | SWT.BORDER);
		viewer.setMessage("Filter");
		viewer.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		table = new Table(control, SWT.CHECK | SWT.MULTI | SWT.BORDER | SWT.V_SCROLL);
		table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		viewer.addListener(SWT.Modify, e -> showRows());
		table.addListener(SWT.Selection, e -> {
			if (e.detail == SWT.CHECK) {
				final TableItem item = (TableItem) e.item;
				if (item.getChecked()) {
					checked.add(item.getText());
				}
				else {
					checked.remove(item.getText());
				}
			}
		});
	}

	@NotNull
	public Control getControl() {
		return control;
	}

	/**
	 * The filter field.
	 */
	@NotNull
	public Text getViewer() {
		return viewer;
	}

	@NotNull
	public Table getTable() {
		return table;
	}

	/**
	 * Shows the paths, all checked.
	 */
	public void setPaths(@NotNull List<String> paths) {
		this.paths = List.copyOf(paths);
		checked.clear();
		checked.addAll(paths);
		showRows();
	}

	private void showRows() {
		final String filter = viewer.getText().toLowerCase(Locale.ROOT);
		table.removeAll();
		for (String path : paths) {
			if (path.toLowerCase(Locale.ROOT).contains(filter)) {
				final TableItem item = new TableItem(table, SWT.NONE);
				item.setText(path);
				item.setChecked(checked.contains(path));
			}
		}
	}
}
