package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The settings the project window works with, as its repository services keep them.
 */
public final class ProjectEnvironment {
    @NotNull
    private final GitSettings gitSettings;

    public ProjectEnvironment(@NotNull GitSettings gitSettings) {
        this.gitSettings = gitSettings;
    }

    @NotNull
    public GitSettings getGitSettings() {
        return this.gitSettings;
    }
}
