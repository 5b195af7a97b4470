package norterex;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import org.eclipse.jgit.lib.Repository;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The rules for the name of a new local branch, given the local branches that exist.
 */
public class BranchNames {
	private static final String HEADS = "refs/heads/";

	private final Set<String> existingBranches;

	/**
	 * @param existingBranches the short names of the local branches
	 */
	public BranchNames(@NotNull Collection<String> existingBranches) {
		this.existingBranches = new LinkedHashSet<>(existingBranches);
	}

	/**
	 * The rules for a new local branch of the repository, given its local branches as they are now.
	 */
	@NotNull
	public static BranchNames forState(@NotNull RepoState state) {
		return new BranchNames(state.getResolver().getLocalBranchNames());
	}

	/**
	 * Replaces the characters that a ref name can't hold (white space, control characters and ~^:?*[\) by '-'.
	 */
	@NotNull
	public static String sanitize(@NotNull String text) {
		final StringBuilder result = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			final char c = text.charAt(i);
			result.append(c <= ' ' || c == 0x7f || "~^:?*[\\".indexOf(c) >= 0 ? '-' : c);
		}
		return result.toString();
	}

	/**
	 * The hint for the name field.
	 */
	@NotNull
	public String getDefaultName() {
		return "Local branch name";
	}

	/**
	 * A local branch name for the ref: its name without the remote (for a remote branch), made unique
	 * with a number if a local branch of that name exists.
	 */
	@NotNull
	public String suggestName(@NotNull RefName ref) {
		String name = ref.getShortName();
		if (ref.getFullName().startsWith("refs/remotes/")) {
			final int slash = name.indexOf('/');
			if (slash >= 0 && slash < name.length() - 1) {
				name = name.substring(slash + 1);
			}
		}
		if (!existingBranches.contains(name)) {
			return name;
		}
		int number = 2;
		while (existingBranches.contains(name + number)) {
			number++;
		}
		return name + number;
	}

	public void validate(@NotNull String name) throws ValidationException {
		if (!Repository.isValidRefName(HEADS + name)) {
			throw new ValidationException("'" + name + "' is not a valid branch name.");
		}
	}

	/**
	 * The local branch of that name, if there is one.
	 */
	@Nullable
	public RefName findExistingRef(@NotNull String name) {
		return existingBranches.contains(name) ? RefName.of(HEADS + name) : null;
	}
}
