/*
 * Shows two file versions side by side in a shell, marks the differing lines, and lets an editable
 * right side with a source be saved. open reads both sides as UTF-8 text, computes the line diff,
 * builds the two panes and adds a Save button only when the right side may be written back.
 * readText sets a failure flag that open checks after both reads, so the order of reads matters:
 * left first, then right.
 */
package norterex;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.BitSet;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The built-in file compare: two versions side by side, differing lines marked; an editable right
 * side with a source can be saved to its working-tree file.
 */
public class FileCompareWindow {
	@NotNull
	private final ParentWindow parent;
	@NotNull
	private final String title;
	@NotNull
	private final CompareSide left;
	@NotNull
	private final CompareSide right;
	@NotNull
	private final ProgressMonitor progress;
	private final boolean editable;
	private final boolean ignoreWhitespace;
	@NotNull
	private final WindowFactory windowFactory;
	@NotNull
	private final ConflictFileWriter fileChecker;
	@NotNull
	private final AppContext appContext;
	@Nullable
	private Shell shell;
	/**
	 * Set by readText for the side it read last; because open reads the right side second, it
	 * tells whether the right side failed.
	 */
	private boolean lastReadFailed;

	public FileCompareWindow(@NotNull ParentWindow parent, @NotNull String title, @NotNull CompareSide left, @NotNull CompareSide right, @NotNull ProgressMonitor progress, boolean editable,
	                         boolean ignoreWhitespace, @NotNull DiffSide2 mode, @NotNull PreferenceStore preferences, @NotNull WindowFactory windowFactory,
	                         @NotNull ConflictFileWriter fileChecker, @NotNull AppContext appContext, @NotNull ExecutorProvider executorProvider) {
		this.parent = parent;
		this.title = title;
		this.left = left;
		this.right = right;
		this.progress = progress;
		this.editable = editable;
		this.ignoreWhitespace = ignoreWhitespace;
		this.windowFactory = windowFactory;
		this.fileChecker = fileChecker;
		this.appContext = appContext;
	}

	public void open() {
		// Java evaluates the arguments left to right, so the right side is read last and
		// lastReadFailed describes it.
		final LineDiff diff = LineDiff.compute(readText(left), readText(right), ignoreWhitespace);
		final Shell window = windowFactory.createShell(parent, title);
		// Kept so getShell can return the window; it is null until open runs.
		shell = window;
		window.setSize(appContext.getWindowSettings().getDefaults());
		window.setLayout(new GridLayout(1, false));
		final SashForm sides = new SashForm(window, SWT.HORIZONTAL);
		sides.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		DiffPanes.add(sides, left.getRevision().getLabel(), diff.getLeftLines(), diff.getLeftChanged(), false);
		final RecordedSource source = right.getSource();
		// Saving needs the editable flag, a source to write to and a right side that read as text,
		// since a failed read shows a message in place of the content.
		final boolean saveable = editable && source != null && !lastReadFailed;
		final StyledText rightText = DiffPanes.add(sides, right.getRevision().getLabel(), diff.getRightLines(), diff.getRightChanged(), saveable);
		if (saveable) {
			final Button save = new Button(window, SWT.PUSH);
			save.setText("Save");
			save.addListener(SWT.Selection, e -> {
				try {
					// The edited pane text is joined with LF line ends and written to the source's
					// working-tree file.
					MergeResultTarget.WORKING_TREE.save(source, DiffPanes.getText(rightText, LineUtil.LF));
				}
				catch (IOException ex) {
					// A failed write is reported to the user and the window stays open.
					MessageDialogs.showError("sgFileCompareSave", "File Compare", "'" + right.getName() + "' could not be saved.", String.valueOf(ex.getMessage()), false, progress);
				}
			});
		}
		window.open();
	}

	@Nullable
	Shell getShell() {
		return shell;
	}

	@NotNull
	private String readText(@NotNull CompareSide side) {
		// Reset on each call, so the flag reflects only this side.
		lastReadFailed = false;
		try {
			final StreamHolder content = side.getContent();
			// Content from a stream holder is read fully; without one, the side's path is read
			// from disk. An IO error inside the stream callback becomes a GitException, caught
			// below.
			final byte[] bytes = content != null ? (byte[]) content.withInputStream(stream -> {
				try {
					return stream.readAllBytes();
				}
				catch (IOException e) {
					throw new GitException(e);
				}
			}) : Files.readAllBytes(side.getPath());
			// The checker sees the raw bytes before they are decoded as UTF-8.
			fileChecker.prepare(bytes, StandardCharsets.UTF_8);
			return new String(bytes, StandardCharsets.UTF_8);
		}
		catch (NoTextFileException e) {
			// A non-text side shows its message and details in parentheses, and that text takes
			// the place of the content in the diff.
			lastReadFailed = true;
			return "(" + e.getMessage() + ": " + e.getDetails() + ")";
		}
		catch (GitException | IOException e) {
			lastReadFailed = true;
			// Other read failures show only the exception message in parentheses.
			return "(" + e.getMessage() + ")";
		}
	}
}
