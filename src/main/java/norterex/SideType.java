/*
 * Names where a file's content comes from. Three shared constants cover the index, the working
 * tree and HEAD, none with a commit, and ofCommit gives a commit side. Two sides are equal when
 * both name and commit match.
 */
package norterex;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Which side of a comparison a file's content comes from.
 */
public class SideType {
	public static final SideType INDEX = new SideType("index", null);
	public static final SideType WORKING_TREE = new SideType("working tree", null);
	public static final SideType HEAD = new SideType("HEAD", null);

	private final String name;
	@Nullable
	private final CommitId commit;

	SideType(String name, @Nullable CommitId commit) {
		this.name = name;
		this.commit = commit;
	}

	/**
	 * The file's content as of the commit.
	 */
	@NotNull
	public static SideType ofCommit(@NotNull CommitId commit) {
		return new CommitSide(commit);
	}

	@Nullable
	public CommitId getCommit() {
		return commit;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof SideType && name.equals(((SideType) obj).name) && Objects.equals(commit, ((SideType) obj).commit);
	}

	@Override
	public int hashCode() {
		// Hashing only the name agrees with equals, since equal sides always share a name.
		return name.hashCode();
	}

	@Override
	public String toString() {
		return name;
	}
}
