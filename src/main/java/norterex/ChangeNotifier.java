package norterex;

import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * Collects what a task changed, per repository or submodule, so the views can refresh it.
 */
public class ChangeNotifier {
	private final Map<Object, Set<ChangeKind>> changes = new LinkedHashMap<>();
	private boolean refreshNeeded;
	private final List<Runnable> listeners = new CopyOnWriteArrayList<>();

	public synchronized void notifyChanged(@NotNull RepoRef ref, @NotNull ChangeKind kind, boolean refresh) {
		record(ref, kind, refresh);
	}

	/**
	 * Records that a view setting, named by its key, changed, so the views showing it are built again.
	 */
	public synchronized void notifyChanged(@NotNull String settingKey) {
		record(settingKey, ChangeKind.CHANGED, true);
	}

	public synchronized void fireChanged(@NotNull UrlFactory submodule, @NotNull ChangeKind kind, boolean refresh) {
		record(submodule, kind, refresh);
	}

	/**
	 * Marks the repository changed, so the views read its state again.
	 */
	public void invalidate(@NotNull RepoContext repo) {
		notifyChanged(repo.getRef(), ChangeKind.CHANGED, true);
	}

	@NotNull
	public synchronized Map<Object, Set<ChangeKind>> getChanges() {
		return new LinkedHashMap<>(changes);
	}

	public synchronized boolean isRefreshNeeded() {
		return refreshNeeded;
	}

	/**
	 * Takes over the changes another notifier collected.
	 */
	public void addAll(@NotNull ChangeNotifier other) {
		final Map<Object, Set<ChangeKind>> otherChanges = other.getChanges();
		final boolean otherRefresh = other.isRefreshNeeded();
		synchronized (this) {
			otherChanges.forEach((target, kinds) -> kinds.forEach(kind -> record(target, kind, false)));
			refreshNeeded |= otherRefresh;
		}
		listeners.forEach(Runnable::run);
	}

	/**
	 * The listener runs, in the task's thread, each time the changes of a task are taken over.
	 */
	public void addListener(@NotNull Runnable listener) {
		listeners.add(listener);
	}

	private void record(Object target, ChangeKind kind, boolean refresh) {
		changes.computeIfAbsent(target, key -> EnumSet.noneOf(ChangeKind.class)).add(kind);
		refreshNeeded |= refresh;
	}
}
