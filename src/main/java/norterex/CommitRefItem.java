package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The refs of one commit that fall into a group of refs, with the key of the group.
 */
public final class CommitRefItem {
	@NotNull
	private final String commitIdKey;
	@NotNull
	private final List<RefName> refs;
	@Nullable
	private final List<RefName> allRefs;

	public CommitRefItem(@NotNull String commitIdKey, @NotNull List<RefName> refs, @Nullable List<RefName> allRefs) {
		this.commitIdKey = commitIdKey;
		this.refs = refs;
		this.allRefs = allRefs;
	}

	@NotNull
	public String getCommitIdKey() {
		return commitIdKey;
	}

	@NotNull
	public List<RefName> getRefs() {
		return refs;
	}

	/**
	 * All refs of the group, in name order.
	 */
	@Nullable
	public List<RefName> getAllRefs() {
		return allRefs;
	}
}
