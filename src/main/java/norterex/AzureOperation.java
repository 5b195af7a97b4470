/*
 * Base for Azure DevOps actions. resolveContext turns a remote and a pull request reference into a
 * ReviewContext plus a user id. Each run entry point resolves that context with prompting on and
 * then calls the subclass's perform. The chain goes from the remote URL to a matching repository,
 * then to the ref pair for the pull request, to the configuration for that pair's remote, to
 * credentials, and finally to a client. A failure at any stage throws GitException or
 * AuthException before perform runs.
 */
package norterex;

import java.net.Proxy;
import java.util.List;
import java.util.Set;

import lombok.SneakyThrows;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Resolves an API and a matching credential for Azure DevOps usage. Generates a ready to
 * use instance of {@linkplain ReviewContext}.
 */
abstract class AzureOperation implements CommentTask, BatchOperation.Step {

    private final RepositoryContext3 config;

    /**
     * Checks if the given remote belongs to a configured Azure DevOps host.
     */
    public static boolean hasAzureConfig(@NotNull RemoteConfig remoteConfig, @NotNull RepositoryContext3 config) {
        // Same lookup as findAzureRepository but with false as the last argument; only whether the
        // result is null matters here.
        return RemoteRepo.find(remoteConfig.getUrl(), getAzureConfigs(config), false) != null;
    }

    private static Set<AzureDevOpsConfig> getAzureConfigs(RepositoryContext3 config) {
        // Every configuration registered under the "azure" key in the context, typed as
        // AzureDevOpsConfig.
        return config.findAll("azure", AzureDevOpsConfig.class);
    }

    /**
     * Finds the Azure DevOps repository matching the given remote. Returns null if not
     * found.
     */
    public static @Nullable
    RemoteRepo findAzureRepository(@NotNull RemoteConfig remote, @NotNull RepositoryContext3 config) {
        return RemoteRepo.find(remote.getUrl(), getAzureConfigs(config), true);
    }

    /**
     * Resolves all information needed to perform the requested task.
     */
    public static @NotNull
    EnvPair resolveContext(boolean prompt, @NotNull RepositoryContext3 config,
                                  @NotNull RemoteConfig remote, @NotNull PullRequestRef ref,
                                  @NotNull ProgressMonitor monitor) throws GitException {
        Set<AzureDevOpsConfig> azureConfigs = getAzureConfigs(config);
        RemoteRepo repo = RemoteRepo.find(remote.getUrl(), azureConfigs, true);
        if (repo == null) {
            throw new GitException("Azure DevOps configuration could not be detected.");
        }

        RefPair exact = null;
        List<RefPair> pairs = repo.getPairs();
        // The loop scans all pairs without breaking, so if several match, the last one wins.
        for (RefPair pair : pairs) {
            if (pair.getRef().equals(ref)) {
                exact = pair;
            }
        }

        if (exact == null) {
            // With no exact match the first pair is used; an empty list means the in-memory
            // repository data is outdated.
            if (pairs.size() > 0) {
                // falls back to the first entry
                exact = (RefPair) repo.getPairs().get(0);
            } else {
                throw new GitException("In-memory Azure DevOps configuration seems to be outdated, please Refresh.");
            }
        }

        RemoteEntry remoteEntry = exact.getRemote();
        GitUrl url = remoteEntry.getUrl();

        // The configuration is looked up by the chosen pair's own remote URL, not by the remote
        // passed in.
        EnvPair pair = RemoteRepo.findConfig(remoteEntry.getUrl(), azureConfigs, true);
        if (pair == null) {
            throw new GitException("Azure DevOps configuration for '" + url + "' could not be detected.");
        }

        AzureDevOpsConfig azureConfig = (AzureDevOpsConfig) pair.second;
        String userId = azureConfig.getUserId();
        // A missing user id is reported as credentials not yet configured, before any token is
        // touched.
        if (userId == null) {
            throw new GitException("Azure DevOps credentials are not yet configured.");
        }

        Credentials refreshToken = azureConfig.getRefreshToken();
        Credentials manualAccessToken = azureConfig.getManualAccessToken();

        AuthPrompt authPrompt = AuthPrompts.create(prompt ? monitor : null);

        // The refresh token takes precedence. The manual token is resolved only if the refresh
        // token is neither set nor valid. If neither token qualifies, nothing is resolved and
        // createAuth runs anyway.
        if (refreshToken.isSet() || refreshToken.isValid()) {
            if (!refreshToken.resolve(authPrompt)) {
                throw new AuthException();
            }
        } else if (manualAccessToken.isSet() || manualAccessToken.isValid()) {
            if (!manualAccessToken.resolve(authPrompt)) {
                throw new AuthException();
            }
        }


        CredentialsConfig auth = RemoteRepo.createAuth(azureConfig, config.getFileStatus());
        // The session uses Proxy.NO_PROXY, so requests connect directly.
        RequestContext session = new RequestContext(Proxy.NO_PROXY);
        // The API version and base URL come from the pull request reference, not from the
        // configuration.
        AzureDevOpsClient azureDevOpsClient = new AzureDevOpsClient(ref.getApiVersion(), auth, azureConfig, ref.getBaseUrl(), config.getContext(), session, config.getUserSettings(), monitor);

        ReviewContext reviewContext = new ReviewContext(ref, azureDevOpsClient, azureConfig);
        // first holds the review context and second the user id; the run methods read only first.
        return new EnvPair(reviewContext, userId);
    }

