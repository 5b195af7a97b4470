package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A node of a filtered view with the nodes below it.
 */
public interface FilterElement extends FilterNode {
	@NotNull
	List<? extends FilterElement> getChildren();
}
