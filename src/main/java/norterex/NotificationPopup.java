package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A notice of a kind, its icon telling which, with one button to close it; it closes by itself once its time is up.
 */
public final class NotificationPopup extends Notice {
	private final int timeoutMillis;
	private final String buttonLabel;

	public NotificationPopup(int shellStyle, @NotNull MessageKind kind, @NotNull String id, @NotNull String title, int timeoutMillis,
			@NotNull String heading, @NotNull String message, @NotNull String buttonLabel, @NotNull DialogParent parent) {
		super(shellStyle, kind, id, title, heading, message, parent);
		this.timeoutMillis = timeoutMillis;
		this.buttonLabel = buttonLabel;
	}

	@Override
	public void show(@NotNull MessageStyle style, @NotNull Placement placement) {
		super.show(style, placement);
		addButton(buttonLabel);
		closeAfter(timeoutMillis);
	}
}
