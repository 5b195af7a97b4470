package norterex;

import java.nio.file.Path;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Where a working tree model sits: the root repository's path and the submodule prefix under it.
 */
public class ModelLocation implements RepositoryNodeKey {
	private final Path rootPath;
	private final UrlFactory prefix;
	@Nullable
	private final ModelLocation parent;

	public ModelLocation(@NotNull Path rootPath, @NotNull UrlFactory prefix, @Nullable ModelLocation parent) {
		this.rootPath = rootPath;
		this.prefix = prefix;
		this.parent = parent;
	}

	@NotNull
	public Path getRootPath() {
		return rootPath;
	}

	@NotNull
	public UrlFactory getPrefix() {
		return prefix;
	}

	@Nullable
	public ModelLocation getParent() {
		return parent;
	}

	/**
	 * The working tree directory of this location.
	 */
	@NotNull
	public Path getRoot() {
		return prefix.isRoot() ? rootPath : rootPath.resolve(prefix.getPath());
	}

	/**
	 * The working tree directory, by which the opened repositories know this location.
	 */
	@NotNull
	@Override
	public Path getPath() {
		return getRoot();
	}

	@NotNull
	public RepositoryNodeKey getKey() {
		return this;
	}

	/**
	 * Tells this location from others: its working tree directory.
	 */
	@NotNull
	public String getId() {
		return getRoot().toString();
	}

	@NotNull
	public String getName() {
		final Path name = getRoot().getFileName();
		return name != null ? name.toString() : getRoot().toString();
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof ModelLocation && ((ModelLocation) obj).rootPath.equals(rootPath) && ((ModelLocation) obj).prefix.equals(prefix);
	}

	@Override
	public int hashCode() {
		return Objects.hash(rootPath, prefix);
	}

	@Override
	public String toString() {
		return getRoot().toString();
	}
}
