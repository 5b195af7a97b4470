package norterex;

import org.eclipse.swt.SWT;
import org.jetbrains.annotations.NotNull;

public final class Dialogs {
	private Dialogs() {
	}

	@NotNull
	public static DialogResult showWarning(@NotNull String id, @NotNull String title, @NotNull String message, @NotNull String detail, boolean cancellable, @NotNull ProgressMonitor monitor) {
		return new MessageDialog(SWT.ICON_WARNING, id, title, message, detail, cancellable, monitor).closeWith(DialogResult.OK);
	}
}
