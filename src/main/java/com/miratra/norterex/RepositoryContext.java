/*
 * Gathers the application-wide services a repository window needs behind one object that
 * implements a long list of service interfaces. The constructor first stores the injected
 * collaborators. It then builds three objects of its own: a TransactionManager that receives this
 * context itself, a RemoteAccess over the branch registry, and a ClientEnvironment whose
 * HostAccessor wraps this context as its command host. Most methods either return a stored field
 * or delegate to the ApplicationContext, its ContextHolder or the Facade, so they reflect whatever
 * those return at call time. A smaller set builds a fresh object on every call, such as git
 * executables, sessions, runners, resolvers and preference wrappers over named child nodes. Many
 * getters are aliases that reach the same underlying object under different names.
 */
package com.miratra.norterex;

import java.nio.file.Path;
import java.time.Clock;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import norterex.RepoNotifier;
import norterex.RepoSettings;
import norterex.Check;
import norterex.Environment;
import norterex.ActionContext;
import norterex.ExecutorConfig;
import norterex.ToolbarModel;
import norterex.ProgressMonitor;
import norterex.Preferences;
import norterex.ProcessRunner;
import norterex.ProcessCommandProvider;
import norterex.Listener2;
import norterex.Executor;
import norterex.CommandRunner;
import norterex.RepositoryServices;
import norterex.HostAccessor;
import norterex.CommandHost;
import norterex.ServiceFactory;
import norterex.ApplicationServices;
import norterex.CacheManager;
import norterex.NodeStore;
import norterex.ServiceContext;
import norterex.ConsoleFactory;
import norterex.PluginRegistry;
import norterex.ExtensionResolver;
import norterex.ClientEnvironment;
import norterex.RemoteAccess;
import norterex.RepositoryStatus;
import norterex.CoreContext;
import norterex.RemoteStatus;
import norterex.ContextOwner;
import norterex.TransactionManager;
import norterex.OpenedRepository;
import norterex.SessionProvider;
import norterex.WorkspaceRepository;
import norterex.RemoteConfig;
import norterex.RepoCache;
import norterex.CommandContext;
import norterex.CommitCache;
import norterex.LoggerHolder;
import norterex.InstallInfo;
import norterex.RepoOptions;
import norterex.AppInfo;
import norterex.HostResolver;
import norterex.ConnectionPool;
import norterex.RepoDetails;
import norterex.ClientFactory;
import norterex.FileSystemAccess;
import norterex.StatusSource;
import norterex.LocalFileSystem;
import norterex.RepoStatusInfo;
import norterex.SessionCache;
import norterex.Session;
import norterex.UserState;
import norterex.FacadeInfo;
import norterex.AuthInfos;
import norterex.AuthInfo;
import norterex.MonitoredProcessRunner;
import norterex.BranchSettings;
import norterex.BranchState;
import norterex.BranchRegistry;
import norterex.StashesSource;
import norterex.RepositoryViewModel;
import norterex.MenuService;
import norterex.RootResolver;
import norterex.RootSelection;
import norterex.KeyBindings;
import norterex.RebaseSettings;
import norterex.RepoBranchInfo;
import norterex.ContextHandler;
import norterex.CredentialStore;
import norterex.CredentialsSource;
import norterex.ChooserContext;
import norterex.LogMenuBuilder;
import norterex.ResultCallback;
import norterex.HistoryStore;
import norterex.RepositoryViews;
import norterex.GitExeSettings;
import norterex.DiffPair;
import norterex.ContextHolder;
import norterex.ApplicationContext;
import norterex.Disposable;
import norterex.RepoState;
import norterex.DisplayState;
import norterex.CredentialsProvider;
import norterex.Facade;
import norterex.SessionDefaults;
import norterex.RepositoryInfo;
import norterex.ExecutionOptions;
import norterex.ExternalToolLauncher;
import norterex.ContextProvider;
import norterex.Credentials;
import norterex.ViewModelFactory;
import norterex.RepoRef;
import norterex.Repository3;
import norterex.EventLog;
import norterex.LicenseHolder;
import norterex.EventBus;
import norterex.GitConfigStore;
import norterex.RepoSession;
import norterex.ResultSink;
import norterex.RepositoryState;
import norterex.TaskRunner;
import norterex.RepositoryStatusView;
import norterex.UserPrefs;
import norterex.LicenseInfo;
import norterex.WorkspaceSupplier;
import norterex.ContextAccess;
import norterex.GitOptions;
import norterex.PathCommand;
import norterex.GitExecutable;
import norterex.CommandHook;
import norterex.RepoContext;
import norterex.ExecutorFactory;
import norterex.GitSession;
import norterex.Settings;
import norterex.RepositorySet;
import norterex.DiffToolRegistry;
import norterex.ExternalToolRegistry;
import norterex.TempFiles;
import norterex.RepositoryRegistry;
import norterex.SettingsRegistry;
import norterex.Lookup;
import norterex.ConfigSettings;
import norterex.SettingsAccess;
import norterex.Services;
import norterex.CommitSettings;
import norterex.PreferenceStore;
import norterex.Scheduler;
import norterex.UsageTracker;
import norterex.SettingsStore;
import norterex.Notifier;
import norterex.GitSettings;
import norterex.ProjectEnvironment;
import norterex.LayoutBundle;
import norterex.DiffSettings;
import norterex.UiSettings;
import norterex.ChangesSettings;
import norterex.HostingProvider;
import norterex.WindowSettings;
import norterex.CommitHistory;
import norterex.RepositoryConfig;
import norterex.RepositoryPanel;
import norterex.ConfigFileHistory;
import norterex.FileOpener;
import norterex.EditorProvider;
import norterex.CompareSettings;
import norterex.ProjectStorage;
import norterex.UserIdentity;
import norterex.QueueMonitor;

