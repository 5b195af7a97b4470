package norterex;

import org.eclipse.swt.SWT;

/**
 * The kind of a message a dialog shows, with the system icon that marks it.
 */
public enum MessageType {
	ERROR(SWT.ICON_ERROR);

	private final int icon;

	MessageType(int icon) {
		this.icon = icon;
	}

	int getIcon() {
		return icon;
	}
}
