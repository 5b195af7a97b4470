package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A node of the repository tree that providers build; equal keys stand for the same node.
 */
public interface Node {
	@NotNull
	String getKey();
}