/**
 * The as… methods and several getters return this same object typed as one of the implemented
 * interfaces, so callers holding different views share one instance and its state.
 */
public final class RepositoryContext implements RepositoryServices, CommandHost, ApplicationServices, CoreContext, ContextOwner, ContextHandler, Disposable, ContextProvider, norterex.BaseContext, norterex.ChooserEntry {
  /**
   * Most getters below delegate to this object or to its ContextHolder on every call rather than
   * caching the result.
   */
  final ApplicationContext context;
  private final ResultSink environment;
  private final ResultCallback sessionFactory;
  private final CacheManager cacheManager;
  private final Settings settings;
  /**
   * Package-private so that ContextAccessor can reach the status provider through it directly.
   */
  final RepositoryViews repositoryFactory;
  private final Session session;
  private final ClientFactory clientFactory;
  private final EventBus eventBus;
  private final PluginRegistry pluginRegistry;
  private final SessionProvider sessionProvider;
  /**
   * Package-private and read directly by ContextAccessor. It is also the FileSystemAccess returned
   * by getFileSystemAccess and the file system handed to the TransactionManager.
   */
  final LocalFileSystem fileSystemAccess;
  final LoggerHolder loggerHolder;
  private final ConnectionPool connectionPool;
  /**
   * Supplies the preferences, executor, app info, credentials provider and several views. The
   * constructor reads it through getAppInfo and getExecutor before it finishes, so it must be
   * assigned before that step.
   */
  final Facade facade;
  private final CredentialStore credentialStore;
  private final WorkspaceSupplier workspaceSupplier;
  private final ViewModelFactory viewModelFactory;
  /**
   * licenseChecker is the LicenseInfo returned by getLicenseChecker and getLicense. licenseInfo is
   * the LicenseHolder whose license decides isProfessional2. Neither is the professional license
   * that the context holder supplies.
   */
  private final LicenseInfo licenseChecker;
  private final LicenseHolder licenseInfo;
  private final TaskRunner taskRunner;
  private final TransactionManager transactionManager;
  final RemoteAccess remoteAccess;
  private final ClientEnvironment clientEnvironment;
  final HostResolver hostResolver;
  /**
   * Returned as the ActionContext by getActionContext.
   */
  private final ActionContext notifier;

  public RepositoryContext(ApplicationContext repositoryContext,
                    ResultSink environment,
                    ResultCallback sessionFactory,
                    CacheManager cacheManager, Settings settings,
                    RepositoryViews repositoryFactory,
                    Session session,
                    ClientFactory clientFactory,
                    EventBus eventBus,
                    PluginRegistry pluginRegistry,
                    SessionProvider sessionProvider, LocalFileSystem fileSystemAccess,
                    LoggerHolder loggerHolder,
                    ConnectionPool connectionPool,
                    Facade facade,
                    CredentialStore credentialStore,
                    WorkspaceSupplier workspaceSupplier,
                    ViewModelFactory viewModelFactory,
                    LicenseInfo licenseChecker,
                    LicenseHolder licenseInfo,
                    Map transactionFactories,
                    TaskRunner taskRunner,
                    HostResolver hostResolver,
                    ActionContext notifier) {
    // Plain assignments come first because the steps below call getAppInfo and getExecutor, which
    // read facade, and they pass this context to the objects they build.
    this.context = repositoryContext;
    this.environment = environment;
    this.sessionFactory = sessionFactory;
    this.cacheManager = cacheManager;
    this.settings = settings;
    this.repositoryFactory = repositoryFactory;
    this.session = session;
    this.fileSystemAccess = fileSystemAccess;
    this.connectionPool = connectionPool;
    this.clientFactory = clientFactory;
    this.eventBus = eventBus;
    this.pluginRegistry = pluginRegistry;
    this.sessionProvider = sessionProvider;
    this.loggerHolder = loggerHolder;
    this.facade = facade;
    this.credentialStore = credentialStore;
    this.workspaceSupplier = workspaceSupplier;
    this.viewModelFactory = viewModelFactory;
    this.licenseChecker = licenseChecker;
    this.licenseInfo = licenseInfo;
    this.taskRunner = taskRunner;
    this.hostResolver = hostResolver;
    this.notifier = notifier;

    // Receives this context while the constructor is still running, along with the transaction
    // factories, which are not kept in a field. getTransactionManager, getTransactionHandler and
    // getCommitSelection all return this one object.
    this.transactionManager = new TransactionManager(
      repositoryContext.getContextHolder(),
      taskRunner,
      repositoryFactory,
      repositoryContext.getCredentials(),
      facade.getPreferences(),
      this,
      clientFactory,
      fileSystemAccess,
      repositoryContext.getGitConfigStore(),
      repositoryContext.getUserPrefs(),
      repositoryContext.getContextHolder().getGitExeSettings(),
      transactionFactories,
      hostResolver);
    // Backed by the application context's branch registry.
    this.remoteAccess = new RemoteAccess(repositoryContext.getBranchRegistry());
    final ProgressMonitor progressMonitor = new ProgressMonitor();

    // Wraps this context as command host with the flag true, whereas createRunner builds its
    // accessors with false. The same accessor fills the first two arguments of the
    // ClientEnvironment.
    final HostAccessor hostAccessor = new HostAccessor(asHost(),
                                                true,
                                                progressMonitor);

    // Built last: getAppInfo and getExecutor read facade, which is already set, and the globals
    // come from the accessor created just above.
    this.clientEnvironment = new ClientEnvironment(
      hostAccessor,
      hostAccessor,
      hostAccessor.createClientEnvironmentGlobals(),
      facade.getCredentialsProvider(),
      getAppInfo(),
      getExecutor()
    );
  }

