package norterex;

import java.util.Collections;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * A subtree merged into a repository, by the paths it was merged under.
 */
public final class Subtree {
	public static final Subtree NONE = new Subtree(Collections.emptySet());

	@NotNull
	private final Set prefixes;

	Subtree(@NotNull Set prefixes) {
		this.prefixes = Collections.unmodifiableSet(prefixes);
	}

	@NotNull
	public Set getPrefixes() {
		return prefixes;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof Subtree && prefixes.equals(((Subtree) obj).prefixes);
	}

	@Override
	public int hashCode() {
		return prefixes.hashCode();
	}
}
