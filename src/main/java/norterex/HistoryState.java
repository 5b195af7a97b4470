package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * The state of a ref history view that its change listeners are told about: the refs of a repository, each with
 * the entries of its history (its reflog, newest first).
 */
public class HistoryState {
	@NotNull
	private final Repository3 repository;
	@NotNull
	private final Map<RefName, List<ReflogEntry>> entries;

	public HistoryState(@NotNull Repository3 repository, @NotNull Map<RefName, List<ReflogEntry>> entries) {
		this.repository = repository;
		this.entries = entries;
	}

	@NotNull
	public Repository3 getRepository() {
		return repository;
	}

	@NotNull
	public List<ReflogEntry> getEntries(@NotNull RefName ref) {
		return entries.getOrDefault(ref, List.of());
	}

	/**
	 * The refs as the view shows them, each at the commit its newest entry moved it to.
	 */
	@NotNull
	public List<RefNode> getRefNodes() {
		final RepoRef owner = new RepoRef(repository.getDirectory());
		final List<RefNode> nodes = new ArrayList<>();
		for (Map.Entry<RefName, List<ReflogEntry>> entry : entries.entrySet()) {
			final CommitId target = entry.getValue().isEmpty() ? null : entry.getValue().get(0).getNewId();
			nodes.add(new BranchRefNode(owner, entry.getKey(), target, null, 0));
		}
		return nodes;
	}
}
