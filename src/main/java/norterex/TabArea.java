/*
 * Wraps an SWT TabFolder with the tabs along its top. Each addTab creates a tab item and an empty
 * content composite, and returns that composite for the caller to fill.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.jetbrains.annotations.NotNull;

/**
 * A folder of tabs, each holding one composite.
 */
public final class TabArea {
	private final TabFolder folder;

	private TabArea(@NotNull Composite parent) {
		folder = new TabFolder(parent, SWT.TOP);
	}

	@NotNull
	public static TabArea create(@NotNull Composite parent) {
		return new TabArea(parent);
	}

	@NotNull
	public Composite addTab(@NotNull String title) {
		final TabItem item = new TabItem(folder, SWT.NONE);
		item.setText(title);
		// The composite is a child of the folder itself, as SWT requires for a TabItem's control.
		final Composite composite = new Composite(folder, SWT.NONE);
		// FillLayout makes a single child take up the whole tab area.
		composite.setLayout(new FillLayout());
		item.setControl(composite);
		return composite;
	}

	@NotNull
	public Control getControl() {
		return folder;
	}
}