  @Override
  public @NotNull LoggerHolder getLoggerHolder() {
    return loggerHolder;
  }

  /**
   * Builds a new GitSession on every call, with a new credentials source and a new executable.
   */
  @Override
  public @NotNull GitSession createSession(boolean multiThreaded, @NotNull ProgressMonitor parentMonitor) {
    // With multiThreaded true, AuthInfos.create and the CredentialsSource receive null while the
    // executable still receives parentMonitor. With false, all three share parentMonitor.
    final ProgressMonitor monitor = multiThreaded ? null : parentMonitor;
    final AuthInfo authInfo = AuthInfos.create(monitor);
    final CredentialsSource credentialsSource = new CredentialsSource(
      credentialStore,
      authInfo,
      context.getContextHolder().getAuthenticationSettings(),
      context.getContextHolder().getProcessCommandProvider(),
      monitor
    );
    final GitExecutable executor = createExecutable(multiThreaded, parentMonitor);
    // isProfessional2 reads licenseInfo at the moment each session is made.
    return new GitSession(executor, SessionDefaults.primaryHandler(), SessionDefaults.secondaryHandler(), settings,
                               credentialsSource, isProfessional2());
  }

  @Override
  public @NotNull RepoContext createRepoContext(@NotNull Repository3 repoRef, int adviceFlags, boolean multiThreaded, @NotNull ProgressMonitor parentMonitor) {
    // Precondition: the caller must be off the event thread, or the check receives false. The
    // result is built only from the reference's location and environment.
    Check.isTrue(!Environment.isEventThread());
    return new RepoContext(new RepoRef(repoRef.getLocation()), repoRef.getEnvironment());
  }

  @Override
  @NotNull
  public Preferences getPrefs() {
    return facade.getPreferences();
  }

  @Override
  @NotNull
  public Settings getSettings() {
    return settings;
  }

  @Override
  public @NotNull PathCommand createPathCommand(@NotNull Path base, @NotNull ProgressMonitor monitor) {
    // Uses a single-threaded executable, and makes a new one for each command.
    final GitExecutable executor = createExecutable(false, monitor);
    return executor.createPathCommand(base);
  }

  @Override
  public @NotNull Session getSession() {
    return session;
  }

  @NotNull
  public LogMenuBuilder getRepositoryDirectory() {
    // Returns the LogMenuBuilder of the repository views. getMenuManager wraps the same builder.
    return repositoryFactory.getLogMenuBuilder();
  }

  @NotNull
  public ToolbarModel getWorkingSet() {
    // Same model as getToolbarModel.
    return context.getToolbars().getModel();
  }

  @Override
  public @NotNull TaskRunner getTaskRunner() {
    return taskRunner;
  }

  @Override
  public @NotNull StatusSource getStatusSource() {
    return context.getContextHolder().getRepoInfo().getStatusSource();
  }

  @Override
  public @NotNull CommandHost asHost() {
    // This context is its own command host, and the constructor hands itself to its HostAccessor
    // through this call.
    return this;
  }

  @Override
  public @NotNull HistoryStore getHistoryStore() {
    return context.getContextHolder().getHistoryStore();
  }

  @Override
  public @NotNull NodeStore getNodeStore() {
    return context.getGitConfigStore().getNodeStore();
  }

  @Override
  public @NotNull Credentials getCredentials() {
    return context.getCredentials();
  }

  @Override
  public @NotNull Set getNames() {
    return context.getBranchRegistry().getNames();
  }

  @Override
  public @NotNull ExecutorConfig getExecutorConfig() {
    return context.getGitConfigStore().getExecutorConfig();
  }

  @Override
  public @NotNull OpenedRepository openRepository(@NotNull RepoRef repoRef, boolean checked) {
    // The git executable settings are read on every call, so a changed setting applies to the next
    // repository opened.
    final GitExeSettings git = context.getContextHolder().getGitExeSettings();
    // Each open builds a new GitExecutable from the facade executor, with ProcessHandle::new as
    // the process factory and a callback that does nothing with the executable.
    return OpenedRepository.open(repoRef, checked,
      new GitExecutable(git.getExecutable(), getExecutor(), norterex.ProcessHandle::new,
                                      executable -> {}));
  }

  @NotNull
  public GitOptions getGitOptions() {
    return facade.getGitOptions();
  }

