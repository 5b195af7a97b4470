/*
 * Builds an SWT shell around a vertical sash. Each setContent call adds a pair of side-by-side
 * diff panes and, when there is a merge result source, an editable pane with a Save button. open
 * and the shell's close, iconify and dispose events are passed on to the registered
 * WindowListeners. Save hands the edited text to the CompareViewSettings, and any failure is shown
 * in an error dialog.
 */
package norterex;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The conflict solver: ours and theirs side by side above the editable merge result; or, as the
 * common base window, the merge base against a side.
 */
public final class ConflictSolverWindow {
	@NotNull
	private final Shell shell;
	@NotNull
	private final Composite content;
	@NotNull
	private final CompareViewSettings settings;
	private final List<WindowListener> listeners = new ArrayList<>();

	public ConflictSolverWindow(@NotNull ParentWindow parent, @NotNull String title, boolean commonBaseOnly, @Nullable CommonBaseWindow commonBase, @NotNull CompareViewSettings settings,
	                            @NotNull WindowFactory windowFactory, @NotNull Point defaults) {
		this.settings = settings;
		shell = windowFactory.createShell(parent, title);
		shell.setSize(defaults);
		shell.setLayout(new GridLayout(1, false));
		// A window that is itself the common base view gets no Common Base button, and neither
		// does one without a callback.
		if (commonBase != null && !commonBaseOnly) {
			final Button baseButton = new Button(shell, SWT.PUSH);
			baseButton.setText("Common Base");
			baseButton.addListener(SWT.Selection, e -> commonBase.invoke());
		}
		// setContent adds its panes into this sash.
		content = new SashForm(shell, SWT.VERTICAL);
		content.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		shell.addListener(SWT.Close, e -> fire(WindowListener::onClose));
		shell.addListener(SWT.Iconify, e -> fire(WindowListener::onHide));
		shell.addListener(SWT.Dispose, e -> fire(WindowListener::onDispose));
	}

	public void open() {
		shell.open();
		// Listeners hear onOpen only after the shell is showing.
		fire(WindowListener::onOpen);
	}

	/**
	 * Shows the two compared texts; with a source, also its file's current content to edit and save.
	 */
	public void setContent(@NotNull LineDiff diff, @NotNull String leftTitle, @NotNull String rightTitle, @NotNull String mergedTitle, @Nullable RecordedSource source, @Nullable LineUtil separator) {
		// Each call adds one more row to the sash; panes from earlier calls stay.
		final SashForm sides = new SashForm(content, SWT.HORIZONTAL);
		// Without a source, the left pane is titled with mergedTitle instead of leftTitle.
		DiffPanes.add(sides, source != null ? leftTitle : mergedTitle, diff.getLeftLines(), diff.getLeftChanged(), false);
		DiffPanes.add(sides, rightTitle, diff.getRightLines(), diff.getRightChanged(), false);
		// The editable text is read from the file named in the source's info, not from the
		// source's recorded bytes.
		final List<String> lines = source != null ? readLines(source) : null;
		// If the file cannot be read, an error is shown and the result pane is left out, while
		// both diff panes remain.
		if (source != null && lines == null) {
			MessageDialogs.showError("sgConflictSolverSave", "Conflict Solver", "The conflicted file could not be read.", String.valueOf(source.getInfo().getName()), false, new ProgressMonitor(shell));
		}
		if (source != null && lines != null) {
			final Composite result = new Composite(content, SWT.NONE);
			result.setLayout(new GridLayout(1, false));
			// An empty BitSet marks no line as changed; true makes this the one editable pane.
			final StyledText merged = DiffPanes.add(result, mergedTitle, lines, new BitSet(), true);
			merged.getParent().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
			final Button save = new Button(result, SWT.PUSH);
			save.setText("Save");
			// The text is taken when Save is clicked; a null separator joins the lines with
			// LineUtil.NONE.
			save.addListener(SWT.Selection, e -> save(source, DiffPanes.getText(merged, separator != null ? separator : LineUtil.NONE)));
		}
		// The layout is redone because panes are added to a shell that may already be open.
		shell.layout(true, true);
	}

	private void save(@NotNull RecordedSource source, @NotNull String text) {
		final ProgressMonitor progress = new ProgressMonitor(shell);
		try {
			// On an IOException the window stays open, so the user can retry.
			settings.save(source, text, progress);
		}
		catch (IOException e) {
			MessageDialogs.showError("sgConflictSolverSave", "Conflict Solver", "The merge result could not be saved.", String.valueOf(e.getMessage()), false, progress);
		}
	}

	@Nullable
	private static List<String> readLines(@NotNull RecordedSource source) {
		try {
			// The regex accepts both CRLF and LF, and limit -1 keeps trailing empty strings:
			// "a\r\nb\n" gives [a, b, ""], so the final newline survives the later join.
			return Arrays.asList(Files.readString(Path.of(source.getInfo().getName()), source.getInfo().getEncoding()).split("\\r?\\n", -1));
		}
		catch (IOException e) {
			return null;
		}
	}

	public void addListener(@NotNull WindowListener listener) {
		listeners.add(listener);
	}

	public boolean isDisposed() {
		return shell.isDisposed();
	}

	public void bringToFront() {
		ShellUtils.bringToFront(shell);
	}

	public void close() {
		shell.close();
	}

	private void fire(@NotNull Consumer<WindowListener> event) {
		// A copy is iterated so that a listener can add listeners during an event without a
		// ConcurrentModificationException.
		for (WindowListener listener : new ArrayList<>(listeners)) {
			event.accept(listener);
		}
	}
}
