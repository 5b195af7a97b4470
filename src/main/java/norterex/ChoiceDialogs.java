/*
 * Static factory that builds a ChoiceDialog over any number of choices, with the given index
 * preselected.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class ChoiceDialogs {
	private ChoiceDialogs() {
	}

	@NotNull
	public static ChoiceDialog createChoice(@NotNull String id, @NotNull String title, @NotNull String heading, @NotNull String message, @NotNull List<String> choices, int selected,
	                                        @NotNull ProgressMonitor monitor) {
		return new ChoiceDialog(id, title, heading, message, choices, selected, monitor);
	}
}