  @Override
  @NotNull
  public TransactionManager getTransactionManager() {
    return transactionManager;
  }

  @NotNull
  public ExternalToolLauncher getTransactionHandler() {
    // Same object as getTransactionManager, typed as an ExternalToolLauncher.
    return transactionManager;
  }

  @NotNull
  public RepositoryState getRepositoryState() {
    return context.getRepositoryState();
  }

  @Override
  public @NotNull ActionContext getActionContext() {
    return notifier;
  }

  @NotNull
  public ContextProvider asContext() {
    return this;
  }

  @Override
  public @NotNull FileSystemAccess getFileSystemAccess() {
    return fileSystemAccess;
  }

  @NotNull
  public ResultSink getEnvironment() {
    return environment;
  }

  @NotNull
  public ClientFactory getClientFactory() {
    return clientFactory;
  }

  @Override
  public @NotNull Executor getExecutor() {
    // Read from the facade on every call rather than kept in a field. The constructor,
    // createRunner and openRepository all go through the facade the same way.
    return facade.getExecutor();
  }

  @Override
  public @NotNull RepoBranchInfo getBranchInfo(@NotNull Repository3 branchRef) {
    // Branch information is looked up by the repository's location, so two references with the
    // same location get the same entry.
    return context.getBranchRegistry().getBranchInfo(branchRef.getLocation());
  }

  @Override
  public @NotNull AppInfo getAppInfo() {
    return facade.getAppInfo();
  }

  @Override
  public @NotNull ResultCallback getSessionFactory() {
    return sessionFactory;
  }

  @NotNull
  public CacheManager getCacheManager() {
    return cacheManager;
  }

  @NotNull
  public RemoteConfig getRemoteConfig() {
    return context.getContextHolder().getRemoteSettings();
  }

  @Override
  public @NotNull CommandRunner createRunner(Listener2 progressMonitor) {
    // Unlike the constructor's accessor, this one uses the flag false and the listener's own
    // monitor. Every call builds a new accessor and runner.
    final HostAccessor hostAccessor = new HostAccessor(this,
                                                false,
                                                progressMonitor.getMonitor());
    return new CommandRunner(
      hostAccessor,
      loggerHolder,
      facade.getExecutor(),
      progressMonitor,
      getGitConfig().getRunnerSettings(),
      getCredentials(),
      getAppInfo()
    );
  }

  @Override
  public @NotNull InstallInfo getInstallInfo() {
    return facade.getInstallInfo();
  }

  @Override
  public @NotNull LicenseHolder getLicenseInfo() {
    return licenseInfo;
  }

  @Override
  public @NotNull RepoNotifier getRepoNotifier() {
    return facade.getRepoNotifier();
  }

  @Override
  public @NotNull ContextOwner asOwner() {
    return this;
  }

  @Override
  public RemoteStatus getRemoteStatus() {
    // Reports the state of the professional license held by the context holder, not of
    // licenseInfo.
    return context.getContextHolder().getProfessionalLicense().getState();
  }

  @NotNull
  public LicenseInfo getRepositoryInfo() {
    return context.getContextHolder().getProfessionalLicense();
  }

  @Override
  public @NotNull Set findAll(@NotNull String extensionType, @Nullable Class afterType) {
    // The result is copied into a new HashSet, so callers may change it without touching the
    // workspace repository. Any duplicates from findByType collapse into one entry.
    return new HashSet(context.getWorkspaceRepository().findByType(extensionType));
  }

  @Override
  public @NotNull SessionCache getSessionCache() {
    return context.getSessionCache();
  }

  @Override
  public @NotNull ProcessCommandProvider getProcessCommand() {
    return context.getContextHolder().getProcessCommandProvider();
  }

  @Override
  public @NotNull ProcessRunner createProcessRunner(@NotNull ProgressMonitor processMonitor) {
    // Makes a new runner for each monitor, built on the facade info current at the call.
    return new MonitoredProcessRunner(getFacadeInfo(), processMonitor);
  }

  @Override
  public @NotNull FacadeInfo getFacadeInfo() {
    return context.getContextHolder().getFacadeInfo();
  }

  @Override
  public @NotNull CommitCache getCommitCache() {
    // The commit cache comes from the logger holder, not from the application context.
    return loggerHolder.getCommitCache();
  }

  @Override
  public @NotNull RepoOptions getRepoOptions() {
    return context.getRepoOptions();
  }

  @Override
  public @NotNull LicenseInfo getLicenseChecker() {
    return licenseChecker;
  }

  @NotNull
  public RepositoryStatusView getRepositoryStatus2() {
    return facade.getRepositoryStatusView();
  }

  @Override
  public @NotNull GitConfigStore getGitConfig() {
    return context.getGitConfigStore();
  }

  @Override
  public @NotNull UserState getUserState() {
    // The workspace repository serves as the user state. getWorkspaceRepository and getTabService
    // reach the same repository.
    return context.getWorkspaceRepository();
  }

  @NotNull
  public UserPrefs getUserPrefs() {
    return context.getUserPrefs();
  }

  @NotNull
  public ConnectionPool getConnectionPool() {
    return connectionPool;
  }

  @NotNull
  public LicenseInfo getProfessionalInfo() {
    // getRepositoryInfo, getProfessionalInfo and getProfessionalLicense all return this same
    // license from the context holder.
    return context.getContextHolder().getProfessionalLicense();
  }

