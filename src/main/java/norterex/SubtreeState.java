/*
 * Holds a commit's subtree prefixes, a second set of active prefixes and an optional head id, in
 * package-visible fields. The constructor stores the given sets as they are, without copying them.
 * EMPTY has two empty sets and no head.
 */
package norterex;

import java.util.Collections;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The subtree prefixes of a commit or ref of a commit net.
 */
public class SubtreeState {
	public static final SubtreeState EMPTY = new SubtreeState(Collections.emptySet(), Collections.emptySet(), null);

	@NotNull
	final Set prefixes;
	@NotNull
	final Set activePrefixes;
	@Nullable
	final CommitId headId;

	public SubtreeState(@NotNull Set prefixes, @NotNull Set activePrefixes, @Nullable CommitId headId) {
		this.prefixes = prefixes;
		this.activePrefixes = activePrefixes;
		this.headId = headId;
	}
}
