/*
 * Gathers the rows of a Files-view update and carries its stop flag. add wraps each path as a
 * LogFileRow of the repository, and the computation polls isStopped or calls checkStopped to quit
 * early.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Collects the file rows of a Files-view update; the update stops once it is stopped.
 */
public final class ChangeCollector implements CancelCheck {
	@NotNull
	private final Repository3 repository;
	private final List<LogRow> rows = new ArrayList<>();
	/**
	 * Volatile, so a stop set on one thread is seen by the thread that polls it.
	 */
	private volatile boolean stopped;

	public ChangeCollector(@NotNull Repository3 repository) {
		this.repository = repository;
	}

	void add(@NotNull UrlFactory path, @NotNull ChangeType type, @Nullable RenameInfo renameInfo) {
		rows.add(new LogFileRow(repository, path, type, renameInfo));
	}

	@NotNull
	List<LogRow> getRows() {
		return rows;
	}

	void stop() {
		stopped = true;
	}

	@Override
	public boolean isStopped() {
		return stopped;
	}

	void checkStopped() throws OperationCancelledException {
		if (stopped) {
			throw new OperationCancelledException();
		}
	}
}
