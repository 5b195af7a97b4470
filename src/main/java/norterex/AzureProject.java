/*
 * Names an Azure DevOps project. Ordering uses String.compareTo on the name, so it is
 * case-sensitive and "B" sorts before "a".
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * An Azure DevOps project, by its name.
 */
public final class AzureProject implements Comparable<AzureProject> {
	@NotNull
	private final String name;

	public AzureProject(@NotNull String name) {
		this.name = name;
	}

	@NotNull
	public String getName() {
		return name;
	}

	@Override
	public int compareTo(@NotNull AzureProject other) {
		return name.compareTo(other.name);
	}

	@Override
	public String toString() {
		return name;
	}
}
