package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The refs the Log's graph table labels a node with.
 */
public interface GraphTableModel {
	@NotNull
	List<RefEntry> getRefs(@NotNull GraphNode node);
}
