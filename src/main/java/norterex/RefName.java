package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The full name of a git ref, such as "refs/heads/main".
 */
public final class RefName implements Resolvable {
	/**
	 * The ref a repository shows when no other is chosen: its HEAD.
	 */
	public static final RefName DEFAULT = new RefName("HEAD");

	public static final RefName HEAD = DEFAULT;

	public static final RefName EMPTY = new RefName("");

	@NotNull
	private final String fullName;

	private RefName(@NotNull String fullName) {
		this.fullName = fullName;
	}

	@NotNull
	public static RefName of(@NotNull String fullName) {
		return new RefName(fullName);
	}

	@NotNull
	public static RefName fromString(@NotNull String fullName) {
		return of(fullName);
	}

	/**
	 * The ref of the local branch of that name.
	 */
	@NotNull
	public static RefName fromName(@NotNull String branchName) {
		return new RefName("refs/heads/" + branchName);
	}

	@NotNull
	public String getFullName() {
		return fullName;
	}

	/**
	 * The name without its "refs/heads/", "refs/remotes/", "refs/tags/" or "refs/" part.
	 */
	@NotNull
	public String getShortName() {
		for (String prefix : new String[]{"refs/heads/", "refs/remotes/", "refs/tags/", "refs/"}) {
			if (fullName.startsWith(prefix) && fullName.length() > prefix.length()) {
				return fullName.substring(prefix.length());
			}
		}
		return fullName;
	}

	/**
	 * The branch's name: the full name without "refs/heads/" or "refs/remotes/".
	 */
	@NotNull
	public String getBranchName() {
		return isBranch() || isRemote(true) ? getShortName() : fullName;
	}

	/**
	 * Pseudo refs outside "refs/", such as HEAD or ORIG_HEAD.
	 */
	public static boolean isInternal(@NotNull RefName refName) {
		return !refName.fullName.startsWith("refs/");
	}

	@NotNull
	@Override
	public String getName() {
		return fullName;
	}

	public boolean isTag() {
		return fullName.startsWith("refs/tags/");
	}

	/**
	 * A remote-tracking branch; a remote's HEAD counts only with includeHeadRef.
	 */
	public boolean isRemote(boolean includeHeadRef) {
		return fullName.startsWith("refs/remotes/") && (includeHeadRef || !fullName.endsWith("/HEAD"));
	}

	public boolean isRemote() {
		return isRemote(false);
	}

	/**
	 * A remote-tracking branch, which a checkout resolves to a local branch; a remote's HEAD counts only with includeHeadRef.
	 */
	public boolean isResolved(boolean includeHeadRef) {
		return isRemote(includeHeadRef);
	}

	public boolean isBranch() {
		return fullName.startsWith("refs/heads/");
	}

	/**
	 * HEAD, the ref checked out last; it counts only with includeHead.
	 */
	public boolean isRecent(boolean includeHead) {
		return includeHead && equals(HEAD);
	}

	@NotNull
	public String getDisplayName() {
		return getShortName();
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof RefName && ((RefName) obj).fullName.equals(fullName);
	}

	@Override
	public int hashCode() {
		return fullName.hashCode();
	}

	@Override
	public String toString() {
		return fullName;
	}
}
