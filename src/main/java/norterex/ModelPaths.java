/*
 * Derives the directories of one Git repository: root, admin location, opening directory and
 * current work tree. The opening directory and the current work tree may be null.
 */
package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ModelPaths {

    private final Path root;
    private final Path location;
    private final @Nullable Path opening;
    private final @Nullable Path current;

    private ModelPaths(@NotNull Path root, @NotNull Path location, @Nullable Path opening, @Nullable Path current) {
        this.root = root;
        this.location = location;
        this.opening = opening;
        this.current = current;
    }

    public static ModelPaths of(GitRepository2 repository) {
        // For an empty or bare repository, there is no opening directory and the root falls back
        // to the repository directory; otherwise the root is the common directory.
        final boolean empty = repository.isEmptyOrBare();
        final Path opening = !empty ? repository.getCommonDirectory() : null;
        final Path root = !empty ? opening : repository.getDirectory();
        final Path location = repository.getAdminDirectory();
        final Path current0 = repository.getRepository().getWorkTreeDir();
        // The work tree is kept only when it differs from the admin directory; otherwise current
        // is null.
        final Path current = !current0.equals(location) ? current0 : null;
        return new ModelPaths(root, location, opening, current);
    }

    @Override
    public String toString() {
        // Prints only the root path.
        return this.root.toString();
    }

    @NotNull
    public Path getRoot() {
        return this.root;
    }

    @NotNull
    public Path getLocation() {
        return this.location;
    }

    @Nullable
    public Path getOpening() {
        return this.opening;
    }

    @Nullable
    public Path getCurrent() {
        return this.current;
    }

}
