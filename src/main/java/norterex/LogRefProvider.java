package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The refs a Log shows at a commit of the graph it built.
 */
public interface LogRefProvider {
	/**
	 * @param graphId the id of the built graph, see {@link LogResult#getId()}
	 */
	@NotNull
	List<LogRef> getRefs(int graphId, @NotNull CommitId commitId);
}
