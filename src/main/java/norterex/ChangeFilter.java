/*
 * Pairs an optional change node with an on/off flag, both fixed at construction and only read
 * afterwards.
 */
package norterex;

import org.jetbrains.annotations.Nullable;

public final class ChangeFilter {
	@Nullable
	private final ChangeNode node;
	private final boolean enabled;

	public ChangeFilter(@Nullable ChangeNode node, boolean enabled) {
		this.node = node;
		this.enabled = enabled;
	}

	@Nullable
	public ChangeNode getNode() {
		return this.node;
	}

	public boolean isEnabled() {
		return this.enabled;
	}
}
