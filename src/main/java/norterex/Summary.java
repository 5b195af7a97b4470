package norterex;

import java.util.Collections;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * The refs the repositories of a refresh hold.
 */
public final class Summary {
	@NotNull
	private final Set<RefName> refs;

	public Summary(@NotNull Set<RefName> refs) {
		this.refs = refs;
	}

	@NotNull
	public Set<RefName> getRefs() {
		return Collections.unmodifiableSet(refs);
	}
}
