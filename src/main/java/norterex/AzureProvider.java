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
public final class AzureProvider implements Provider {
    private final Context context;
    private final Credentials credentials;
    @NotNull final Options options;
    private final Logger logger;

    public static Provider create(@NotNull Context context, @NotNull Credentials credentials, @NotNull Options options, @NotNull Logger logger) {
        return new AzureProvider(context, credentials, options, logger);
    }

    private AzureProvider(@NotNull Context context, @NotNull Credentials credentials, @NotNull Options options, @NotNull Logger logger) {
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

    public @NotNull String getDisplayName(@NotNull AzureDevOpsConfig config) {
        return "Azure DevOps";
    }

    @Override
    public @NotNull SettingsEditor createEditor(boolean newAccount, @NotNull Workspace workspace,
                                                @NotNull Collection gitRepositories, @NotNull Executor executor,
                                                @NotNull ProgressMonitor progressMonitor) {
        return new AzureSettingsEditor(options, context, credentials, executor, logger, progressMonitor);
    }

    public @Nullable RepositoryBrowser findBrowser(@NotNull AzureDevOpsConfig config) {
        return null;
    }

    public void loadRepositories(@NotNull AzureDevOpsConfig config, Cancellation cancellation, @NotNull ProgressMonitor progressMonitor)
        throws IOException, NotAuthorizedException, GitException {
        Environment.prepare();
        if (!config.canAccess(cancellation)) {
            throw new NotAuthorizedException();
        } else {
            AuthContext authContext = new AuthContext(this.credentials, progressMonitor);
            this.collectRepositories(config, progressMonitor, authContext, RemoteRepo.authFor(config, this.options));
        }
    }

    private List collectRepositories(@NotNull AzureDevOpsConfig config, @NotNull ProgressMonitor progressMonitor, AuthContext authContext,
                                     RemoteAuth remoteAuth) throws IOException {
        AccountInfo account = AzureDevOpsClient.refreshAccessToken(config, logger, authContext, context, progressMonitor);
        List accounts;
        if (config.getRootUrl() == null) {
            config.updateFrom(AzureDevOpsClient.getUserProfile(account, logger, authContext, context, progressMonitor));
            accounts = AzureDevOpsClient.listAccounts(account, logger, authContext, context, progressMonitor);
        } else {
            config.updateFrom(new TableModel("", "", Collections.emptySet()));
            accounts = Collections.singletonList("");
        }

        ArrayList repositories = new ArrayList();
        Iterator iterator = accounts.iterator();

        while (iterator.hasNext()) {
            String accountName = (String) iterator.next();
            AzureDevOpsClient client = new AzureDevOpsClient(
                new RepoUrl(accountName), remoteAuth, config, null, this.context, authContext, this.logger, progressMonitor
            );
            RepositoryEnumerator enumerator = new RepositoryEnumerator(client);
            repositories.addAll(enumerator.list());
        }

        return repositories;
    }

    @Override
    public @NotNull TableModel getColumns() {
        ArrayList mainColumns = new ArrayList();
        mainColumns.add(new RepositoryColumn(this, "Repository"));
        ArrayList extraColumns = new ArrayList();
        extraColumns.add(new NameColumn(this, "Name"));
        extraColumns.add(new ProjectColumn(this, "Project"));
        return new TableModel(mainColumns, extraColumns, 2);
    }

    @Override
    public @NotNull RepositoryLister createLister(@NotNull ProgressMonitor progressMonitor) {
        AuthContext authContext = new AuthContext(this.credentials, progressMonitor);
        return new RepositoryListing(this, progressMonitor, authContext);
    }

    public void addDetails(AzureDevOpsConfig config, OutputSink sink) {
        sink.write(config.getEmail());
    }

    @Override
    public @NotNull AzureDevOpsConfig newRepository(@NotNull Workspace workspace) {
        return new AzureDevOpsConfig(workspace);
    }

    @Override
    public @Nullable AzureDevOpsConfig findRepository(@NotNull ConfigStore store, @NotNull Workspace workspace) {
        return AzureDevOpsConfig.create(store, workspace);
    }

    public boolean isSameRepository(AzureDevOpsConfig first, AzureDevOpsConfig second) {
        return Objects.equals(first.getUserId(), second.getUserId());
    }

    @Override
    public boolean supportsUrl(@NotNull GitUrl url) {
        return RemoteRepo.isAzureHost(url);
    }

    @Override
    public boolean isWritable() {
        return false;
    }

    private static List wrapRows(List entries, int index) {
        ArrayList rows = new ArrayList();

        RepoEntry entry;
        for (Iterator iterator = entries.iterator(); iterator.hasNext(); rows.add(new RepositoryRow(entry, index))) {
            entry = (RepoEntry) iterator.next();
        }

        return rows;
    }

    @Override
    public boolean isSameRepository(ProviderConfig first, ProviderConfig second) {
        return isSameRepository((AzureDevOpsConfig) first, (AzureDevOpsConfig) second);
    }

    @Override
    public void addDetails(ProviderConfig config, OutputSink sink) {
        addDetails((AzureDevOpsConfig) config, sink);
    }

    @Override
    public void loadRepositories(@NotNull ProviderConfig config, Cancellation cancellation, @NotNull ProgressMonitor progressMonitor)
        throws IOException, NotAuthorizedException, GitException {
        loadRepositories((AzureDevOpsConfig) config, cancellation, progressMonitor);
    }

    @Override
    public @Nullable RepositoryBrowser findBrowser(@NotNull ProviderConfig config) {
        return findBrowser((AzureDevOpsConfig) config);
    }

    @Override
    public @NotNull String getDisplayName(@NotNull ProviderConfig config) {
        return getDisplayName((AzureDevOpsConfig) config);
    }
}
