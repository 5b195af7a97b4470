package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The state of a pane: the composite it is shown in and its texts, of which the one last focused
 * is the one the user copies from; the commit it shows, and what clicking its links does.
 */
public class PaneState {
	@NotNull
	private final ProgressMonitor monitor;
	@Nullable
	private Composite parent;
	@Nullable
	private Control control;
	private final List<StyledText> texts = new ArrayList<>();
	@Nullable
	private StyledText focusedText;

	public PaneState(@NotNull Executor executor, @NotNull ProgressMonitor monitor) {
		this.monitor = monitor;
	}

	public void attach(@NotNull Composite parent) {
		this.parent = parent;
	}

	@Nullable
	public Composite getParent() {
		return parent;
	}

	public void attachControl(@NotNull Control control) {
		this.control = control;
	}

	/**
	 * Shows which commit the pane is about as the tooltip of its control; null for none.
	 */
	public void update(@Nullable CommitId commitId, @Nullable String subject) {
		if (control != null) {
			control.setToolTipText(commitId == null ? null : subject == null ? commitId.getHash() : commitId.getHash() + " " + subject);
		}
	}

	/**
	 * The pane now shows the commit, of the Log scope given; null for none.
	 */
	public void setCommit(@Nullable CommitId commitId, @Nullable LogScope scope) {
		update(commitId, scope != null && scope != LogScope.DEFAULT ? scope.toString() : null);
	}

	/**
	 * A link of the pane was clicked: web addresses open in the browser once the click is handled.
	 */
	public void setValue(@NotNull String anchor, Object value) {
		if (anchor.startsWith("http://") || anchor.startsWith("https://")) {
			Environment.invokeLater(() -> BrowserLauncher.open(anchor), monitor.getShell());
		}
	}

	void addText(@NotNull StyledText text) {
		texts.add(text);
		text.addListener(org.eclipse.swt.SWT.FocusIn, e -> focusedText = text);
		text.addListener(org.eclipse.swt.SWT.Dispose, e -> {
			texts.remove(text);
			if (focusedText == text) {
				focusedText = null;
			}
		});
	}
}
