package norterex;

/**
 * How a notice shows: as a warning, as an error, and whether it stays on top.
 */
public final class MessageStyle {
	private final boolean warning;
	private final boolean error;
	private final boolean onTop;

	public MessageStyle() {
		this(false, false, false);
	}

	public MessageStyle(boolean warning, boolean error, boolean onTop) {
		this.warning = warning;
		this.error = error;
		this.onTop = onTop;
	}

	public boolean isWarning() {
		return warning;
	}

	public boolean isError() {
		return error;
	}

	public boolean isOnTop() {
		return onTop;
	}
}
