package norterex;

import java.util.ResourceBundle;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * A dialog in which the user picks what an action does; its texts may come from resources by the
 * dialog's id.
 */
public abstract class ActionDialog extends BaseDialog {
	protected final Runnable selectionListener = changeListener;

	protected ActionDialog(int style, @NotNull String id, @NotNull String title, @NotNull String description, @NotNull ProgressMonitor monitor) {
		super(style, id, title, description, monitor);
	}

	@NotNull
	protected abstract Control createDialogArea(@NotNull Composite parent);

	/**
	 * Takes the dialog's title and description from the resources where they hold them.
	 */
	public final void setResources(@NotNull ResourceBundle resources) {
		String titleKey = getId() + ".title";
		String descriptionKey = getId() + ".description";
		if (resources.containsKey(titleKey) && resources.containsKey(descriptionKey)) {
			setWindowTitle(resources.getString(titleKey));
			setTitle(resources.getString(titleKey), resources.getString(descriptionKey));
		}
	}

	@NotNull
	public final Shell getTitleBar() {
		return getShell();
	}

	@Override
	@NotNull
	protected final Control createControl(@NotNull Composite parent) {
		return createDialogArea(parent);
	}

	@Override
	protected final void save() {
		saveSelection();
	}

	/**
	 * Shows the dialog and runs the task once the user has accepted it.
	 */
	public final void open(@NotNull Runnable task) {
		if (open()) {
			task.run();
		}
	}

	/**
	 * Takes over the user's choice and closes the dialog.
	 */
	protected void saveSelection() {
		super.save();
	}
}
