/*
 * Builds a small SWT shell with a heading, a message whose links go to a link handler, and a row
 * of buttons. show has to run first, because it creates the shell and the button row that
 * addButton and closeAfter use. Each added button widens the row by one column and packs and
 * places the shell again. Any dispose of the shell, whether by a button, the timer or the window,
 * passes the stored result to every close listener.
 */
package norterex;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A message the user reads alongside their work: a small window that stays until dismissed, or until its time is up.
 * Its "[url text]" parts are links.
 */
public class Notice {
	private static final int MESSAGE_WIDTH = 400;

	private final int shellStyle;
	@Nullable
	private final MessageKind kind;
	private final String id;
	private final String title;
	private final String heading;
	private final String message;
	private final DialogParent parent;
	/**
	 * The dispose listener iterates this list; copy-on-write lets listeners be added during that
	 * iteration without an exception.
	 */
	private final List<DialogResultListener> closeListeners = new CopyOnWriteArrayList<>();
	private Shell shell;
	private Composite buttons;
	private Placement placement;
	/**
	 * Stays -1 unless a button sets its index, so a timeout or closing the window reports -1.
	 */
	private int result = -1;

	protected Notice(int shellStyle, @Nullable MessageKind kind, @NotNull String id, @NotNull String title, @NotNull String heading, @NotNull String message, @NotNull DialogParent parent) {
		this.shellStyle = shellStyle;
		this.kind = kind;
		this.id = id;
		this.title = title;
		this.heading = heading;
		this.message = message;
		this.parent = parent;
	}

	@NotNull
	public static Notice create(@NotNull String id, @NotNull String title, @NotNull String heading, @NotNull String message, boolean modal, @NotNull DialogParent parent) {
		return new Notice(SWT.DIALOG_TRIM | (modal ? SWT.APPLICATION_MODAL : SWT.NONE), null, id, title, heading, message, parent);
	}

	@NotNull
	public String getId() {
		return id;
	}

	public void show(@NotNull MessageStyle style, @NotNull Placement placement) {
		this.placement = placement;
		final Shell owner = parent.getShell();
		final int bits = shellStyle | (style.isOnTop() ? SWT.ON_TOP : SWT.NONE);
		// Falls back to a top-level shell on the default display when the owner is missing or
		// disposed.
		shell = owner != null && !owner.isDisposed() ? new Shell(owner, bits) : new Shell(Display.getDefault(), bits);
		shell.setText(title);
		// With an icon the grid has two columns: the icon spans two rows on the left, and the
		// heading and message sit on the right.
		shell.setLayout(new GridLayout(kind != null ? 2 : 1, false));
		if (kind != null) {
			final Label icon = new Label(shell, SWT.NONE);
			icon.setImage(shell.getDisplay().getSystemImage(kind.getIcon()));
			icon.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false, 1, 2));
		}
		new Label(shell, SWT.NONE).setText(heading);
		MessageDisplay.createLabel(message, shell.getFont(), MESSAGE_WIDTH, shell, new LinkHandler());
		buttons = new Composite(shell, SWT.NONE);
		// The row starts with zero columns; addButton adds one per button so all of them sit in
		// one row.
		buttons.setLayout(new GridLayout(0, true));
		buttons.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false, kind != null ? 2 : 1, 1));
		shell.addListener(SWT.Dispose, e -> {
			for (DialogResultListener listener : closeListeners) {
				listener.onResult(result);
			}
		});
		shell.pack();
		placement.place(shell, owner);
		shell.open();
	}

	public void addButton(@NotNull Dismissal dismissal) {
		addButton(dismissal.getLabel());
	}

	/**
	 * Adds a button that closes the notice, with its index as the result.
	 */
	protected void addButton(@NotNull String label) {
		// The index is counted before the button exists, so the first button reports 0 and the
		// second 1.
		final int index = buttons.getChildren().length;
		final Button button = new Button(buttons, SWT.PUSH);
		button.setText(label);
		button.addListener(SWT.Selection, e -> {
			result = index;
			shell.dispose();
		});
		((GridLayout) buttons.getLayout()).numColumns++;
		shell.pack();
		// The shell is placed again because packing changed its size.
		placement.place(shell, parent.getShell());
	}

	/**
	 * Closes the notice once the seconds have passed, unless the user closed it before.
	 */
	public void setTimeoutSeconds(int seconds) {
		// For example, 5 seconds becomes a 5000 ms timer.
		closeAfter(seconds * 1000);
	}

	protected void closeAfter(int millis) {
		shell.getDisplay().timerExec(millis, () -> {
			// The timer fires even after an earlier close, so this check leaves an already
			// disposed shell alone.
			if (!shell.isDisposed()) {
				shell.dispose();
			}
		});
	}

	/**
	 * Tells the listener, once the notice is closed, the index of the button that closed it, negative if none did.
	 */
	public void onClose(@NotNull DialogResultListener listener) {
		closeListeners.add(listener);
	}
}
