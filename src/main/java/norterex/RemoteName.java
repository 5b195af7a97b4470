/*
 * Wraps a remote name as a value: two instances with the same string are equal and hash alike, so
 * they serve as map keys. toString gives the bare name.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The name of a git remote, such as "origin".
 */
public final class RemoteName {
	@NotNull
	private final String name;

	public RemoteName(@NotNull String name) {
		this.name = name;
	}

	@NotNull
	public String getName() {
		return name;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof RemoteName && ((RemoteName)obj).name.equals(name);
	}

	@Override
	public int hashCode() {
		return name.hashCode();
	}

	@Override
	public String toString() {
		return name;
	}
}
