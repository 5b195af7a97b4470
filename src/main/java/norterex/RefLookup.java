package norterex;

import java.util.List;

import org.eclipse.jgit.lib.Ref;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reads a repository's refs.
 */
public interface RefLookup {
	/**
	 * The ref of that full name, or null if the repository has none.
	 */
	@Nullable
	Ref find(@NotNull RefName ref);

	/**
	 * The ref HEAD points to, or null if HEAD is detached or unreadable.
	 */
	@Nullable
	RefName current();

	/**
	 * The short name of a branch pointing at the commit, local branches before remote ones; null if none does.
	 */
	@Nullable
	static String findRef(@NotNull CommitId commit, @NotNull RefFilter refs) {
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
