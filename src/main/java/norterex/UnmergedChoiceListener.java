/*
 * Turns the choice made in the unmerged-file dialog into a diff: the dialog maps the chosen index
 * to a diff kind, and the selection shows it for the change's repo ref.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Shows the changes of an unmerged file between the versions the user picked.
 */
final class UnmergedChoiceListener implements DialogResultListener {
	@NotNull
	private final CompareSelection selection;
	@NotNull
	private final FileChange change;
	@NotNull
	private final UnmergedFileDialog dialog;

	UnmergedChoiceListener(@NotNull CompareSelection selection, @NotNull FileChange change, @NotNull UnmergedFileDialog dialog) {
		this.selection = selection;
		this.change = change;
		this.dialog = dialog;
	}

	@Override
	public void onResult(int index) {
		final DiffKind kind = dialog.getDiffKind(index);
		// A negative index, as a cancelled dialog gives, yields null here, so no diff is shown.
		if (kind != null) {
			selection.showDiff(change.getRepoRef(), null, kind);
		}
	}
}
