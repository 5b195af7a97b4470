package norterex;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * The changed paths of a repository that a change model covers.
 */
public class ChangeSet {
	@NotNull
	private final Collection<ChangeEntry> changes;
	private final boolean inherit;

	/**
	 * @param inherit whether a full refresh of a repository reaches the submodules below it
	 */
	public ChangeSet(@NotNull Collection<ChangeEntry> changes, boolean inherit) {
		this.changes = changes;
		this.inherit = inherit;
	}

	/**
	 * The changes within the subject's repository, with paths relative to it.
	 */
	@NotNull
	public Set<ChangeEntry> getChanged(@NotNull UrlFactory subject) {
		final Set<ChangeEntry> changed = new HashSet<>();
		for (ChangeEntry change : changes) {
			final UrlFactory path = change.getPath();
			final ChangeKind kind = change.getChangeKind().getKind();
			if (subject.isAncestorOf(path) || subject.equals(path)) {
				changed.add(new ChangeEntry(path.relativeTo(subject), kind));
			}
			else if (inherit && kind == ChangeKind.FULL && path.isAncestorOf(subject)) {
				changed.add(new ChangeEntry(UrlFactory.ROOT, ChangeKind.FULL));
			}
		}
		return changed;
	}
}
