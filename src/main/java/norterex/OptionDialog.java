/*
 * Base for modal dialogs. The constructor builds a shell with a title, message, content area and
 * button bar; open() has the subclass fill the content and buttons, sizes and centres the shell,
 * then runs the event loop until close disposes it. The result starts as CANCEL and is replaced by
 * the code given to close. When rememberSize was called, the width stored under its key is
 * restored on opening and written on closing.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A modal dialog whose buttons each choose one option; the chosen option's code is what
 * {@link #open()} returns, {@link #CANCEL} if the dialog was cancelled or closed.
 */
public abstract class OptionDialog {
	public static final int CANCEL = 1;

	private final String id;
	private final Shell shell;
	private final Composite contentArea;
	private final Composite buttonBar;
	private final CheckableAction cancelAction;
	/**
	 * Stays CANCEL unless close is called with another code, so a window closed some other way
	 * returns CANCEL.
	 */
	private int result = CANCEL;
	private boolean contentCreated;
	@Nullable
	private String sizeKey;
	private int defaultWidth;
	@Nullable
	private UiSettings sizeSettings;

	/**
	 * The buttons that choose an option; they are made equally wide.
	 */
	protected final List<Button> buttonManager = new ArrayList<>();

	protected OptionDialog(int style, @NotNull String id, @NotNull String title, @NotNull String message, @NotNull DialogParent parent) {
		this.id = id;
		final Shell owner = parent.getShell();
		final int shellStyle = style | SWT.APPLICATION_MODAL;
		// A disposed owner cannot parent a new shell, so the dialog falls back to the default
		// display.
		shell = owner != null && !owner.isDisposed() ? new Shell(owner, shellStyle) : new Shell(Display.getDefault(), shellStyle);
		shell.setText(title);
		shell.setLayout(new GridLayout(1, false));

		final Label titleLabel = new Label(shell, SWT.NONE);
		titleLabel.setText(title);
		final Label messageLabel = new Label(shell, SWT.WRAP);
		messageLabel.setText(message);
		messageLabel.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));

		contentArea = new Composite(shell, SWT.NONE);
		contentArea.setLayout(new GridLayout(1, false));
		contentArea.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		buttonBar = new Composite(shell, SWT.NONE);
		buttonBar.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false));

		cancelAction = new CheckableAction("Cancel") {
			@Override
			protected void onToggle() {
				close(CANCEL);
			}
		};
	}

	@NotNull
	protected abstract Control createControl(@NotNull Composite parent);

	protected abstract void addButtons(@NotNull ButtonBarBuilder builder);

	/**
	 * Shows the dialog and waits until it is closed; returns the code it was closed with.
	 */
	public int open() {
		createContent();
		final Point preferred = shell.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		// The stored width never shrinks the dialog below its preferred size: with a preferred
		// 400, a stored 300 gives 400 and a stored 520 gives 520. The height is then computed for
		// that width so wrapped text gets its rows.
		final int width = sizeSettings != null ? Math.max(preferred.x, sizeSettings.getInt(sizeKey, defaultWidth)) : preferred.x;
		shell.setSize(width, shell.computeSize(width, SWT.DEFAULT).y);
		// Centred on the parent shell, or on the primary monitor's client area without one; an
		// area at x=0 that is 1000 wide and a dialog 400 wide put x at 300.
		final Rectangle area = shell.getParent() != null ? shell.getParent().getBounds() : shell.getDisplay().getPrimaryMonitor().getClientArea();
		final Rectangle bounds = shell.getBounds();
		shell.setLocation(area.x + (area.width - bounds.width) / 2, area.y + (area.height - bounds.height) / 2);
		shell.open();
		final Display display = shell.getDisplay();
		// Blocks the caller by dispatching events itself until the shell is disposed.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		return result;
	}

	/**
	 * Builds the content and the buttons, once.
	 */
	protected final void createContent() {
		// Keeps a second call from building the controls and buttons twice.
		if (contentCreated) {
			return;
		}
		contentCreated = true;
		final Control control = createControl(contentArea);
		control.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		addButtons(new ButtonBarBuilder(buttonBar));
		int buttonWidth = 0;
		for (Button button : buttonManager) {
			buttonWidth = Math.max(buttonWidth, button.computeSize(SWT.DEFAULT, SWT.DEFAULT).x);
		}
		// Each listed button is expected to carry GridData; the widest preferred width becomes
		// every button's width hint.
		for (Button button : buttonManager) {
			((GridData) button.getLayoutData()).widthHint = buttonWidth;
		}
	}

	/**
	 * Closes the dialog with the given code, remembering its width.
	 */
	public void close(int result) {
		// The code is recorded even when the shell is already gone.
		this.result = result;
		if (shell.isDisposed()) {
			return;
		}
		if (sizeSettings != null) {
			sizeSettings.setInt(sizeKey, shell.getSize().x);
		}
		shell.dispose();
	}

	@NotNull
	protected final CheckableAction getCancelAction() {
		return cancelAction;
	}

	protected final void setDefaultButton(@NotNull Button button) {
		shell.setDefaultButton(button);
	}

	public final void setWindowTitle(@NotNull String title) {
		shell.setText(title);
	}

	/**
	 * Opens the dialog as wide as it was last closed under the key, at least the default width.
	 */
	protected final void rememberSize(@NotNull String key, int defaultWidth, @NotNull UiSettings settings) {
		this.sizeKey = key;
		this.defaultWidth = defaultWidth;
		this.sizeSettings = settings;
	}

	@NotNull
	public String getId() {
		return id;
	}

	@NotNull
	public Shell getShell() {
		return shell;
	}
}
