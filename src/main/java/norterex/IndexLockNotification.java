/*
 * Shows a notice about a leftover index lock file, with one button that deletes that file.
 */
package norterex;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Warns that a repository's index is locked, as a git process left it; its button removes the lock file.
 */
public final class IndexLockNotification extends Notification {
	private static final LogChannel LOG = LogChannels.get("norterex.mainframe");

	@NotNull
	private final Path indexLock;

	public IndexLockNotification(@NotNull Notifier notifier, @NotNull String id, @Nullable String title, @NotNull String message, @NotNull NotificationLevel level,
	                             @Nullable String details, boolean closable, @NotNull LicenseChecker license, @NotNull Path indexLock) {
		super(id, title, message, level, closable);
		this.indexLock = indexLock;
	}

	@Override
	protected void addButtons(@NotNull Notice notice) {
		notice.addButton("Remove Lock");
		notice.onClose(index -> {
			// Only button 0, the "Remove Lock" button added above, deletes the file; any other way
			// of closing leaves it in place.
			if (index != 0) {
				return;
			}
			try {
				// deleteIfExists makes an already removed lock no error; a failure is only logged,
				// and the notice gives no feedback.
				Files.deleteIfExists(indexLock);
			}
			catch (IOException e) {
				LOG.error("Failed to remove " + indexLock, e);
			}
		});
	}
}
