package norterex;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The submodules a status scan found among the asked-for paths: their gitlink entries, by path.
 */
public final class SubmoduleStatusMap {
	private final Map<UrlFactory, ChangeEntry> entries;

	private SubmoduleStatusMap(@NotNull Map<UrlFactory, ChangeEntry> entries) {
		this.entries = entries;
	}

	/**
	 * Keeps the scanned entries that are gitlinks at one of the submodule paths.
	 */
	@NotNull
	public static SubmoduleStatusMap build(@NotNull Collection scanned, @NotNull Set submodules) {
		final Map<UrlFactory, ChangeEntry> entries = new HashMap<>();
		for (Object scannedEntry : scanned) {
			final ChangeEntry entry = (ChangeEntry) scannedEntry;
			final IndexChange indexChange = entry.getIndexChange();
			if (indexChange != null && indexChange.getEntryType() == EntryType.GITLINK && submodules.contains(entry.getPath())) {
				entries.put(entry.getPath(), entry);
			}
		}
		return new SubmoduleStatusMap(entries);
	}

	@Nullable
	public ChangeEntry get(@NotNull UrlFactory submodule) {
		return entries.get(submodule);
	}
}
