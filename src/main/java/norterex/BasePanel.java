package norterex;

import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A window showing one panel of content: the subclass creates its control and loads what it shows, and the panel
 * is refreshed, enabled and re-laid out through the hooks below.
 */
public abstract class BasePanel {
	@NotNull
	private final Shell shell;
	@NotNull
	private final String id;
	@NotNull
	private final ProgressMonitor window;
	private Control content;

	protected BasePanel(int style, @NotNull String id, @NotNull String name, @NotNull String tooltip, @Nullable Image icon, @NotNull ProgressMonitor parent) {
		this.shell = BaseDialog.createShell(style, name, icon, parent);
		this.id = id;
		shell.setToolTipText(tooltip);
		window = new ProgressMonitor(shell);
	}

	@NotNull
	protected abstract Control createControl(@NotNull Composite parent);

	protected abstract void loadContent() throws LoadException;

	/**
	 * Creates the content, loads it and shows the panel; a failed load is reported and the panel stays empty.
	 */
	public final void open() {
		shell.setLayout(new FillLayout());
		content = createControl(shell);
		try {
			loadContent();
		} catch (LoadException e) {
			Messages.error(id, shell.getText(), e.getMessage(), e.getCause() != null ? e.getCause().getMessage() : null, false, window);
		}
		onRefresh();
		shell.open();
	}

	@NotNull
	public final Shell getShell() {
		return shell;
	}

	protected void onRefresh() {
		relayout();
	}

	protected void setActive(boolean active) {
		content.setEnabled(active);
	}

	protected void onSizeChanged(int changed) {
		relayout();
	}

	/**
	 * What a gesture in the panel's content runs: the content is laid out anew.
	 */
	@NotNull
	protected UiAction getHandler() {
		return this::updateContent;
	}

	protected void updateContent() {
		relayout();
	}

	private void relayout() {
		shell.layout(true, true);
	}
}
