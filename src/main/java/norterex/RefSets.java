package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * The commits a reachability walk starts from: those of the refs it reports on (names) and the others (roots).
 */
public final class RefSets {
	@NotNull
	final Set reachRoots;
	@NotNull
	final Set names;

	public RefSets(@NotNull Set reachRoots, @NotNull Set names) {
		this.reachRoots = reachRoots;
		this.names = names;
	}
}
