package norterex;

import org.eclipse.swt.SWT;

/**
 * What a message dialog tells: its kind chooses its icon.
 */
public enum MessageKind {
	ERROR(SWT.ICON_ERROR),
	WARNING(SWT.ICON_WARNING);

	private final int icon;

	MessageKind(int icon) {
		this.icon = icon;
	}

	public int getIcon() {
		return icon;
	}
}
