package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What a status scan is asked for: the repository, how its index is read, how files are compared, and the git
 * executable the scan may run.
 */
public final class ScanRequest {
    @NotNull
    private final GitRepository2 repository;
    @NotNull
    private final OpenOptions openOptions;
    private final boolean strictMode;
    @NotNull
    private final StatusConfig config;
    @NotNull
    private final GitExecutable executable;

    /**
     * @param  strictMode  whether the working tree's attributes are read
     */
    public ScanRequest(@NotNull GitRepository2 repository, @NotNull OpenOptions openOptions, boolean strictMode, @NotNull StatusConfig config,
                       @NotNull GitExecutable executable) {
        this.repository = repository;
        this.openOptions = openOptions;
        this.strictMode = strictMode;
        this.config = config;
        this.executable = executable;
    }

    /**
     * A strict scan of the repository as its configuration asks, run with the given git executable or the one on the PATH.
     */
    @NotNull
    public static ScanRequest of(@NotNull GitRepository2 repository, @Nullable Path gitExecutable) {
        final GitExecutable executable = new GitExecutable(gitExecutable, new DaemonExecutor(), ProcessHandle::new, git -> {
        });
        return new ScanRequest(repository, repository::getFileSystem, true, StatusConfig.of(repository.getConfig()), executable);
    }

    @NotNull
    public GitRepository2 getRepository() {
        return repository;
    }

    @NotNull
    public OpenOptions getOpenOptions() {
        return openOptions;
    }

    public boolean isStrictMode() {
        return strictMode;
    }

    @NotNull
    public StatusConfig getConfig() {
        return config;
    }

    @NotNull
    public GitExecutable getExecutable() {
        return executable;
    }
}
