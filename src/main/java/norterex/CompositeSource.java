/*
 * Combines a location source and a keyed source that must also supply a commit id.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface CompositeSource extends LocationSource, KeyedSource {
	@NotNull
	CommitId getCommitId();
}
