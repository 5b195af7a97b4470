/*
 * Connects Azure DevOps to the generic hosting-provider interface. It supplies the settings
 * editor, the table columns and the listing service, and turns a stored configuration into a list
 * of repositories. A checkout first checks access. collectRepositories then refreshes the access
 * token and decides which accounts to read: it either loads the user's profile and account list,
 * or uses one empty account name when a root URL is configured. It gathers repositories through
 * one client per account. The HostingConfig overloads at the end cast to AzureDevOpsConfig and
 * delegate, so callers must pass Azure configurations or get a ClassCastException.
 */
package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Repository provider for Azure DevOps. */
public final class AzureProvider implements HostProvider<HostingConfig> {
    final ServiceContext2 context;
    private final Credentials credentials;
    @NotNull final LicenseInfo options;
    private final AuthSettings logger;

    /**
     * The constructor is private, so instances come only from this factory, which returns the raw
     * HostProvider type.
     */
    public static HostProvider create(@NotNull ServiceContext2 context, @NotNull Credentials credentials, @NotNull LicenseInfo options, @NotNull AuthSettings logger) {
        return new AzureProvider(context, credentials, options, logger);
    }

    private AzureProvider(@NotNull ServiceContext2 context, @NotNull Credentials credentials, @NotNull LicenseInfo options, @NotNull AuthSettings logger) {
        this.context = context;
        this.credentials = credentials;
        this.options = options;
        this.logger = logger;
    }

    @Override
    public @NotNull String getId() {
        return "azure";
    }

    @Override
    public @NotNull String getDisplayName(boolean longName) {
        return "Azure DevOps";
    }

    /**
     * Gives the same label for every configuration; the config argument is not read.
     */
    public @NotNull String getDisplayName(@NotNull AzureDevOpsConfig config) {
        return "Azure DevOps";
    }

    @Override
    public @NotNull SettingsEditor createConfigurator(boolean newAccount, @NotNull RepositorySpec workspace,
                                                @NotNull Collection gitRepositories, @NotNull Executor executor,
                                                @NotNull ProgressMonitor progressMonitor) {
        // Builds a fresh editor on each call from the shared license, context, credentials and
        // logger. The newAccount, workspace and gitRepositories arguments are not passed on.
        return new AzureSettingsEditor(options, context, credentials, executor, logger, progressMonitor);
    }

    /**
     * Returns null for every configuration, which agrees with supportsSessions returning false.
     */
    public @Nullable Session createSession(@NotNull AzureDevOpsConfig config) {
        return null;
    }

    /**
     * Environment.prepare runs before the access check. When canAccess returns false for the
     * cancellation listener, CheckoutDeniedException is thrown. Otherwise repositories are
     * collected with a new request context bound to these credentials and the monitor, plus remote
     * auth built by RemoteRepo from the config.
     */
    public void checkout(@NotNull AzureDevOpsConfig config, ProgressListener cancellation, @NotNull ProgressMonitor progressMonitor)
        throws IOException, CheckoutDeniedException, GitException {
        Environment.prepare();
        if (!config.canAccess(cancellation)) {
            throw new CheckoutDeniedException();
        } else {
            RequestContext authContext = new RequestContext(this.credentials, progressMonitor);
            this.collectRepositories(config, progressMonitor, authContext, RemoteRepo.createAuth(config, this.context));
        }
    }

    /**
     * Concatenates the repositories of every account, in account order. In both branches the
     * access token is refreshed first and config.updateFrom is called, so the config changes as a
     * side effect even when no repositories are found.
     */
    List collectRepositories(@NotNull AzureDevOpsConfig config, @NotNull ProgressMonitor progressMonitor, RequestContext authContext,
                                     CredentialsConfig remoteAuth) throws IOException {
        AccessToken account = AzureDevOpsClient.refreshAccessToken(config, logger, authContext, context, progressMonitor);
        List accounts;
        // With no root URL, the profile and account list come from the service. For example, two
        // accounts give two clients, and their lists are appended one after the other.
        if (config.getRootUrl() == null) {
            config.updateFrom(AzureDevOpsClient.getUserProfile(account, logger, authContext, context, progressMonitor));
            accounts = AzureDevOpsClient.listAccounts(account, logger, authContext, context, progressMonitor);
        } else {
            // With a root URL, the profile is not looked up. The config is updated from blank
            // account info, and a single empty account name makes the loop below run exactly once.
            config.updateFrom(new AccountInfo("", "", Collections.emptySet()));
            accounts = Collections.singletonList("");
        }

        ArrayList repositories = new ArrayList();
        Iterator iterator = accounts.iterator();

        while (iterator.hasNext()) {
            String accountName = (String) iterator.next();
            // Each account gets its own client, built from a ProjectRef for that account name and
            // sharing the auth, config, context and monitor.
            AzureDevOpsClient client = new AzureDevOpsClient(
                new ProjectRef(accountName), remoteAuth, config, null, this.context, authContext, this.logger, progressMonitor
            );
            RepositoryLister enumerator = new RepositoryLister(client);
            repositories.addAll(enumerator.listRepositories());
        }

        return repositories;
    }

