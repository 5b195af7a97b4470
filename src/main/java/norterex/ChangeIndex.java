/*
 * Maps each path of a refresh to its change kind; of builds the map once, and it is only read
 * afterwards.
 */
package norterex;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The changes of a refresh by their path.
 */
public final class ChangeIndex {
	private final Map<UrlFactory, ChangeKind> kinds;

	private ChangeIndex(@NotNull Map<UrlFactory, ChangeKind> kinds) {
		this.kinds = kinds;
	}

	@NotNull
	public static ChangeIndex of(@NotNull Collection<ChangeEntry> changes) {
		final Map<UrlFactory, ChangeKind> kinds = new HashMap<>();
		// A path listed twice keeps the kind of its last entry, since a later put replaces an
		// earlier one.
		for (ChangeEntry change : changes) {
			kinds.put(change.getPath(), change.getChangeKind().getKind());
		}
		return new ChangeIndex(kinds);
	}

	@Nullable
	public ChangeKind get(@NotNull UrlFactory path) {
		return kinds.get(path);
	}

	@Nullable
	public ChangeInfo getInfo(@NotNull UrlFactory path) {
		final ChangeKind kind = kinds.get(path);
		if (kind == null) {
			return null;
		}
		// Only the SUBMODULES kind marks an entry as a submodule; every other kind is reported as
		// a file.
		return new ChangeInfo(kind == ChangeKind.SUBMODULES ? EntryKind.submodule : EntryKind.FILE, kind);
	}
}
