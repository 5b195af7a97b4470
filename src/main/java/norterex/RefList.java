package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * The refs listed one by one, each with its commit, in name order; refs of a collapsed group are not listed.
 */
public final class RefList {
	public static final RefList EMPTY = new RefList(Collections.emptyMap());

	private final Map<RefName, CommitId> commits;

	RefList(@NotNull Map<RefName, CommitId> commits) {
		this.commits = new LinkedHashMap<>(commits);
	}

	@NotNull
	public RefList forCommit(@NotNull CommitId commitId) {
		final Map<RefName, CommitId> result = new LinkedHashMap<>();
		for (Map.Entry<RefName, CommitId> entry : commits.entrySet()) {
			if (Objects.equals(entry.getValue(), commitId)) {
				result.put(entry.getKey(), entry.getValue());
			}
		}
		return new RefList(result);
	}

	@NotNull
	public List<RefName> getRefNames() {
		return new ArrayList<>(commits.keySet());
	}
}
