package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * A message the user reads alongside their work: a small window that stays until dismissed.
 */
public final class Notice {
	private final String id;
	private final String title;
	private final String heading;
	private final String message;
	private final ProgressMonitor monitor;
	private Shell shell;
	private Composite buttons;

	private Notice(@NotNull String id, @NotNull String title, @NotNull String heading, @NotNull String message, @NotNull ProgressMonitor monitor) {
		this.id = id;
		this.title = title;
		this.heading = heading;
		this.message = message;
		this.monitor = monitor;
	}

	@NotNull
	public static Notice create(@NotNull String id, @NotNull String title, @NotNull String heading, @NotNull String message, boolean modal, @NotNull ProgressMonitor monitor) {
		return new Notice(id, title, heading, message, monitor);
	}

	@NotNull
	public String getId() {
		return id;
	}

	public void show(@NotNull MessageStyle style, @NotNull ActionId defaultAction) {
		final Shell parent = monitor.getShell();
		final int shellStyle = SWT.DIALOG_TRIM | (style.isOnTop() ? SWT.ON_TOP : SWT.NONE);
		shell = parent != null && !parent.isDisposed() ? new Shell(parent, shellStyle) : new Shell(Display.getDefault(), shellStyle);
		shell.setText(title);
		shell.setLayout(new GridLayout(1, false));
		new Label(shell, SWT.NONE).setText(heading);
		final Label text = new Label(shell, SWT.WRAP);
		text.setText(message.replaceAll("\\[(\\S+) ([^\\]]+)\\]", "$2 ($1)"));
		text.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		buttons = new Composite(shell, SWT.NONE);
		buttons.setLayout(new GridLayout(0, true));
		buttons.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false));
		shell.pack();
		shell.open();
	}

	public void addButton(@NotNull Dismissal dismissal) {
		final Button button = new Button(buttons, SWT.PUSH);
		button.setText(dismissal.getLabel());
		button.addListener(SWT.Selection, e -> shell.dispose());
		((GridLayout) buttons.getLayout()).numColumns++;
		shell.pack();
	}
}
