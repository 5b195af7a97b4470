package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**
 * The working tree of a repository, by its root directory.
 */
public final class WorkTree {
    @NotNull
    private final Path root;

    public WorkTree(@NotNull Path root) {
        this.root = root;
    }

    @NotNull
    public Path getRoot() {
        return root;
    }

    /**
     * The location of path, relative to the root.
     *
     * @throws PathResolveException if the path leaves the working tree
     */
    @NotNull
    public Path resolve(@NotNull UrlFactory path) throws PathResolveException {
        final Path resolved = UrlFactory.resolve(root, path).normalize();
        if (!resolved.startsWith(root.normalize())) {
            throw new PathResolveException("'" + path + "' lies outside of '" + root + "'");
        }
        return resolved;
    }

    @Override
    public String toString() {
        return root.toString();
    }
}