  @Override
  public @NotNull DisplayState getDisplayState() {
    return context.getGitConfigStore().getDisplayState();
  }

  @Override
  public @NotNull RepoDetails getRepoDetails() {
    // These repo getters go through the private getContextHolder, which asks the application
    // context on each call.
    return getContextHolder().getRepoDetails();
  }

  @Override
  public @NotNull RepoStatusInfo getRepoInfo() {
    return getContextHolder().getRepoInfo();
  }

  @Override
  public @NotNull RepoState getRepoState() {
    return getContextHolder().getRepoState();
  }

  @Override
  public @NotNull RepoSettings getRepoSettings() {
    return getContextHolder().getRepoSettings();
  }

  @Override
  public @NotNull CommandContext getCommandContext() {
    return facade.getCommandContext();
  }

  @Override
  public @NotNull RepoCache getRepoCache() {
    return facade.getRepoCache();
  }

  @Override
  public @NotNull RepoSession getRepoSession() {
    return getContextHolder().getRepoSession();
  }

  @Override
  public @NotNull HostResolver getHostResolver() {
    return hostResolver;
  }

  public boolean isProfessional2() {
    // Evaluated on every call, and createSession passes the result into each GitSession it builds.
    return licenseInfo.getLicense().isProfessional();
  }

  @NotNull
  public GitConfigStore getDiffPair() {
    // Same store as getGitConfig.
    return context.getGitConfigStore();
  }

  @NotNull
  public ContextHandler asHandler() {
    return this;
  }

  @NotNull
  public CredentialsProvider getCredentials2() {
    return facade.getCredentialsProvider();
  }

  @NotNull
  public WorkspaceRepository getWorkspaceRepository() {
    return context.getWorkspaceRepository();
  }

  @NotNull
  public RepositoryContext asLifecycle() {
    return this;
  }

  @NotNull
  public Disposable asDisposable() {
    return this;
  }

  @NotNull
  public RepositoryStatus getRepositoryStatus() {
    return context.getContextHolder().getRepositoryStatus();
  }

  @NotNull
  public LicenseInfo getProfessionalLicense() {
    return context.getContextHolder().getProfessionalLicense();
  }

  @NotNull
  public EventLog getEventLog() {
    return context.getEventLog();
  }

  @Override
  @NotNull
  public RepositorySet getRepositorySet() {
    return context.getRepositorySet();
  }

  @NotNull
  public WorkspaceSupplier getWorkspaceSupplier() {
    return workspaceSupplier;
  }

  @NotNull
  public CoreContext asCoreContext() {
    return this;
  }

  public Facade getFacade() {
    return facade;
  }

  @NotNull
  public ApplicationContext getContext2() {
    return context;
  }

  @NotNull
  public RepositoryViews getRepositoryFactory() {
    return repositoryFactory;
  }

  @NotNull
  public EventBus getEventBus() {
    return eventBus;
  }

  @NotNull
  public PluginRegistry getPluginRegistry() {
    return pluginRegistry;
  }

  @NotNull
  public ClientEnvironment getClientEnvironment() {
    return clientEnvironment;
  }

  @NotNull
  public BranchSettings getBranchSettings(@NotNull Repository3 branchRef) {
    return getBranchInfo(branchRef).getSettings();
  }

  @NotNull
  public BranchState getBranchState(Repository3 branchRef) {
    return getBranchInfo(branchRef).getState();
  }

  @NotNull
  public GitExecutable createExecutable(boolean multiThreaded, @NotNull ProgressMonitor monitor) {
    // Every executable this class makes comes from here: createSession, createPathCommand,
    // getGitExecutable and loadSettings all call it.
    return sessionProvider.createExecutable(multiThreaded, monitor);
  }

  @NotNull
  public ViewModelFactory getViewModelFactory() {
    return viewModelFactory;
  }

  @NotNull
  public ContextAccess createHostAccessor() {
    // Returns a new accessor per call that reads this context live, so what it returns never lags
    // behind this object.
    return new ContextAccessor(this);
  }

  public RemoteAccess getRemoteAccess() {
    return remoteAccess;
  }

  public ServiceContext createServiceContext(@NotNull ServiceFactory serviceFactory,
                                                   @NotNull ExecutorFactory executorFactory,
                                                   @NotNull ConsoleFactory consoleFactory,
                                                   @NotNull norterex.BaseContext chooserContext,
                                                   @Nullable ExtensionResolver extensionResolver,
                                                   @NotNull Listener2 progressMonitor,
                                                   @NotNull ProgressMonitor monitor) {
    // The call passes monitor before progressMonitor, the reverse of their order in the parameter
    // list.
    return new RepositoryServiceContext(this, serviceFactory, executorFactory, consoleFactory, chooserContext, extensionResolver, monitor, progressMonitor);
  }

  @Override
  @NotNull
  public RepositoryRegistry getRepositoryRegistry() {
    return context.getRepositoryRegistry();
  }

  @Override
  @NotNull
  public SettingsRegistry getSettingsRegistry() {
    return context.getSettingsRegistry();
  }

  @Override
  @NotNull
  public Lookup getLookup() {
    return context.getLookup();
  }

