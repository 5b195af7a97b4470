package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

public final class Groups {
	private Groups() {
	}

	/**
	 * A composite for a group of settings.
	 */
	@NotNull
	public static Composite create(@NotNull Composite parent) {
		final Composite group = new Composite(parent, SWT.NONE);
		group.setBackgroundMode(SWT.INHERIT_DEFAULT);
		return group;
	}
}
