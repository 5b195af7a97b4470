/*
 * Looks up one Bitbucket repository for a Git URL on behalf of a single account. The URL is
 * matched against that account only, and a client is built for the matching remote. Two
 * RepositoryLookup passes then turn the matched repository into the returned item, and any miss
 * yields null.
 */
package norterex;

import java.io.IOException;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class BitbucketAccountLoader extends AccountLoaderBase {
  private static final Logger LOG = LoggerFactory.getLogger("norterex.bitbucket");
  private final BitbucketAccount account;
  private final ServiceContext2 settings;
  private final TaskRunner store;
  private final CredentialStore httpFactory;

  public BitbucketAccountLoader(BitbucketAccount account, ServiceContext2 settings, TaskRunner store, CredentialStore httpFactory) {
    super(account);
    this.account = account;
    this.settings = settings;
    this.store = store;
    this.httpFactory = httpFactory;
  }

  @Nullable
  @Override
  protected RepositoryItem findRepository(@NotNull GitUrl url, @NotNull ProgressMonitor progress) throws GitException, IOException {
    // Passing a one-element set means only this loader's account can match; first holds the
    // repository and second the account.
    EnvPair resolved = RemoteResolver.resolve(url, Collections.singleton(account), false);
    if(resolved == null) {
      return null;
    }
    String accountId = account.getAccountId();
    // An account that matches but has no id yet is an error, not a miss.
    if(accountId == null) {
      throw new GitException("Account is not yet configured.");
    }
    RemoteContext remote = RemoteResolver.resolve((BitbucketAccount)resolved.second).getRemote();
    RemoteContext with = RemoteContext.of(remote, RemoteRef.of(url));
    BitbucketClient client = new BitbucketClient(with, account, settings, new TaskProgress(store, progress), httpFactory, progress);
    BitbucketRepository repository = (BitbucketRepository)resolved.first;
    BitbucketRepository result = new RepositoryLookup(repository, client, account).resolve().get();
    if(result == null) {
      return null;
    }
    try {
      RepositoryLookup lookup = new RepositoryLookup(result, client, account);
      return lookup.resolve();
    } catch (IOException e) {
      LOG.error(e.getMessage(), e);
      throw e;
    }
  }

}
