package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Asks which versions of an unmerged file to compare.
 */
final class UnmergedFileDialog {
	@NotNull
	private final ChoiceDialog dialog;

	UnmergedFileDialog(@NotNull UrlFactory path, @NotNull ProgressMonitor monitor) {
		final List<String> labels = new ArrayList<>();
		for (DiffKind kind : DiffKind.values()) {
			labels.add(kind.getLabel());
		}
		dialog = new ChoiceDialog("sgShowChangesOfUnmergedFile", "Show Changes", "'" + path + "' is unmerged.",
		                          "Which versions of the file do you want to compare?", labels, 0, monitor);
	}

	void open(@NotNull DialogResultListener listener) {
		dialog.open(listener);
	}

	/**
	 * The versions the option at index compares; null if the dialog was cancelled.
	 */
	@Nullable
	DiffKind getDiffKind(int index) {
		return index >= 0 ? DiffKind.values()[index] : null;
	}
}
