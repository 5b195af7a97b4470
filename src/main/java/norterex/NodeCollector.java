package norterex;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Gathers the refs of each repository a refresh reads.
 */
public final class NodeCollector {
	private final Set<RefName> refs = new HashSet<>();

	public void add(@NotNull Collection<RefName> repositoryRefs) {
		refs.addAll(repositoryRefs);
	}

	@NotNull
	public Summary get() {
		return new Summary(new HashSet<>(refs));
	}
}
