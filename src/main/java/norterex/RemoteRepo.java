/*
 * Maps the URLs of a repository's configured remotes to Azure DevOps configurations. fromSettings
 * tries each remote through findSettingsForUrl, which delegates to findSettings: that method
 * parses the URL path into account, project and repository for SSH-style or HTTP(S) URLs, checks
 * the host against each config, and prefers configs that list the account over general ones.
 * Matching remotes are gathered as RefPairs into a new RemoteRepo. createRepositoryFor builds the
 * RemoteRepository connection for a config, and all diagnostics go through isLogging.
 */
package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RemoteRepo extends RemoteRef {

  private static final Logger LOG = LoggerFactory.getLogger( "norterex.azure.config" );

  // discovered format:
  // "{REMOTE_API_VERSION}/{REMOTE_ACCOUNT}/{REMOTE_PROJECT}/{REMOTE_REPO}/"
  private final static PathPrefix apiVersion = PathPrefix.of( "v3" );
  /**
   * Marker segment in HTTP(S) paths; the segment right after it is taken as the repository name.
   */
  public final static PathPrefix gitSegment = PathPrefix.of( "_git" );

  /**
   * Cloud host accepted when a config has no root URL; it also appears in the match log messages.
   */
  public final static GitUrl devAzureUrl = GitUrl.parse( "https://dev.azure.com" );
  public final static GitUrl vsspsUrl = GitUrl.parse( "https://app.vssps.visualstudio.com" );
  /**
   * Where the account, profile and token requests go (setting azure.vsspsUrl, read once).
   */
  public final static GitUrl AZURE_HOST = GitUrl.parse( new AzureHostProperty().getValue() );
  public final static GitUrl DEFAULT_ROOT_URL = devAzureUrl;
  private final static GitUrl visualStudioUrl = GitUrl.parse( "https://visualstudio.com" );
  /**
   * Compared against the lowercased project name on visualstudio.com hosts, where it is replaced
   * by the repository name.
   */
  private final static PathPrefix defaultCollection = PathPrefix.of( "defaultcollection" );

  /**
   * Returns an Azure remote repository configuration if an Azure remote has been configured in a set of remote settings.
   * Configurations are matched based on the remote URLs.
   *
   * @param remoteSettings the configured remote settings of the remote repository
   * @param configs        a collection of account-specific configurations.
   * @param isLoggingLN    whether details should be logged with a higher log-level.
   * @return a new RemoteRepo instance or null, if no remote matches a configuration.
   */
  @Nullable
  public static RemoteRepo fromSettings( @NotNull RemoteConfig2 remoteSettings, @NotNull final Set configs,
                                         boolean isLoggingLN ) {
    if (isLogging( isLoggingLN )) LOG.info( "Creating configuration ... " );
    List result = new ArrayList();
    for (Iterator it = remoteSettings.getRemotes().iterator(); it.hasNext(); ) {
      RemoteEntry remote = (RemoteEntry)it.next();
      GitUrl remoteUrl = remote.getUrl();
      DiffResultPair idWithSettings = findSettingsForUrl( remoteUrl, configs, isLoggingLN );
      if (idWithSettings == null) {
        continue;
      }

      // Remotes without a matching configuration were skipped above, so result holds only matched
      // remotes, in the remotes' order.
      result.add( new RefPair( remote, (PullRequestRef)idWithSettings.first, idWithSettings.second ) );
    }

    if (result.size() > 0) {
      return new RemoteRepo( result );
    }
    return null;
  }

  /**
   * Case-insensitive; dev.azure.com must match exactly, while visualstudio.com needs a subdomain:
   * "Org.VisualStudio.com" gives true, but "visualstudio.com" alone gives false because of the
   * leading dot in the suffix.
   */
  public static boolean isAzureHost( @NotNull GitUrl url ) {
    @Nullable String host = url.getHost( false );
    if (host == null) {
      return false;
    }
    host = host.toLowerCase();
    return (Objects.equals( host, "dev.azure.com" ) || host.endsWith( ".visualstudio.com" ));
  }

  /**
   * With a root URL the host must equal the root URL's host as written, with no case folding;
   * without one the same cloud-host rule as isAzureHost applies.
   */
  public static boolean hostMatches( @NotNull GitUrl url, @NotNull AzureDevOpsConfig config ) {
    @Nullable final String urlHost = url.getHost( false );
    if (urlHost == null) {
      return false;
    }
    @Nullable
    GitUrl settingUrl = config.getRootUrl();
    if (settingUrl != null) {
      return Objects.equals( settingUrl.getHost( false ), urlHost );
    }
    else {
      final String host = urlHost.toLowerCase();
      return (Objects.equals( host, "dev.azure.com" ) || host.endsWith( ".visualstudio.com" ));
    }
  }

  /**
   * Each config is tried on its own with a fresh cursor over the URL path, and any mismatch moves
   * on to the next config. The result is the first account match in the set's iteration order,
   * else the first general match, else null.
   */
  @Nullable
  public static DiffResultPair findSettings( @NotNull final GitUrl url, @NotNull final Set set,
                                             final boolean isLoggingLN ) {
    if (isLogging( isLoggingLN )) LOG.info( " ... url = " + url );
    if (set.isEmpty()) {
      if (isLogging( isLoggingLN )) LOG.info( " ... no settings configure" );
      return null;
    }
    
    final String urlHost = url.getHost( false );
    if (isLogging( isLoggingLN )) LOG.info( " ... urlHost = " + urlHost );
    if (urlHost == null) {
      if (isLogging( isLoggingLN )) LOG.info( " ... urlHost = null" );
      return null;
    }
    
    final PathPrefix urlPath = url.getPath();
    if (urlPath == null) {
      if (isLogging( isLoggingLN )) LOG.info( " ... no url path." );
      return null;
    }

    List accountMatches = new ArrayList();
    List defaultMatches = new ArrayList();

    for (Iterator it = set.iterator(); it.hasNext(); ) {
      AzureDevOpsConfig config = (AzureDevOpsConfig)it.next();
      // this may be null
      GitUrl settingUrl = config.getRootUrl();
      final PathPrefix rootPath =
        settingUrl != null ? settingUrl.getPath() : null;

      PathCursor cursor = new PathCursor( urlPath );
      String scheme = StringUtil.nullIfEmpty( url.getScheme() );
      String user = url.getUser();
      PathPrefix account = null;
      PathPrefix projectName;
      PathPrefix repoName = null;
      projectName = null;
      // No scheme or ssh, with a user: only the user "git" is accepted, and the path must begin with the v3
      // segment. For the path v3/org/proj/repo this gives account org, project proj and repo repo;
      // segments after the repo are not checked here.
      if ((scheme == null || Objects.equals( "ssh", scheme )) && user != null) {
        if (!Objects.equals( "git", user )) {

          if (isLogging( isLoggingLN )) LOG.info( " ... no valid user '" + user + "'" );
          continue;
        }
        else {
          PathPrefix version = cursor.nextSegment();
          if (!Objects.equals( apiVersion, version )) {
            if (isLogging( isLoggingLN ))
              LOG.info( " ... no valid SSH-version '" + version + "'" );
            continue;
          }
          else {
            // With SSH the git URL looks different:
            // ssh://git@{REMOTE_HOST_SERVER}/{REMOTE_API_VERSION}/
            // {REMOTE_ACCOUNT}/{REMOTE_PROJECT}/{REMOTE_REPO}
            account = cursor.nextSegment();
            projectName = cursor.nextSegment();
            repoName = cursor.nextSegment();
          }
        }
      }
      else if (Objects.equals( "https", scheme ) || Objects.equals( "http", scheme )) {
        // With a root URL, the two segments before _git slide into account and project. For
        // coll/proj/_git/repo: coll sets project, proj moves coll to account and sets project
        // proj, and _git reads repo. With only one segment before _git the account stays null and
        // the config is skipped further down.
        if (rootPath != null) {
          for (PathPrefix projectCandidate = cursor.nextSegment(); projectCandidate != null; projectCandidate =
            cursor.nextSegment()) {
            LOG.info( " ... checking first-level '" + projectCandidate + "'" );
            if (Objects.equals( projectCandidate, gitSegment )) {
              repoName = cursor.nextSegment();
              LOG.info( " ... repo '" + repoName + "' found" );
              break;
            }
            else {
              account = projectName;
              projectName = projectCandidate;
            }
          }
        }
        else {
          // The host ends with ".visualstudio.com", so indexOf always finds a dot; for
          // myorg.visualstudio.com the account is myorg, while other hosts take the account from
          // the first path segment.
          boolean isVsCom = urlHost.toLowerCase().endsWith( ".visualstudio.com" );
          if (isVsCom) {
            account = PathPrefix.of( urlHost.substring( 0, urlHost.indexOf( "." ) ) );
          }
          else {
            account = cursor.nextSegment();
          }

          // The project segment is optional: org/_git/repo leaves project null, org/proj/_git/repo
          // sets it, and any other segment where _git should be skips the config.
          PathPrefix secondSeg = cursor.nextSegment();
          if (!Objects.equals( gitSegment, secondSeg )) {
            projectName = secondSeg;
            secondSeg = cursor.nextSegment();
            if (!Objects.equals( gitSegment, secondSeg )) {
              if (isLogging( isLoggingLN ))
                LOG.info( " ... '_git' not found" );
              continue;
            }
          }

          repoName = cursor.nextSegment();
          if (projectName == null) {
            // a guess
            projectName = repoName;
          }

          // On visualstudio.com, myorg.visualstudio.com/DefaultCollection/_git/repo yields project
          // DefaultCollection, which matches case-insensitively and is replaced by repo.
          if (isVsCom && projectName != null) {
            PathPrefix nestedProjectName = projectName.toLowerCase();
            if (defaultCollection.equals( nestedProjectName )) {
              if (isLogging( isLoggingLN ))
                LOG.info( " ... '" + projectName + "' substituted by '" + repoName + "'" );
              projectName = repoName;
            }
          }
        }
        // HTTP(S) paths must end right after the repository segment; a path such as
        // org/proj/_git/repo/extra skips this config.
        if (!cursor.remaining.isEmpty()) {
          if (isLogging( isLoggingLN )) LOG.info( " ... unexpected remaining path" );
          continue;
        }
      }

      // Also catches any scheme other than http, https or ssh, since neither branch then sets the three
      // names.
      if (account == null || projectName == null || repoName == null) {
        if (isLogging( isLoggingLN )) LOG.info( " ... organization/project/repo not found" );
        continue;
      }

      final String accountSeg = account.asString();
      // With a root URL the host must match and the root path must be a prefix of the URL path;
      // such a match goes into accountMatches with an empty account, and the continue keeps it
      // from the account-list check below.
      if (settingUrl != null) {
        if (!isSameHost( settingUrl, url, true )) {
          if (isLogging( isLoggingLN )) LOG.info( " ... hosts not equal" );
          continue;
        }
        else {
          // compare path
          if (rootPath != null && rootPath.isPrefixOf( urlPath )) {
            if (isLogging( isLoggingLN )) LOG.info( " ... settings for '" + settingUrl + "' found." );
            accountMatches.add( new DiffResultPair( new PullRequestRef( new ProjectRef( "" ), projectName.asString(),
                                                                        repoName.asString() ), config ) );
          }
          else {
            if (isLogging( isLoggingLN )) LOG.info( " ... paths not equal" );
          }
          continue;
        }
      }
      else if (!(isSameHost( devAzureUrl, url, true ) || isSameHost( visualStudioUrl, url, true ) || isSameHost( GitUrl.parse( new AzureUrlProperty().getValue() ), url, true ))) {
        if (isLogging( isLoggingLN )) LOG.info( " ... hosts not equal" );
        continue;
      }

      DiffResultPair idx = new DiffResultPair( new PullRequestRef( new ProjectRef( accountSeg ),
                                                        projectName.asString(), repoName.asString() ), (AzureDevOpsConfig)config );
      // A config that lists this account is preferred; otherwise it is kept only as a general
      // fallback.
      if (config.getAccounts().contains( accountSeg )) {
        if (isLogging( isLoggingLN )) {
          LOG.info( " ... settings for '" + accountSeg + "' at '" + devAzureUrl + "' found." );
        }
        accountMatches.add( idx );
      }
      else {
        if (isLogging( isLoggingLN )) LOG.info( " ... general settings at '" + devAzureUrl + "' found." );
        defaultMatches.add( idx );
      }
    }

    // Within each list the first entry wins, so with several matching configs the set's iteration
    // order decides.
    if (accountMatches.size() > 0) {
      return (DiffResultPair)accountMatches.get( 0 );
    }
    else if (defaultMatches.size() > 0) {
      return (DiffResultPair)defaultMatches.get( 0 );
    }
    else {
      if (isLogging( isLoggingLN )) LOG.info( " ... hosts not equal" );
      return null;
    }
  }

  /**
   * Without a root URL a default repository is built from the connection settings alone; with one,
   * a professional license is required, otherwise a GitException is thrown, and the SSL client
   * certificate and its password are added.
   */
  @NotNull
  public static RemoteRepository createRepositoryFor( @NotNull AzureDevOpsConfig config, @NotNull final LicenseInfo info )
      throws GitException {
    @Nullable final GitUrl settingUrl = config.getRootUrl();
    final RemoteRepository repository;
    if (settingUrl == null) {
      repository = RemoteRepository.createDefault( config );
    }
    else {
      // we have an Enterprise Git
      if (!info.isProfessional()) {
        throw new GitException( "The non-commercial edition does not support GitLab Enterprise." );
      }

      Credentials passwordRef = config.getSslClientCertificatePassword();
      repository =
        RemoteRepository.create( settingUrl, config.getSslClientCertificate(), passwordRef.getSecret(), null, config );
    }
    return repository;
  }

  /**
   * Debug level enables all these messages; at info level they appear only when the caller asks
   * for detailed logging.
   */
  private static boolean isLogging( final boolean isLoggingLN ) {
    return LOG.isDebugEnabled() || (isLoggingLN && LOG.isInfoEnabled());
  }

  /**
   * The Azure DevOps repositories the remotes of the state lead to, which comments can be sent to.
   */
  @NotNull
  public static List allOf( @NotNull RemoteRef state ) {
    final List refs = new ArrayList();
    for ( RefPair pair : state.getPairs() ) {
      refs.add( pair.getRef() );
    }
    return refs;
  }

  @Nullable
  public static RemoteRepo find( @NotNull GitUrl url, @NotNull Set configs, boolean isLoggingLN ) {
    DiffResultPair idWithSettings = findSettingsForUrl( url, configs, isLoggingLN );
    if (idWithSettings == null) {
      return null;
    }
    List pairs = new ArrayList();
    pairs.add( new RefPair( new RemoteEntry( "origin", url ), (PullRequestRef)idWithSettings.first, idWithSettings.second ) );
    return new RemoteRepo( pairs );
  }

  @Nullable
  public static EnvPair findConfig( @NotNull GitUrl url, @NotNull Set configs, boolean isLoggingLN ) {
    DiffResultPair idWithSettings = findSettingsForUrl( url, configs, isLoggingLN );
    return idWithSettings != null ? new EnvPair( idWithSettings.first, idWithSettings.second ) : null;
  }

  /**
   * The server, client certificate and connection settings an account's requests go out with.
   */
  @NotNull
  public static CredentialsConfig createAuth( @NotNull AzureDevOpsConfig config, @NotNull ServiceContext2 httpConfig ) {
    return new CredentialsConfig( config.getRootUrl(), config.getSslClientCertificate(),
                                  config.getSslClientCertificatePassword().getSecret(), httpConfig );
  }

  private RemoteRepo( @NotNull List refPairs ) {
    super( refPairs );
  }

  /**
   * Returns a new pair holding the same repository id and config as findSettings, or null when
   * nothing matched or the id is null.
   */
  @Nullable
  private static DiffResultPair findSettingsForUrl( @NotNull final GitUrl url, @NotNull final Set configs,
                                             final boolean isLoggingLN ) {
    if (isLogging( isLoggingLN )) LOG.info( " for " + url );

    DiffResultPair diff = findSettings( url, configs, isLoggingLN );
    if (diff == null) {
      if (isLogging( isLoggingLN )) LOG.info( " ... null" );
      return null;
    }

    final AzureDevOpsConfig config = (AzureDevOpsConfig)diff.second;
    PullRequestRef repositoryId = (PullRequestRef)diff.first;
    if (isLogging( isLoggingLN )) LOG.info( " ... repositoryId=" + repositoryId );
    if (repositoryId == null) {
      return null;
    }
    return new DiffResultPair( repositoryId, config );
  }
}
