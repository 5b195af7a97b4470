package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Finds the refs that point at a commit.
 */
public final class RefLookup {
	private RefLookup() {
	}

	/**
	 * The short name of a branch pointing at the commit, local branches before remote ones; null if none does.
	 */
	@Nullable
	public static String findRef(@NotNull CommitId commit, @NotNull RefFilter refs) {
		final List<RefName> names = refs.getSortedNames();
		RefName remote = null;
		for (RefName name : names) {
			if (!commit.equals(refs.findCommit(name))) {
				continue;
			}
			if (name.isBranch()) {
				return name.getShortName();
			}
			if (remote == null && name.isRemote()) {
				remote = name;
			}
		}
		return remote != null ? remote.getShortName() : null;
	}
}
