package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The full name of a git ref, such as "refs/heads/main".
 */
public final class RefName extends CommitSource implements Resolvable {
	/**
	 * The ref a repository shows when no other is chosen: its HEAD.
	 */
	public static final RefName DEFAULT = new RefName("HEAD");

	public static final RefName HEAD = DEFAULT;

	public static final RefName EMPTY = new RefName("");

	/**
	 * Every local branch, as the source side of a ref spec sees it.
	 */
	public static final RefName WILDCARD = new RefName("refs/heads/*");

	public static final RefName NONE = EMPTY;

	@NotNull
	private final String fullName;

	private RefName(@NotNull String fullName) {
		super(fullName);
		this.fullName = fullName;
	}

	@NotNull
	public static RefName of(@NotNull String fullName) {
		return new RefName(fullName);
	}

	/**
	 * The name git is given for the revision.
	 */
	@NotNull
	public static String of(@NotNull Revision revision) {
		return revision.getName();
	}

	@NotNull
	public static RefName fromString(@NotNull String fullName) {
		return of(fullName);
	}

	/**
	 * The ref named name under prefix, such as "refs/remotes/origin/main" for "refs/remotes/origin" and "main".
	 */
	@NotNull
	public static RefName of(@NotNull String prefix, @NotNull String name) {
		return new RefName(prefix.endsWith("/") ? prefix + name : prefix + "/" + name);
	}

	@NotNull
	public static RefName branch(@NotNull String branchName) {
		return fromName(branchName);
	}

	/**
	 * The branch on the remote that the remote-tracking branch name ("origin/main") of remoteName stands for: "refs/heads/main".
	 */
	@NotNull
	public static RefName remote(@NotNull String remoteName, @NotNull String name) {
		return fromName(name.startsWith(remoteName + "/") ? name.substring(remoteName.length() + 1) : name);
	}

	/**
	 * The remote-tracking branch of remoteName for the branch branchName: "refs/remotes/&lt;remote&gt;/&lt;branch&gt;".
	 */
	@NotNull
	public static RefName create(@NotNull String remoteName, @NotNull String branchName) {
		return of("refs/remotes/" + remoteName, branchName);
	}

	@NotNull
	public static String toFullName(@NotNull String branchName) {
		return fromName(branchName).getFullName();
	}

	@NotNull
	public static RefName ofBranch(@NotNull String branchName) {
		return fromName(branchName);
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
	 * The branch's name: the full name without "refs/heads/", or without "refs/remotes/" and the remote ("main" for "refs/remotes/origin/main").
	 */
	@NotNull
	public String getBranchName() {
		if (isRemote(true)) {
			final String name = getShortName();
			final int slash = name.indexOf('/');
			return slash > 0 ? name.substring(slash + 1) : name;
		}
		return isBranch() ? getShortName() : fullName;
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

	public boolean isFullRef() {
		return fullName.startsWith("refs/");
	}

	public boolean isBranch() {
		return fullName.startsWith("refs/heads/");
	}

	/**
	 * A local branch; with includeRemote a remote-tracking branch too.
	 */
	public boolean isBranch(boolean includeRemote) {
		return isBranch() || includeRemote && isRemote(false);
	}

	/**
	 * Whether the name names a branch: with remote a remote-tracking one, else a local one.
	 */
	public boolean exists(boolean remote) {
		return remote ? isRemote(false) : isBranch();
	}

	/**
	 * Whether a branch can track it: a local or remote-tracking branch.
	 */
	public boolean isTrackable() {
		return isBranch() || isRemote(false);
	}

	/**
	 * The remote of a remote-tracking branch ("origin" for "refs/remotes/origin/main"), else null.
	 */
	@Nullable
	public String getRemoteName() {
		if (!isRemote(true)) {
			return null;
		}
		final String rest = fullName.substring("refs/remotes/".length());
		final int slash = rest.indexOf('/');
		return slash > 0 ? rest.substring(0, slash) : rest;
	}

	/**
	 * The name as a pattern if it holds a wildcard ("*"), else null.
	 */
	@Nullable
	public RefPattern getPattern() {
		return fullName.contains("*") ? new RefPattern(fullName) : null;
	}

	public boolean isLocalBranch() {
		return isBranch();
	}

	public boolean isLocal() {
		return isBranch();
	}

	public boolean isRemoteBranch(boolean includeHeadRef) {
		return isRemote(includeHeadRef);
	}

	/**
	 * The remote of a remote-tracking branch, else null.
	 */
	@Nullable
	public RefPattern getRemote() {
		final String remoteName = getRemoteName();
		return remoteName != null ? new RefPattern(remoteName) : null;
	}

	/**
	 * The ref's name where it lives: "refs/heads/main" for the remote-tracking "refs/remotes/origin/main", else the full name.
	 */
	@NotNull
	public String getPath() {
		return isRemote(true) ? fromName(getBranchName()).getFullName() : fullName;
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

	/**
	 * HEAD, the ref checked out last; it counts only with includeHead.
	 */
	public boolean isRecent(boolean includeHead) {
		return includeHead && equals(HEAD);
	}

	@NotNull
	public static String getSimpleName(@NotNull RefName refName) {
		return refName.getShortName();
	}

	/**
	 * Branches and tags, whose commits or tag objects can carry a signature.
	 */
	public boolean hasSignature() {
		return isSignable();
	}

	public boolean isHead() {
		return equals(DEFAULT);
	}

	public boolean isSignable() {
		return isBranch() || isRemote(false) || isTag();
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

	/**
	 * Whether the name can be a ref: not empty, no blanks, and no "*" unless wildcards are allowed.
	 */
	public boolean isValid(boolean allowWildcard) {
		final String name = getFullName();
		return !name.isEmpty() && name.chars().noneMatch(Character::isWhitespace) && (allowWildcard || name.indexOf('*') < 0);
	}
}