  @Override
  @NotNull
  public ConfigSettings getAppSettings() {
    return context.getAppSettings();
  }

  @Override
  @NotNull
  public SettingsAccess getSettingsManager() {
    return context.getSettingsManager();
  }

  @Override
  @NotNull
  public Services getServices() {
    return context.getServices();
  }

  @Override
  @NotNull
  public CommitSettings getCommitSettings() {
    return context.getCommitSettings();
  }

  @NotNull
  public PreferenceStore getPreferenceStore() {
    return context.getPreferenceStore();
  }

  @NotNull
  public Scheduler getScheduler() {
    return context.getScheduler();
  }

  @NotNull
  public UsageTracker getUsageTracker() {
    return context.getUsageTracker();
  }

  @NotNull
  public SettingsStore getSettingsStore() {
    return context.getSettingsStore();
  }

  @NotNull
  public Notifier getNotifier() {
    return context.getNotifier();
  }

  @NotNull
  public GitSettings getGitSettings() {
    return context.getGitSettings();
  }

  @NotNull
  public DiffSettings getDiffSettings() {
    return context.getDiffSettings();
  }

  @NotNull
  public UiSettings getUiSettings() {
    return context.getUiSettings();
  }

  @NotNull
  public ChangesSettings getChangesSettings() {
    return context.getChangesSettings();
  }

  @NotNull
  public HostingProvider getHostingProvider() {
    return context.getHostingProvider();
  }

  @NotNull
  public WindowSettings getWindowSettings() {
    return context.getWindowSettings();
  }

  @NotNull
  public CommitHistory getCommitHistory() {
    return context.getCommitHistory();
  }

  @NotNull
  public RepositoryConfig getRepositoryConfig() {
    return context.getRepositoryConfig();
  }

  @Override
  @NotNull
  public CredentialStore getCredentialStore() {
    return credentialStore;
  }

  @NotNull
  public RepositoryServices getRepositoryServices() {
    return this;
  }

  @NotNull
  public SettingsRegistry getSettingsBus() {
    // Same registry as getSettingsRegistry and getPropertyEvents.
    return getSettingsRegistry();
  }

  @NotNull
  public ToolbarModel getToolbarModel() {
    return context.getToolbars().getModel();
  }

  @NotNull
  public ContextProvider getContextProvider() {
    return this;
  }

  @NotNull
  public GitExecutable getGitExecutable(boolean multiThreaded, @NotNull ProgressMonitor monitor) {
    // Alias of createExecutable, so each call builds a new executable.
    return createExecutable(multiThreaded, monitor);
  }

  @NotNull
  public DiffToolRegistry getDiffTools() {
    return context.getDiffTools();
  }

  @NotNull
  public ExternalToolRegistry getExternalTools() {
    return context.getExternalTools();
  }

  /**
   * Where dialogs keep what the user entered last.
   */
  @NotNull
  public PreferenceStore getDialogSettings() {
    // The stash, push, shell, terminal, clone, rollback, search, loader, refresh, status and
    // changes-filter getters are also aliases of getPreferenceStore. All of them read and write
    // whatever store the application context returns.
    return getPreferenceStore();
  }

  @NotNull
  public TempFiles getTempPool() {
    // A shared default pool, not one owned by this context.
    return TempFiles.DEFAULT;
  }

  @NotNull
  public LicenseInfo getLicense() {
    // Same object as getLicenseChecker.
    return licenseChecker;
  }

  @Override
  @NotNull
  public Clock getClock() {
    return context.getClock();
  }

  @NotNull
  public Clock getTimeSource() {
    // Alias of getClock, which asks the application context.
    return getClock();
  }

  @Override
  @NotNull
  public ApplicationContext getApplication() {
    return context;
  }

  /**
   * The date formats and preferences of the windows.
   */
  @NotNull
  public Preferences getUi() {
    // Alias of getPrefs, which reads the facade's preferences.
    return getPrefs();
  }

  @NotNull
  public EventBus getMessageBus() {
    return eventBus;
  }

  @NotNull
  public RepositoryPanel getRepositoryPanel() {
    return context.getRepositoryPanel();
  }

  @NotNull
  public ConfigFileHistory getConfigFileHistory() {
    return context.getConfigFileHistory();
  }

  @NotNull
  public EditorProvider getEditorProvider() {
    return context.getEditorProvider();
  }

  @NotNull
  public CompareSettings getCompareSettings() {
    return context.getCompareSettings();
  }

  @NotNull
  public PreferenceStore getStashSettings() {
    return getPreferenceStore();
  }

  @NotNull
  public ProjectStorage getProjectStorage() {
    return context.getProjectStorage();
  }

  private ContextHolder getContextHolder() {
    // Fetched from the application context on each call and never cached.
    return context.getContextHolder();
  }

  public @NotNull norterex.AppSettings loadSettings(boolean backendChecking, @NotNull ProgressMonitor monitor) {
    // The flag becomes createExecutable's multiThreaded argument. The settings are read through a
    // factory taken from that fresh executable.
    return new norterex.AppSettings(new norterex.ConfigFactory(createExecutable(backendChecking, monitor).createFactory()));
  }

  @Override
  public @NotNull norterex.UsageReporter getUsageReporter() {
    return context.getUsageReporter();
  }

  @Override
  public @NotNull SettingsRegistry getPropertyEvents() {
    return getSettingsRegistry();
  }

