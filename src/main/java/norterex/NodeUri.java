/*
 * Identifies a repository-tree node by provider, path and folder flag. Two NodeUris are equal only
 * when all three match, and the text form is provider:path.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The address a node of the repository tree is found under: its provider and a path.
 */
public final class NodeUri implements ProviderPanel {
	private final String provider;
	private final String path;
	private final boolean folder;

	private NodeUri(@NotNull String provider, @NotNull String path, boolean folder) {
		this.provider = provider;
		this.path = path;
		this.folder = folder;
	}

	@NotNull
	public static NodeUri create(@NotNull String provider, @NotNull String path, boolean folder) {
		return new NodeUri(provider, path, folder);
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof NodeUri && ((NodeUri) obj).provider.equals(provider) && ((NodeUri) obj).path.equals(path) && ((NodeUri) obj).folder == folder;
	}

	@Override
	public int hashCode() {
		// Folder is left out, so URIs that differ only in it share a hash yet stay unequal, which
		// the equals and hashCode contract allows.
		return provider.hashCode() * 31 + path.hashCode();
	}

	@Override
	public String toString() {
		return provider + ":" + path;
	}
}
