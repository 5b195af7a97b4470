package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

public final class Groups {
	private Groups() {
	}

	@NotNull
	public static GroupItem wrap(@NotNull ValidatedEditor editor) {
		return editor::setEnabled;
	}

	@NotNull
	public static GroupItem wrap(@NotNull CheckBox checkBox) {
		return enabled -> checkBox.getControl().setEnabled(enabled);
	}

	/**
	 * Keeps the items enabled while the option is selected, and only then.
	 */
	public static void group(@NotNull RadioOption option, @NotNull GroupItem... items) {
		final Runnable update = () -> {
			for (GroupItem item : items) {
				item.setEnabled(option.isSelected());
			}
		};
		option.addListener(update);
		update.run();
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
