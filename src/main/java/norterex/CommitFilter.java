package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * What a rebase task is started from: the owner of the dialogs it shows.
 */
public interface CommitFilter {
	@NotNull
	ProgressMonitor getDialogOwner();
}
