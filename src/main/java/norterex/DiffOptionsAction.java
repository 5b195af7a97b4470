/*
 * Shows a two-choice dialog about white space in compares and stores the answer in the main
 * context's settings. The dialog is preselected from the current setting and calls back with the
 * chosen index.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Lets the user choose whether the compare views ignore differences in white space.
 */
final class DiffOptionsAction extends Command {
	@NotNull
	private final ServiceContext mainContext;

	DiffOptionsAction(@NotNull ActionContext applyContext, @NotNull DiffContext diffContext, @NotNull ServiceContext mainContext) {
		this.mainContext = mainContext;
	}

	@Override
	protected void execute() {
		final CompareOptions options = new CompareOptions(mainContext.getSettings());
		// The preselected index follows the option order: a current value of true selects 0,
		// "Ignore white space", and false selects 1.
		final ChoiceDialog dialog = new ChoiceDialog("sgDiffOptions", "Diff Options", "How should the compare views treat white space?", "",
		                                             List.of("Ignore white space", "Show differences in white space"), options.getCurrent() ? 0 : 1, mainContext.getWindow());
		dialog.open(index -> {
			// A negative index leaves the setting as it was.
			if (index < 0) {
				return;
			}
			// Index 0 stores true, any other index stores false.
			options.setCurrent(index == 0);
		});
	}
}