  /**
   * Runs the external tools the commit selection is handed to.
   */
  @NotNull
  public ExternalToolLauncher getCommitSelection() {
    // Resolves to the transaction manager built in the constructor.
    return getTransactionHandler();
  }

  @NotNull
  public PreferenceStore getPushSettings() {
    return getPreferenceStore();
  }

  @NotNull
  public PreferenceStore getShellSettings() {
    return getPreferenceStore();
  }

  @NotNull
  public PreferenceStore getTerminalSettings() {
    return getPreferenceStore();
  }

  @NotNull
  public PreferenceStore getCloneSettings() {
    return getPreferenceStore();
  }

  @NotNull
  public PreferenceStore getRollbackSettings() {
    return getPreferenceStore();
  }

  @NotNull
  public PreferenceStore getSearchSettings() {
    return getPreferenceStore();
  }

  /**
   * The branches and tags the windows show.
   */
  @NotNull
  public BranchRegistry getRefsService() {
    return context.getBranchRegistry();
  }

  /**
   * The stashes of the repositories.
   */
  @NotNull
  public StashesSource getStashService() {
    // Builds a new source per call over this context.
    return new StashesSource(this);
  }

  /**
   * Who the user is to the hosting services' review panels.
   */
  @NotNull
  public UserIdentity getIdentity() {
    // Read from the application settings at call time.
    return getAppSettings().getUserIdentity();
  }

  @NotNull
  public PreferenceStore getLoaderSettings() {
    return getPreferenceStore();
  }

  /**
   * Where the windows keep the entries of their histories.
   */
  @NotNull
  public java.util.prefs.Preferences getHistoryStorage() {
    // java.util.prefs resolves the relative name "history" under the store's node and creates that
    // child node if it does not yet exist.
    return getPreferenceStore().getNode().node("history");
  }

  @NotNull
  public PreferenceStore getRefreshSettings() {
    return getPreferenceStore();
  }

  @Override
  @NotNull
  public ProjectEnvironment getProjectEnvironment() {
    // Builds a new environment on every call from the current git settings and preference store.
    return new ProjectEnvironment(getGitSettings(), getPreferenceStore());
  }

  @NotNull
  public PreferenceStore getStatusSettings() {
    return getPreferenceStore();
  }

  @Override
  @NotNull
  public LayoutBundle getLayoutBundle() {
    // Each call wraps the "layout" child node in a new PreferenceStore and bundle. getTableMode
    // goes through here, so it reads the layout node each time.
    return new LayoutBundle(new PreferenceStore(getPreferenceStore().getNode().node("layout")));
  }

  @NotNull
  public PreferenceStore getFileTableSettings() {
    // Follows the layout bundle's pattern, with the "fileTable" child node and a new wrapper per
    // call.
    return new PreferenceStore(getPreferenceStore().getNode().node("fileTable"));
  }

  /**
   * What the windows show of the repository: the user's view of it and its state.
   */
  @NotNull
  public RepositoryViewModel getRepositoryModel() {
    // Builds a new model per call, wrapping the repo state as the context holder returns it at
    // that moment.
    return new RepositoryViewModel(getRepoState());
  }

  @NotNull
  public MenuService getMenuService() {
    return new MenuService();
  }

  /**
   * Finds the open repository holding the selected root, for the commands on its texts.
   */
  @NotNull
  public RootResolver getTextResolver(@NotNull RootSelection selection) {
    // Takes the open repositories from the repository set at call time and builds a new resolver
    // per call.
    return new RootResolver(getRepositorySet().getOpenRepositories(), selection);
  }

  /**
   * Finds the open repository holding the selected root, for the commands that navigate its history.
   */
  @NotNull
  public RootResolver getNavigationResolver(@NotNull RootSelection selection) {
    // Same resolver as for texts.
    return getTextResolver(selection);
  }

  /**
   * The workspace, whose state holds the repositories the windows show as tabs.
   */
  @NotNull
  public WorkspaceRepository getTabService() {
    return getWorkspaceRepository();
  }

  /**
   * The registry of the opened repositories, the submodules' among them.
   */
  @NotNull
  public RepositoryRegistry getSubmoduleService() {
    return getRepositoryRegistry();
  }

  /**
   * The program a rebase runs in.
   */
  @NotNull
  public RebaseSettings getRebaseService() {
    return new RebaseSettings() {
      @Override
      public @NotNull String get() {
        // Returns the static application name, which does not depend on this context.
        return AppInfo.getName();
      }

      @Override
      public @NotNull Supplier<Services> getServices() {
        // The supplier calls getServices each time it is asked, not once when built.
        return RepositoryContext.this::getServices;
      }
    };
  }

  /**
   * The state of the repository, which tells whether a bisect runs.
   */
  @NotNull
  public RepoState getBisectService() {
    return getRepoState();
  }

  /**
   * The history kept for each repository.
   */
  @NotNull
  public HistoryStore getHistoryService() {
    return getHistoryStore();
  }

  /**
   * The actions the windows bind keys to.
   */
  @NotNull
  public KeyBindings getKeyBindings() {
    // Same key bindings as getGlobalBinding, taken from the display state.
    return getDisplayState().getKeyBindings();
  }

