package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * What the log shows of one repository.
 */
public class LogModel implements RepositoryLease {
	private final Repository3 repository;
	private final List<BranchEntry> branchEntries;
	private final List<Node> nodes;

	public LogModel(@NotNull Repository3 repository) {
		this(repository, Collections.emptyList(), Collections.emptyList());
	}

	/**
	 * @param branchEntries the local branches the log lists
	 * @param nodes         the nodes of the repository tree the log shows
	 */
	public LogModel(@NotNull Repository3 repository, @NotNull List<BranchEntry> branchEntries, @NotNull List<Node> nodes) {
		this.repository = repository;
		this.branchEntries = new ArrayList<>(branchEntries);
		this.nodes = new ArrayList<>(nodes);
	}

	@NotNull
	public Repository3 getRepository() {
		return repository;
	}

	@NotNull
	public List<BranchEntry> getBranchEntries() {
		return Collections.unmodifiableList(branchEntries);
	}

	@NotNull
	public List<Node> getNodes() {
		return Collections.unmodifiableList(nodes);
	}
}
