/*
 * Keeps status texts in numbered slots and shows each one in its own label, in a row below the
 * window. setStatus may be called from any thread: it stores the text under the list's lock, then
 * queues the label update on the UI thread. createControl replays the stored texts, so texts set
 * before the control exists still appear.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The status line below the Log window's panels: a text per slot, set from any thread.
 */
final class LogViewModel {
	@NotNull
	private final Shell shell;
	private final List<String> texts = new ArrayList<>();
	private final List<Label> labels = new ArrayList<>();
	@Nullable
	private Composite statusArea;

	LogViewModel(@NotNull Shell shell) {
		this.shell = shell;
	}

	@NotNull
	Control createControl(@NotNull Composite parent) {
		final Composite area = new Composite(parent, SWT.NONE);
		final GridLayout layout = new GridLayout(0, false);
		layout.marginHeight = 2;
		area.setLayout(layout);
		this.statusArea = area;
		synchronized (this.texts) {
			for (int i = 0; i < this.texts.size(); i++) {
				showText(i, this.texts.get(i));
			}
		}
		return area;
	}

	@Nullable
	Composite getStatusArea() {
		return this.statusArea;
	}

	void setStatus(int slot, @Nullable String text) {
		final String shown = text != null ? text : "";
		synchronized (this.texts) {
			// Pads the list with empty texts so that any slot index can be set; setting slot 2 on
			// an empty list adds three entries.
			while (this.texts.size() <= slot) {
				this.texts.add("");
			}
			this.texts.set(slot, shown);
		}
		// Once the shell is disposed, the text is still stored but no label update is queued.
		if (this.shell.isDisposed()) {
			return;
		}
		this.shell.getDisplay().asyncExec(() -> showText(slot, shown));
	}

	private void showText(int slot, @NotNull String text) {
		final Composite area = this.statusArea;
		if (area == null || area.isDisposed()) {
			return;
		}
		while (this.labels.size() <= slot) {
			final Label label = new Label(area, SWT.NONE);
			// Only the first label takes the spare horizontal space, and the grid gets one column
			// per label.
			label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, this.labels.isEmpty(), false));
			this.labels.add(label);
			((GridLayout) area.getLayout()).numColumns = this.labels.size();
		}
		this.labels.get(slot).setText(text);
		area.layout(true);
	}
}
