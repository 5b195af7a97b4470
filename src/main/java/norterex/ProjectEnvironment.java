package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The settings the project window works with, as its repository services keep them.
 */
public final class ProjectEnvironment {
    @NotNull
    private final GitSettings gitSettings;
    @NotNull
    private final PreferenceStore preferences;

    public ProjectEnvironment(@NotNull GitSettings gitSettings, @NotNull PreferenceStore preferences) {
        this.gitSettings = gitSettings;
        this.preferences = preferences;
    }

    @NotNull
    public GitSettings getGitSettings() {
        return this.gitSettings;
    }

    /**
     * Where the repository cache keeps the names given to its roots.
     */
    @NotNull
    public PreferenceStore getCacheSettings() {
        return new PreferenceStore(this.preferences.getNode().node("repositoryCache"));
    }

    /**
     * The options of the project window's repository table.
     */
    @NotNull
    public PreferenceStore getTableOptions() {
        return new PreferenceStore(this.preferences.getNode().node("repositoryTable"));
    }

    /**
     * Where the changes view keeps its compare type.
     */
    @NotNull
    public CompareStateStore getChangesOptions() {
        return new CompareStateStore(this.preferences);
    }
}
