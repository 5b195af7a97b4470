package norterex;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A message of the program to the user, shown as a notice in the corner of the active window; a closable one has a
 * button that dismisses it.
 */
public abstract class Notification {
	@NotNull
	private final String id;
	@Nullable
	private final String title;
	@NotNull
	private final String message;
	@NotNull
	private final NotificationLevel level;
	private final boolean closable;

	protected Notification(@NotNull String id, @Nullable String title, @NotNull String message, @NotNull NotificationLevel level, boolean closable) {
		this.id = id;
		this.title = title;
		this.message = message;
		this.level = level;
		this.closable = closable;
	}

	public void post() {
		Environment.invokeLater(() -> {
			final Display display = Display.getDefault();
			final Notice notice = Notice.create(id, AppInfo.getProductName(), title != null ? title : "", message, false, new ProgressMonitor(display.getActiveShell()));
			notice.show(new MessageStyle(level == NotificationLevel.WARNING, false, false), Placement.DEFAULT);
			addButtons(notice);
			if (closable) {
				notice.addButton(Dismissal.DISMISS);
			}
		});
	}

	/**
	 * Adds the buttons of the notification's own actions, before the one that dismisses it.
	 */
	protected void addButtons(@NotNull Notice notice) {
	}
}
