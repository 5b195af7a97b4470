/*
 * Builds the provider button's action. When run, it lists the hosted repository URLs on the
 * executor, away from the UI thread. It then goes back to the display thread to show either a
 * choice dialog or an error.
 */
package norterex;

import java.util.List;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

public final class ProviderButtonActions {
	private ProviderButtonActions() {
	}

	/**
	 * What the provider button does: lists the hosted repositories in the background and puts the chosen one's URL into the field.
	 */
	@NotNull
	public static Runnable create(@NotNull CredentialsManager credentials, @NotNull Executor executor, @NotNull UrlChooser chooser, @NotNull ConnectionFactory connections,
	                              @NotNull ProgressMonitor monitor) {
		return () -> {
			final Display display = chooser.getButton().getDisplay();
			// The Display is taken first, on the calling thread, because getRepositoryUrls may
			// block and so runs on the executor instead.
			executor.execute(() -> {
				try {
					final List<String> urls = connections.getRepositoryUrls();
					// The dialog is built inside asyncExec because SWT widgets may only be made
					// and used on the display thread.
					display.asyncExec(() -> ChoiceDialogs.createChoice("sgCloneProviderRepository", CloneTexts.cloneDialogTitle(), "Select the repository to clone.",
					                                                    urls.isEmpty() ? "No hosted repositories are available." : "Repositories of your hosting accounts:", urls, 0, monitor)
					                                      .open(index -> {
						                                      // The index is checked against the list, and the
						                                      // button against disposal, before the field changes.
						                                      // For example, an index of -1, or of 3 with three
						                                      // URLs, leaves the field as it was.
						                                      if (index >= 0 && index < urls.size() && !chooser.getButton().isDisposed()) {
							                                      chooser.setText(urls.get(index));
						                                      }
					                                      }));
				} catch (GitException e) {
					// A failed listing shows its message in an error dialog, again on the display
					// thread. String.valueOf turns a null message into "null".
					display.asyncExec(() -> MessageDialogs.showError(CloneTexts.cloneDialogTitle(), "Can't list the hosted repositories", String.valueOf(e.getMessage()), monitor));
				}
			});
		};
	}
}
