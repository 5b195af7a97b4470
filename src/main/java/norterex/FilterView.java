package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The commits of the Log graph that a filter run looks at, children before their parents, with their repository.
 */
public interface FilterView {
	@NotNull
	List<GraphNode> getNodes();

	@NotNull
	GitRepository getRepository();

	@NotNull
	FilterSource getFilterSource();
}