    @Override
    public @NotNull ColumnSet getColumns() {
        // The Repository column forms the main set, and Name and Project are the extra columns.
        ArrayList mainColumns = new ArrayList();
        mainColumns.add(new RepositoryColumn(this, "Repository"));
        ArrayList extraColumns = new ArrayList();
        extraColumns.add(new NameColumn(this, "Name"));
        extraColumns.add(new ProjectColumn(this, "Project"));
        return new ColumnSet(mainColumns, extraColumns, 2);
    }

    @Override
    public @NotNull RepositoryService createService(@NotNull ProgressMonitor progressMonitor) {
        // Each service gets a fresh request context tied to the given monitor.
        RequestContext authContext = new RequestContext(this.credentials, progressMonitor);
        return new RepositoryListing(this, progressMonitor, authContext);
    }

    public void addTitle(AzureDevOpsConfig config, OutputSink sink) {
        // The title written for a configuration is only its e-mail.
        sink.write(config.getEmail());
    }

    @Override
    public @NotNull AzureDevOpsConfig createRepository(@NotNull RepositorySpec workspace) {
        // A new configuration is seeded from the workspace's credential settings.
        return new AzureDevOpsConfig(workspace.getCredentials().getSettings());
    }

    @Override
    public @Nullable AzureDevOpsConfig findRepository(@NotNull RepoSource store, @NotNull RepositorySpec workspace) {
        // Returns null when the store holds no matching configuration.
        return AzureDevOpsConfig.create(store, workspace.getCredentials().getSettings());
    }

    public boolean isSameRepository(AzureDevOpsConfig first, AzureDevOpsConfig second) {
        // Objects.equals counts two null user IDs as the same account.
        return Objects.equals(first.getUserId(), second.getUserId());
    }

    @Override
    public boolean matchesHost(@NotNull GitUrl url) {
        return RemoteRepo.isAzureHost(url);
    }

    @Override
    public boolean supportsSessions() {
        return false;
    }

    /**
     * Wraps each entry in a RepositoryRow carrying the same index. The loop's update clause adds
     * the row after the body has assigned the entry, so the rows keep the input order.
     */
    private static List wrapRows(List entries, int index) {
        ArrayList rows = new ArrayList();

        RepoEntry entry;
        for (Iterator iterator = entries.iterator(); iterator.hasNext(); rows.add(new RepositoryRow(entry, index))) {
            entry = (RepoEntry) iterator.next();
        }

        return rows;
    }

    /**
     * Casts without a check, so non-Azure configurations fail with ClassCastException; the other
     * overloads below do the same.
     */
    @Override
    public boolean isSameRepository(HostingConfig first, HostingConfig second) {
        return isSameRepository((AzureDevOpsConfig) first, (AzureDevOpsConfig) second);
    }

    @Override
    public void addTitle(HostingConfig config, OutputSink sink) {
        addTitle((AzureDevOpsConfig) config, sink);
    }

    @Override
    public void checkout(@NotNull HostingConfig config, ProgressListener cancellation, @NotNull ProgressMonitor progressMonitor)
        throws IOException, CheckoutDeniedException, GitException {
        checkout((AzureDevOpsConfig) config, cancellation, progressMonitor);
    }

    @Override
    public @Nullable Session createSession(@NotNull HostingConfig config) {
        return createSession((AzureDevOpsConfig) config);
    }

    @Override
    public @NotNull String getDisplayName(@NotNull HostingConfig config) {
        return getDisplayName((AzureDevOpsConfig) config);
    }
}
