package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public final class Layouts {
	private Layouts() {
	}

	/**
	 * A composite inside the parent to lay out a dialog's content in.
	 */
	@NotNull
	public static Composite wrap(@NotNull Composite parent) {
		return new Composite(parent, SWT.NONE);
	}

	@NotNull
	public static Composite createContainer(@NotNull Composite parent) {
		return wrap(parent);
	}

	/**
	 * Lays out a window as its toolbar row above its content, without margins.
	 */
	public static void stackToolbarAndContent(@NotNull Composite window, @NotNull Control toolbar, @NotNull Control content) {
		final GridLayout layout = new GridLayout(1, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.verticalSpacing = 0;
		window.setLayout(layout);
		toolbar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		content.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
	}
}
