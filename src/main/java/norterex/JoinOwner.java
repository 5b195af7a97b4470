package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * An SVN join in progress: the clone it finishes and the window that follows its progress.
 */
class JoinOwner {
	final CloneOwner context;
	final ProgressMonitor progressListener;

	JoinOwner(@NotNull CloneOwner context, @NotNull ProgressMonitor progressListener) {
		this.context = context;
		this.progressListener = progressListener;
	}
}
