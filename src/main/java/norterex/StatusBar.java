/*
 * Builds the bottom line of the project window as three grid columns: a progress label that fills
 * the width, a progress bar that starts hidden, and a right-aligned label with the selection
 * counts. The bar also serves as the window's progress sink, so operations report their text and
 * done/total to it, and they count as cancelled once the shell is disposed. Counts set before
 * createControl are kept in fields and shown once the controls exist. Each update is skipped while
 * the composite has not been created or is disposed.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The line at the bottom of the project window: the progress of the running operation and the selection counts.
 */
final class StatusBar implements ClientFlags {
	private final Shell shell;
	private Composite composite;
	private Label progressLabel;
	private ProgressBar progressBar;
	private Label countsLabel;
	/**
	 * Stored apart from the label so that setCounts works before the controls exist and refresh
	 * can show the counts again.
	 */
	private int directoryCount;
	private int fileCount;

	StatusBar(@NotNull Shell shell) {
		this.shell = shell;
	}

	@NotNull
	public Control createControl(@NotNull Composite parent) {
		composite = new Composite(parent, SWT.NONE);
		final GridLayout layout = new GridLayout(3, false);
		layout.marginHeight = 2;
		composite.setLayout(layout);
		progressLabel = new Label(composite, SWT.NONE);
		progressLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		progressBar = new ProgressBar(composite, SWT.HORIZONTAL);
		progressBar.setVisible(false);
		countsLabel = new Label(composite, SWT.RIGHT);
		countsLabel.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));
		showCounts();
		return composite;
	}

	public void setCounts(int directories, int files) {
		directoryCount = directories;
		fileCount = files;
		if (isCreated()) {
			showCounts();
		}
	}

	/**
	 * Where an operation of the window shows its progress: this bar.
	 */
	@NotNull
	public ClientFlags getProgressSink() {
		return this;
	}

	@Override
	public boolean isCancelled() {
		// Closing the window disposes the shell, and that is the only thing that cancels an
		// operation reporting here.
		return shell.isDisposed();
	}

	@Override
	public void setText(@Nullable String text) {
		if (isCreated()) {
			progressLabel.setText(text != null ? text : "");
		}
	}

	@Override
	public void setSelection(long done, long total) {
		if (!isCreated()) {
			return;
		}
		// A total of zero or less hides the bar and leaves its selection as it was.
		progressBar.setVisible(total > 0);
		if (total > 0) {
			// The bar works in thousandths of the total, computed in long arithmetic before the
			// cast: done 3 of total 8 gives 3000 / 8 = 375.
			progressBar.setMaximum(1000);
			progressBar.setSelection((int)(done * 1000 / total));
		}
	}

	/**
	 * Clears the progress of an operation that has ended.
	 */
	public void refresh() {
		if (isCreated()) {
			progressLabel.setText("");
			progressBar.setVisible(false);
			showCounts();
		}
	}

	public void dispose() {
		if (composite != null && !composite.isDisposed()) {
			composite.dispose();
		}
	}

	private boolean isCreated() {
		return composite != null && !composite.isDisposed();
	}

	/**
	 * Needs createControl to have run, because it writes to countsLabel without a check. For 1
	 * directory and 3 files it shows "1 directory selected, 3 files selected", and with both
	 * counts at zero the label is empty.
	 */
	private void showCounts() {
		final StringBuilder text = new StringBuilder();
		if (directoryCount > 0) {
			text.append(directoryCount).append(directoryCount == 1 ? " directory" : " directories").append(" selected");
		}
		if (fileCount > 0) {
			if (text.length() > 0) {
				text.append(", ");
			}
			text.append(fileCount).append(fileCount == 1 ? " file" : " files").append(" selected");
		}
		countsLabel.setText(text.toString());
		// Lays the composite out again so that the right-aligned label takes the width of its new
		// text.
		composite.layout();
	}
}