  /**
   * Like every field initialiser, this runs before the constructor body, so the monitor exists
   * when this context is handed to other objects during construction. There is one monitor for the
   * whole context.
   */
  private final QueueMonitor queueMonitor = new QueueMonitor();

  @NotNull
  public QueueMonitor getQueueMonitor() {
    return queueMonitor;
  }

  /**
   * Each add or remove on a CopyOnWriteArraySet copies its backing array. Iteration works on a
   * snapshot and never throws ConcurrentModificationException, and adding an element already
   * present changes nothing.
   */
  private final Set operationRunners = new java.util.concurrent.CopyOnWriteArraySet();

  /**
   * The operation runners of the open windows.
   */
  @NotNull
  public Set getOperationRegistry() {
    // Returns the live set itself, not a copy, so every caller sees the same registrations.
    return operationRunners;
  }

  @NotNull
  public norterex.KeyBindings getGlobalBinding() {
    return getDisplayState().getKeyBindings();
  }

  /**
   * The application's context is the entry of every tracker that no nearer chooser claims.
   */
  @Override
  @NotNull
  public norterex.ChooserEntry findEntry(@NotNull Listener2 tracker) {
    // Returns this whatever tracker is given.
    return this;
  }

  @NotNull
  public norterex.CommitMessageFormatter getCommitMessageFormatter() {
    return new norterex.CommitMessageFormatter();
  }

  @NotNull
  public norterex.ActionReleaser getActionReleaser() {
    // CheckableAction::release serves as the ActionReleaser.
    return norterex.CheckableAction::release;
  }

  /**
   * Where the filter of a Log window's changed files keeps its settings.
   */
  @NotNull
  public PreferenceStore getChangesFilter() {
    return getPreferenceStore();
  }

  @Override
  @NotNull
  public norterex.TableMode getTableMode() {
    return getLayoutBundle().getTableMode();
  }

  /**
   * The settings of the branch of the context's repository.
   */
  @NotNull
  public BranchSettings getBranchSettings() {
    // The repo state serves as the Repository3 key, so branch info is looked up by the state's
    // location.
    return getBranchSettings(getRepoState());
  }

  /**
   * Opens the Log of a file of a repository from a Log window.
   */
  @NotNull
  public FileOpener getConnectionInfo() {
    return file -> {
      // Walks up from the file's folder until one holds a ".git" entry. exists() matches it
      // whether it is a file or a directory.
      Path root = file.getParent();
      while (root != null && !root.resolve(".git").toFile().exists()) {
        root = root.getParent();
      }
      // If no folder up to the file-system root matches, or the file has no parent, root stays
      // null and nothing opens.
      if (root != null) {
        // The path is made relative to the root and always uses '/'. For root /work/proj and file
        // /work/proj/src/A.java it becomes src/A.java, and on Windows src\A.java under the root
        // also becomes src/A.java.
        norterex.LogView.open(this, root, root.relativize(file).toString().replace(java.io.File.separatorChar, '/'));
      }
    };
  }

  /**
   * The application's configuration as it stands when asked.
   */
  @NotNull
  public Supplier<ConfigSettings> getConfig() {
    // The supplier reads the application settings each time it is asked.
    return this::getAppSettings;
  }

  /**
   * What the windows keep of the opened repository of that key.
   */
  @NotNull
  public norterex.OpenedRepositoryInfo getRepository(@NotNull norterex.RepositoryNodeKey key) {
    return getRepositoryManager().getRepository(key);
  }

  /**
   * Where a Log window's branches come from; the window's gate loads them.
   */
  @NotNull
  public norterex.BranchSource createBranchSource(@NotNull norterex.ExecutionGate gate) {
    // Builds a new branch source per call, tied to this context and the given gate.
    return new norterex.BranchSource(this, gate);
  }

  /**
   * What the diff views find file types in: no types are configured, so they show every file as plain text.
   */
  @NotNull
  public norterex.ViewServices getDiffCache() {
    return () -> new norterex.FileTypes(Map.of());
  }

  /**
   * The context the Log's views open file choosers under, which keeps the files chosen.
   */
  @NotNull
  public norterex.BaseContext getFileHistory() {
    return this;
  }

  /**
   * Installs the Log windows' menu bars from the Log menus.
   */
  @NotNull
  public norterex.LogMenuManager getMenuManager() {
    // Builds a new manager over the LogMenuBuilder from getRepositoryDirectory.
    return new norterex.LogMenuManager(getRepositoryDirectory());
  }

  /**
   * The Log settings a window reads the Log of the repository of that key with, as they stand when asked.
   */
  @NotNull
  public Supplier<norterex.LogSettings> getRepositoryOptions(@NotNull norterex.RepositoryNodeKey key) {
    // The key does not change the result. Each get builds LogSettings from the event bus's log
    // config as it stands then, with false and null.
    return () -> new norterex.LogSettings(eventBus.getLogConfig(), false, null);
  }

  /**
   * Opens the repositories of the window with the configuration of the git executable chosen in the settings.
   */
  @NotNull
  public norterex.IndexStore getIndexStore() {
    // The executable path is looked up when this is called, so a path newly chosen in the settings
    // applies to the next store.
    return new norterex.IndexStore(GitExecutable.getConfigFor(context.getContextHolder().getGitExeSettings().getExecutablePath()));
  }
}
