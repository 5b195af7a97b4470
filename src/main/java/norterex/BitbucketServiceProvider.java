/*
 * Connects Bitbucket to the generic service-provider interface. It fixes the id and display name,
 * recognizes bitbucket.org URLs, and creates and loads accounts. It builds the loader,
 * configurator, repository service and table columns from the shared settings, task runner and
 * credential store it holds. authenticate is the one method that builds a client and authenticates
 * in place, and it must run off the UI thread.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class BitbucketServiceProvider implements ServiceProvider<BitbucketAccount> {
    final ServiceContext2 settings;
    private final TaskRunner store;
    final CredentialStore httpFactory;

    /**
     * Static factory; because the constructor is private, instances come only from here.
     */
    public static ServiceProvider create(@NotNull ServiceContext2 settings, @NotNull TaskRunner store, @NotNull CredentialStore httpFactory) {
        return new BitbucketServiceProvider(settings, store, httpFactory);
    }

    private BitbucketServiceProvider(@NotNull ServiceContext2 settings, @NotNull TaskRunner store, @NotNull CredentialStore httpFactory) {
        this.settings = settings;
        this.store = store;
        this.httpFactory = httpFactory;
    }

    @Override
    @NotNull
    public String getId() {
        return "bitbucket";
    }

    @Override
    @NotNull
    public String getDisplayName(boolean prefixWithServiceName) {
        return "Bitbucket";
    }

    @NotNull
    public String getDisplayName(@NotNull BitbucketAccount account) {
        return "Bitbucket";
    }

    @Override
    @NotNull
    public RepositoryConfigurator createConfigurator(boolean hosted, @NotNull RepositorySpec scope, @NotNull Collection accounts, @NotNull Executor executor, @NotNull ProgressMonitor progress) {
        return new BitbucketConfigurator(settings, store, executor, httpFactory, progress);
    }

    public AccountLoaderBase createLoader(@NotNull BitbucketAccount account) {
        return new BitbucketAccountLoader(account, settings, store, httpFactory);
    }

    /**
     * Asserts a background thread first. If the account's auth refuses access, AuthException is
     * thrown and nothing else happens. Otherwise the authenticator's handler is installed on the
     * account before run, so the account already carries it while authentication proceeds.
     */
    public void authenticate(@NotNull BitbucketAccount account, ProgressListener listener, @NotNull ProgressMonitor progress) throws AuthException {
        Environment.assertBackgroundThread();
        if (!account.getAuth().isCheckoutAllowed(listener)) {
            throw new AuthException();
        } else {
            TaskProgress taskProgress = new TaskProgress(this.store, progress);
            RemoteContext remote = RemoteResolver.resolve(account);
            BitbucketClient client = new BitbucketClient(remote, account, this.settings, taskProgress, httpFactory, progress);
            AccountAuthenticator handler = new AccountAuthenticator(client);
            account.setHandler(handler.createHandler());
            handler.run(account);
        }
    }

    @Override
    @NotNull
    public ColumnSet getColumns() {
        List userColumns = new ArrayList();
        userColumns.add(new RepositoryColumn3(this, "Repository"));
        List commonColumns = new ArrayList();
        commonColumns.add(new norterex.NameColumn3(this, "Name"));
        commonColumns.add(new norterex.OwnerColumn2(this, "Owner"));
        // The repository column goes in the user list, and the name and owner columns go in the
        // common list.
        return new ColumnSet(userColumns, commonColumns, 2);
    }

    @Override
    @NotNull
    public RepositoryService createRepositoryService(@NotNull ProgressMonitor progress) {
        TaskProgress taskProgress = new TaskProgress(this.store, progress);
        return new BitbucketRepositoryService(this, taskProgress, progress);
    }

    public void writeAccountId(BitbucketAccount account, OutputSink sink) {
        sink.write(account.getAccountId());
    }

    @Override
    @NotNull
    public BitbucketAccount createAccount(@NotNull RepositorySpec scope) {
        return new BitbucketAccount(scope);
    }

    @Override
    @Nullable
    public BitbucketAccount loadAccount(@NotNull RepoSource source, @NotNull RepositorySpec scope) {
        return BitbucketAccount.load(source, scope);
    }

    public boolean isSameAccount(BitbucketAccount a, BitbucketAccount b) {
        // Accounts match by id alone, so two accounts whose ids are both null count as the same.
        return Objects.equals(a.getAccountId(), b.getAccountId());
    }

    @Override
    public boolean supports(@NotNull GitUrl url) {
        String host = url.getHost(true);
        // This is a prefix test: a host of bitbucket.org matches, and a null host never does.
        return host != null && host.startsWith("bitbucket.org");
    }

    @Override
    public boolean isLocal() {
        return false;
    }

    /**
     * Wraps each RepositoryInfo in a row tagged with the same index, which RepositoryColumn3 sorts
     * on before owner and name.
     */
    private static List wrapRepositories(List repositories, int index) {
        ArrayList result = new ArrayList();
        for (RepositoryInfo repository : (List<RepositoryInfo>) repositories) {
            result.add(new RepositoryRow3(repository, index));
        }
        return result;
    }
}
