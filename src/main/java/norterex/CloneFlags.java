package norterex;

import org.eclipse.swt.SWT;

/**
 * The window style of the clone wizard.
 */
public final class CloneFlags {
	private final int style;

	private CloneFlags(int style) {
		this.style = style;
	}

	public static CloneFlags defaults() {
		return new CloneFlags(SWT.DIALOG_TRIM | SWT.RESIZE | SWT.APPLICATION_MODAL);
	}

	public int getStyle() {
		return style;
	}
}
