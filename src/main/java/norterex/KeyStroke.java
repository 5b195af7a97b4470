package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;

/**
 * A key pressed with its modifier keys, as SWT reports them: the modifiers as state mask, the key as key code.
 */
public final class KeyStroke {
	private final int modifiers;
	private final int keyCode;

	private KeyStroke(int modifiers, int keyCode) {
		this.modifiers = modifiers;
		this.keyCode = keyCode;
	}

	public static KeyStroke of(int modifiers, int keyCode) {
		return new KeyStroke(modifiers, keyCode);
	}

	static KeyStroke of(Event event) {
		return new KeyStroke(event.stateMask & SWT.MODIFIER_MASK, event.keyCode);
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof KeyStroke)) {
			return false;
		}
		final KeyStroke other = (KeyStroke) obj;
		return modifiers == other.modifiers && keyCode == other.keyCode;
	}

	@Override
	public int hashCode() {
		return 31 * modifiers + keyCode;
	}
}
