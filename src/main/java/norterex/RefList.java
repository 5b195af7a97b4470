/*
 * Keeps two insertion-ordered maps of refs to commits: refs listed one by one and refs that fall
 * into groups, plus the whole grouped map, which every narrowed copy keeps. forCommit narrows the
 * first two maps to one commit while the whole grouped map and the group patterns stay as they
 * are. That lets getCommitRefItems pair a group's refs at that commit with all of its refs, and
 * lets commitFor still find a grouped ref that was narrowed away. isSame compares only the two
 * narrowable maps.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The refs listed one by one, each with its commit, in name order; refs of a collapsed group are not listed.
 */
public final class RefList {
	public static final RefList EMPTY = new RefList(Collections.emptyMap());

	private final Map<RefName, CommitId> commits;
	private final Map<RefName, CommitId> grouped;
	/**
	 * Grouped refs before any narrowing; held as given rather than copied, and passed on unchanged
	 * by forCommit.
	 */
	private final Map<RefName, CommitId> allGrouped;
	@NotNull
	private final RefSet2 formats;
	private final boolean unlisted;

	RefList(@NotNull Map<RefName, CommitId> commits) {
		this(commits, Collections.emptyMap(), RefSet2.EMPTY, false);
	}

	RefList(@NotNull Map<RefName, CommitId> commits, @NotNull Map<RefName, CommitId> grouped, @NotNull RefSet2 formats, boolean unlisted) {
		this(commits, grouped, grouped, formats, unlisted);
	}

	private RefList(@NotNull Map<RefName, CommitId> commits, @NotNull Map<RefName, CommitId> grouped, @NotNull Map<RefName, CommitId> allGrouped, @NotNull RefSet2 formats, boolean unlisted) {
		// Copies keep the given iteration order and stop later changes to the caller's maps from
		// reaching this list.
		this.commits = new LinkedHashMap<>(commits);
		this.grouped = new LinkedHashMap<>(grouped);
		this.allGrouped = allGrouped;
		this.formats = formats;
		this.unlisted = unlisted;
	}

	@NotNull
	public RefList forCommit(@NotNull CommitId commitId) {
		// Example: with a at c1 and b at c2 listed, forCommit(c1) lists only a, while allGrouped
		// still holds every grouped ref.
		return new RefList(ofCommit(commits, commitId), ofCommit(grouped, commitId), allGrouped, formats, unlisted);
	}

	@NotNull
	public List<RefName> getRefNames() {
		return new ArrayList<>(commits.keySet());
	}

	/**
	 * The grouped refs, one item per group, with all refs of the group.
	 */
	@NotNull
	public List<CommitRefItem> getCommitRefItems() {
		final List<CommitRefItem> items = new ArrayList<>();
		// Gives one item per pattern, in the patterns' order, and skips a pattern with no grouped
		// ref here; a ref under two patterns shows in both items.
		for (String pattern : formats.getPatterns()) {
			final List<RefName> refs = underPattern(grouped, pattern);
			if (!refs.isEmpty()) {
				items.add(new CommitRefItem(pattern, refs, underPattern(allGrouped, pattern)));
			}
		}
		return items;
	}

	@NotNull
	public RefSet2 getFormats() {
		return formats;
	}

	@Nullable
	public CommitId commitFor(@NotNull RefName refName) {
		final CommitId commitId = commits.get(refName);
		// Falling back to allGrouped lets a grouped ref removed by forCommit still resolve to its
		// commit.
		return commitId != null ? commitId : allGrouped.get(refName);
	}

	/**
	 * Whether both list the same refs at the same commits.
	 */
	public static boolean isSame(@NotNull RefList first, @NotNull RefList second) {
		// Formats, allGrouped and the unlisted flag take no part in the comparison.
		return first.commits.equals(second.commits) && first.grouped.equals(second.grouped);
	}

	/**
	 * Whether refs of the repository were left out of this list's context.
	 */
	public boolean hasUnlisted() {
		return unlisted;
	}

	@NotNull
	private static Map<RefName, CommitId> ofCommit(@NotNull Map<RefName, CommitId> refs, @NotNull CommitId commitId) {
		final Map<RefName, CommitId> result = new LinkedHashMap<>();
		for (Map.Entry<RefName, CommitId> entry : refs.entrySet()) {
			// Objects.equals keeps a null commit value in the map from throwing.
			if (Objects.equals(entry.getValue(), commitId)) {
				result.put(entry.getKey(), entry.getValue());
			}
		}
		return result;
	}

	@NotNull
	private static List<RefName> underPattern(@NotNull Map<RefName, CommitId> refs, @NotNull String pattern) {
		final List<RefName> result = new ArrayList<>();
		for (RefName ref : refs.keySet()) {
			// A plain prefix test with no wildcard handling: pattern "refs/tags/" takes in
			// "refs/tags/v1".
			if (ref.getFullName().startsWith(pattern)) {
				result.add(ref);
			}
		}
		return result;
	}
}
