/*
 * Registers GitHub as a host provider. It supplies identity strings, builds configurators,
 * sessions, repository services and table columns, and runs checkouts. The ServiceContext2,
 * TaskRunner, LicenseInfo and CredentialStore passed to create are shared by every object it
 * builds, so configurators, sessions and checkout operations all use the same store and credential
 * context. Repositories are told apart by name plus host URL, with a null host meaning github.com.
 */
package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class GitHubProvider implements HostProvider<ProviderRepository>
{
    final ServiceContext2 store;
    private final TaskRunner authManager;
    final LicenseInfo options;
    final CredentialStore context;


    public static HostProvider create(@NotNull final ServiceContext2 store, @NotNull final TaskRunner authManager,
            @NotNull final LicenseInfo options, @NotNull final CredentialStore context)
    {
        return new GitHubProvider(store, authManager, options, context);
    }

    private GitHubProvider(@NotNull final ServiceContext2 store, @NotNull final TaskRunner authManager,
            @NotNull final LicenseInfo options, @NotNull final CredentialStore context)
    {
        this.store = store;
        this.authManager = authManager;
        this.options = options;
        this.context = context;
    }

    @NotNull
    @Override
    public String getId()
    {
        return "github";
    }

    @NotNull
    @Override
    public String getDisplayName(final boolean plural)
    {
        return "GitHub";
    }

    @NotNull
    public String hostLabel(@NotNull final ProviderRepository repository)
    {
        // A null host URL stands for the public service and is labelled github.com. Any set host
        // is labelled GitHub Enterprise.
        return repository.getHostUrl() != null ? "GitHub Enterprise" : "github.com";
    }

    @NotNull
    @Override
    public Configurator createConfigurator(final boolean accountOnly, @NotNull final RepositorySpec spec,
            @NotNull final Collection localBranches, @NotNull final Executor taskRunner, @NotNull final ProgressMonitor monitor)
    {
        return new GitHubConfigurator(accountOnly, store, authManager, spec, options, localBranches, taskRunner, context, monitor);
    }

    @Override
    public boolean supportsSessions()
    {
        return false;
    }

    @Override
    public Session createSession(@NotNull final ProviderRepository repository)
    {
        // Each call builds a new GitHubSession that shares this provider's store, options and
        // context.
        return new GitHubSession(repository, store, authManager, options, context);
    }

    @Override
    public void checkout(@NotNull final ProviderRepository repository, final ProgressListener requestId, @NotNull final ProgressMonitor monitor)
            throws IOException, CheckoutDeniedException, GitException
    {
        // Initialization is ensured first. The permission check comes before any API client is
        // built, so a denied checkout throws CheckoutDeniedException without creating a client or
        // operation.
        Environment.ensureInitialized();
        final TaskRunner taskRunner = repository.getTaskRunner();
        if (!taskRunner.isCheckoutAllowed(requestId))
        {
            throw new CheckoutDeniedException();
        }
        final ProgressAdapter progress = new ProgressAdapter(monitor);
        final ApiClient client = ApiClientFactory.create(repository, options);
        final CheckoutOperation operation = new CheckoutOperation(client, taskRunner.getSettings(), progress, store,
                new CredentialProvider(authManager, monitor), context, monitor);
        final CheckoutRunner runner = new CheckoutRunner(operation);
        // The repository is bound to the operation before the runner starts, so it already refers
        // to the operation when the work begins.
        repository.bindOperation(runner.getOperation());
        runner.start();
    }

    @Override
    public void addTitle(final ProviderRepository repository, final OutputSink sink)
    {
        sink.write(repository.getName());
    }

    @Override
    @NotNull
    public ProviderRepository createRepository(@NotNull final RepositorySpec spec)
    {
        return new ProviderRepository(spec);
    }

    @Override
    @Nullable
    public ProviderRepository findRepository(@NotNull final RepoSource source, @NotNull final RepositorySpec spec)
    {
        return ProviderRepository.of(source, spec);
    }

    @Override
    public boolean isSameRepository(final ProviderRepository left, final ProviderRepository right)
    {
        // Name and host URL must both match. Objects.equals treats two null hosts as equal, so two
        // github.com repositories with the same name count as one.
        return Objects.equals(left.getName(), right.getName()) && Objects.equals(left.getHostUrl(), right.getHostUrl());
    }

    @Override
    public boolean matchesHost(@NotNull final GitUrl url)
    {
        final String address = url.format(true);
        // A case-insensitive substring test on the formatted URL: an address containing GitHub.com
        // matches, and a null format result never matches.
        return address != null && address.toLowerCase().contains("github.com");
    }


    private static List<RepositoryRow2> wrapRows(final List<RepositoryEntry> repositories, final int index)
    {
        final List<RepositoryRow2> rows = new ArrayList<>();
        for (final RepositoryEntry repository : repositories)
        {
            // Every row gets the same index, so rows from one list share a rank when
            // RepositoryColumn2 sorts by index first.
            rows.add(new RepositoryRow2(repository, index));
        }
        return rows;
    }


    @Override
    @NotNull
    public ColumnSet getColumns()
    {
        // The Repository column goes in the first list and Name and Owner in the second, passed
        // together to ColumnSet.
        final List planned = new ArrayList<>();
        planned.add(new RepositoryColumn2(this, "Repository"));
        final List deferred = new ArrayList<>();
        deferred.add(new NameColumn2(this, "Name"));
        deferred.add(new OwnerColumn(this, "Owner"));
        return new ColumnSet(planned, deferred, 2);
    }

    @NotNull
    @Override
    public RepositoryService createService(@NotNull final ProgressMonitor monitor)
    {
        // Each service gets a fresh CredentialProvider that pairs the shared TaskRunner with the
        // given monitor.
        final CredentialProvider provider = new CredentialProvider(authManager, monitor);
        return new GitHubRepositoryService(this, monitor, provider);
    }
}
