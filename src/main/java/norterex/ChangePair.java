/*
 * Holds the two non-null nodes of a comparison; its package-private constructor is used by
 * ChangeNode.pair.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class ChangePair {
	@NotNull
	public final ChangeNode first;
	@NotNull
	public final ChangeNode second;

	ChangePair(@NotNull ChangeNode first, @NotNull ChangeNode second) {
		this.first = first;
		this.second = second;
	}
}
