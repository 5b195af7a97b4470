/*
 * A command that asks for a text in a dialog prefilled with the last searched text. It stores the
 * answer in the search settings and lets FocusedSearch select its next match in the window's
 * focused control.
 */
package norterex;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * Asks for a text and selects its next place in the focused view.
 */
final class FindAction extends WindowCommand {
	@NotNull
	private final PreferenceStore searchSettings;
	@NotNull
	private final ProgressMonitor monitor;

	FindAction(@NotNull ActionContext applyContext, @NotNull ParentWindow host, @NotNull PreferenceStore searchSettings, @NotNull ProgressMonitor monitor) {
		super(host);
		this.searchSettings = searchSettings;
		this.monitor = monitor;
	}

	@Override
	protected void execute(@NotNull Shell shell) {
		final Control focus = FocusedSearch.focusOf(shell);
		// Without a focused control in this shell there is nothing to search, so the dialog is not
		// shown at all.
		if (focus == null) {
			return;
		}
		final NameDialog dialog = new NameDialog("find", "Find", "Find in the focused view", "Enter the text to look for.", "Text",
		                                         searchSettings.getString(FocusedSearch.TEXT_KEY, null), monitor);
		if (dialog.open()) {
			// Stored before searching, so that FindNextAction and FindPreviousAction, through
			// findAgain, repeat this text.
			searchSettings.setString(FocusedSearch.TEXT_KEY, dialog.getName());
			// True searches forward from the end of the current selection.
			FocusedSearch.find(focus, dialog.getName(), true, monitor);
		}
	}
}
