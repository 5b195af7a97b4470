package norterex;

import org.jetbrains.annotations.NotNull;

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
