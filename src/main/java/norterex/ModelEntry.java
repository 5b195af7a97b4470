/*
 * Holds a repository, a path and a commit id and exposes them through the location, keyed and
 * composite source interfaces. The single path serves as the path, the key and, for non-root
 * paths, the name; the commit id doubles as the location. Getters marked @NotNull throw
 * IllegalStateException rather than return a null field.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ModelEntry implements CompositeSource {

    private final Repository3 repository;
    private final UrlFactory path;
    @NotNull
    private final CommitId location;

    public ModelEntry(
        @NotNull Repository3 repository,
        @NotNull UrlFactory path,
        @NotNull CommitId location
    ) {
        this.repository = repository;
        this.path = path;
        this.location = location;
    }

    @NotNull
    @Override
    public UrlFactory getPath() {
        UrlFactory path = this.path;
        if (path == null) throw new IllegalStateException("@NotNull method must not return null");
        return path;
    }

    @Override
    public UrlFactory getKey() {
        // Unlike getPath, this returns the field without a null check.
        return this.path;
    }

    @Nullable
    @Override
    public String getName() {
        // The root path has no name, so null is returned for it.
        return this.path.isRoot() ? null : this.path.getName();
    }

    @NotNull
    @Override
    public UrlFactory getPathOrNull() {
        // Returns the same path as getPath and, like it, throws instead of returning null.
        UrlFactory path = this.path;
        if (path == null) throw new IllegalStateException("@NotNull method must not return null");
        return path;
    }

    @NotNull
    @Override
    public Repository3 getRepository() {
        Repository3 repository = this.repository;
        if (repository == null) throw new IllegalStateException("@NotNull method must not return null");
        return repository;
    }

    @NotNull
    @Override
    public CommitId getCommitId() {
        // Delegates to getLocation, so the commit id and the location are always the same value.
        return getLocation();
    }

    @NotNull
    public CommitId getLocation() {
        CommitId location = this.location;
        if (location == null) throw new IllegalStateException("@NotNull method must not return null");
        return location;
    }

}
