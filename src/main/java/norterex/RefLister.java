package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.Ref;
import org.jetbrains.annotations.NotNull;

/**
 * Lists the refs of a repository below "refs/", each with the commit (or tag) it points at.
 */
final class RefLister {
	private final GitRepository2 repository;

	RefLister(@NotNull GitRepository2 repository) {
		this.repository = repository;
	}

	@NotNull
	List<RefEntry> getRefs() {
		final List<RefEntry> entries = new ArrayList<>();
		for (Ref ref : repository.getRepository().getRefs()) {
			if (ref.getName().startsWith(Constants.R_REFS) && ref.getObjectId() != null) {
				entries.add(new RefEntry(RefName.of(ref.getName()), CacheIds.of(ref.getObjectId()), false, null, false, null, null, null, null));
			}
		}
		return entries;
	}
}
