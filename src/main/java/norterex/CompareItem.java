package norterex;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * One side of a compare to be made: a file and the version of it to show.
 */
public final class CompareItem {
	@NotNull
	private final SideType kind;
	@NotNull
	private final RepoRef url;
	private final boolean mustExist;

	public CompareItem(@NotNull SideType kind, @NotNull RepoRef url, boolean mustExist) {
		this.kind = kind;
		this.url = url;
		this.mustExist = mustExist;
	}

	@NotNull
	public static CompareItem forCommit(@NotNull CommitId commit, @NotNull RepoRef url, boolean mustExist) {
		return new CompareItem(SideType.ofCommit(commit), url, mustExist);
	}

	/**
	 * The file as of HEAD; where HEAD has no such file, the compare shows it empty.
	 */
	@NotNull
	public static CompareItem headOf(@NotNull RepoRef url) {
		return new CompareItem(SideType.HEAD, url, false);
	}

	@NotNull
	public static CompareItem indexOf(@NotNull RepoRef url) {
		return new CompareItem(SideType.INDEX, url, false);
	}

	@NotNull
	public static CompareItem workingCopyOf(@NotNull RepoRef url) {
		return new CompareItem(SideType.WORKING_TREE, url, false);
	}

	@NotNull
	public SideType getKind() {
		return kind;
	}

	@NotNull
	public RepoRef getUrl() {
		return url;
	}

	public boolean isMustExist() {
		return mustExist;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof CompareItem && kind.equals(((CompareItem) obj).kind) && url.equals(((CompareItem) obj).url) && mustExist == ((CompareItem) obj).mustExist;
	}

	@Override
	public int hashCode() {
		return Objects.hash(kind, url, mustExist);
	}
}
