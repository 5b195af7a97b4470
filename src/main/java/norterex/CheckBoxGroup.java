package norterex;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Button;
import org.jetbrains.annotations.NotNull;

/**
 * Ties widgets to a check box or radio option: they are enabled only while the option is
 * selected, or, linked inversely, only while it is not.
 */
public final class CheckBoxGroup {
	private CheckBoxGroup() {
	}

	/**
	 * A widget whose enabled state follows an option.
	 */
	public interface Member {
		void setEnabled(boolean enabled);
	}

	@NotNull
	public static Member wrap(@NotNull ValidatedEditor editor) {
		return editor::setEnabled;
	}

	public static void link(@NotNull ValidatedEditor option, @NotNull Member... members) {
		link(option, false, members);
	}

	public static void link(@NotNull ValidatedEditor option, boolean inverse, @NotNull Member... members) {
		Runnable update = () -> {
			Button button = (Button) option.getControl();
			boolean enabled = button.getSelection() != inverse && button.getEnabled();
			for (Member member : members) {
				member.setEnabled(enabled);
			}
		};
		option.addListener(update);
		update.run();
	}

	@NotNull
	public static Member element(@NotNull UrlChooser chooser) {
		return chooser::setEnabled;
	}

	@NotNull
	public static Member element(@NotNull ValidatedEditor editor) {
		return editor::setEnabled;
	}

	@NotNull
	public static Member element(@NotNull PathChooser chooser) {
		return chooser::setEnabled;
	}

	@NotNull
	public static Member element(@NotNull Control control) {
		return control::setEnabled;
	}
}