    /**
     * Performs the operation with the resolved review context.
     */
    protected abstract void perform(@NotNull Repository3 repository, @NotNull ReviewContext azureClient,
                                    @NotNull Refresher refresher) throws GitException;

    protected AzureOperation(@NotNull RepositoryContext3 config) {
        this.config = config;
    }


    public void runAzure(@NotNull RemoteConfig remote, @NotNull PullRequestRef ref,
                         @NotNull RepoContext repoContext, @NotNull RunEnvironment baseUrl,
                         @NotNull RunOptions runOptions, @NotNull Refresher refresher,
                         @NotNull ClientFlags clientFlags, @NotNull ProtocolFlags protocolFlags,
                         @NotNull ProgressMonitor monitor) throws GitException {

        // Always resolves with prompting enabled, then runs perform with the remote's repository
        // and the caller's refresher.
        EnvPair env = resolveContext(true, config, remote, ref, monitor);
        perform(remote.getRepository(), (ReviewContext) env.first, refresher);
    }

    /**
     * Runs the operation as a step of a batch on one Azure DevOps repository; comment operations reload no pull request.
     */
    @Override
    @SneakyThrows
    public void run(@NotNull RemoteConfig remote, @NotNull Object target, int processLimit, int clientTimeout,
                    @NotNull CommandSpec protocol, boolean progress, @NotNull ClientFlags clientFlags,
                    @NotNull ProtocolFlags protocolFlags, @NotNull ProgressMonitor monitor) {
        // @SneakyThrows lets the checked GitException from resolving or performing escape,
        // although this signature declares none.
        EnvPair env = resolveContext(true, config, remote, (PullRequestRef) target, monitor);
        // The refresher given here ignores the pull request id, so perform's refresh call has no
        // effect in a batch step.
        perform(remote.getRepository(), (ReviewContext) env.first, pullRequestId -> {
        });
    }

    /**
     * Delegator
     */
    @Override
    public void run(@NotNull RemoteConfig remote, @NotNull Reference ref,
                    @NotNull RepoContext repoContext, @NotNull RunEnvironment baseUrl,
                    @NotNull RunOptions runOptions, @NotNull Refresher refresher,
                    @NotNull ClientFlags clientFlags, @NotNull ProtocolFlags protocolFlags,
                    @NotNull ProgressMonitor monitor) throws GitException {
        // The reference must be a PullRequestRef, or the cast throws ClassCastException.
        runAzure(remote, (PullRequestRef) ref, repoContext, baseUrl, runOptions, refresher, clientFlags, protocolFlags, monitor);
    }
}
