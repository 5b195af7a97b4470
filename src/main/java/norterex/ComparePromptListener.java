package norterex;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Compares the two selected files with each other, or each with its repository content, as the user chose.
 */
final class ComparePromptListener implements DialogResultListener {
	@NotNull
	private final CompareSelection selection;
	@NotNull
	private final Collection files;
	@NotNull
	private final List comparable;

	ComparePromptListener(@NotNull CompareSelection selection, @NotNull Collection files, @NotNull List comparable) {
		this.selection = selection;
		this.files = files;
		this.comparable = comparable;
	}

	@Override
	public void onResult(int index) {
		if (index == 0) {
			selection.compareTwoFiles(files);
		}
		else if (index == 1) {
			selection.showChangesDialog(comparable);
		}
	}
}
