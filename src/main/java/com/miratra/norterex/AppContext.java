/*
 * Builds and holds the application's shared services and exposes them through the interfaces it
 * implements. The constructor wires them from a CoreContext, the config and license stores and an
 * Executor, with an order that matters: the window comes before the cache, the cache before the
 * update checker, and the notifier and GitStateRefresher before the RepositoryContext that
 * consumes them. Most later calls are getters over that fixed set, while createSession,
 * resolvePath and toFlags read the current Git executable setting on each call. Static helpers
 * assemble the update-check request and its query URL, sending derived identifiers (padded license
 * ids, a hashed email local part) rather than raw values.
 */
package com.miratra.norterex;

import com.miratra.q.core.prop.BooleanProperty;
import com.miratra.q.core.prop.QPropDescB;

import java.io.IOException;
import java.math.BigInteger;
import java.text.DateFormat;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Random;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import norterex.AccessorRegistry;
import norterex.AccountListFetcher;
import norterex.AppFacade;
import norterex.ChangeNotifier;
import norterex.DefaultRepositoryViews;
import norterex.Facade;
import norterex.Formats;
import norterex.Preferences;
import norterex.SortOrder;
import norterex.TaskRunner;
import norterex.ViewConfig;
import norterex.ActionContext;
import norterex.AppServices;
import norterex.ConfigSettings;
import norterex.AppWindow;
import norterex.AppEnvironment;
import norterex.Application;
import norterex.Authenticator;
import norterex.ByteSource;
import norterex.CacheManager;
import norterex.Check;
import norterex.ClientFactory;
import norterex.Codec;
import norterex.CommandAction;
import norterex.LicenseRegistration;
import norterex.ConfigCache;
import norterex.ConfigFactory;
import norterex.ConfigStore;
import norterex.ServiceContext2;
import norterex.CoreContext;
import norterex.DebugFlags;
import org.eclipse.jgit.transport.http.JDKHttpConnectionFactory;
import norterex.DefaultServices;
import norterex.DiffResultPair;
import norterex.Dispatcher;
import norterex.DisplayState;
import norterex.DisplayStateView;
import norterex.EnvDefaults;
import norterex.Environment;
import norterex.EnvironmentView;
import norterex.ExitAction;
import norterex.Executor;
import norterex.FileTypeDetector;
import norterex.GitConfig;
import norterex.GitExeSettings;
import norterex.GitExecutable;
import norterex.GitExecutableFactory;
import norterex.GitRepository2;
import norterex.GitStateRefresher;
import org.eclipse.jgit.transport.http.HttpConnectionFactory;
import norterex.JavaVersion;
import norterex.License;
import norterex.LicenseChecker;
import norterex.LicenseInfo;
import norterex.LicenseManager;
import norterex.LicenseProvider;
import norterex.LicenseStore;
import norterex.LogService;
import norterex.MainFrameController;
import norterex.MenuBuilder;
import norterex.MenuCreator;
import norterex.MutableBoolean;
import norterex.NetworkAccess;
import norterex.OpenOptions;
import norterex.RequestContext;
import norterex.Notifier;
import norterex.OperatingSystem;
import norterex.PlatformSupport;
import norterex.PreferenceStore;
import norterex.ProcessFactories;
import norterex.ProcessFactory;
import norterex.ProgressMonitor;
import norterex.RemoteService;
import norterex.RepeatingTask;
import norterex.RuntimeStats;
import norterex.Services;
import norterex.Session;
import norterex.SettingsAccess;
import norterex.SettingsStore;
import norterex.SettingsView;
import norterex.ShellSplitter;
import norterex.StartupSettings;
import norterex.StreamUtils;
import norterex.TaskQueue;
import norterex.TaskQueueAction;
import org.eclipse.jgit.transport.SshSessionFactory;
import norterex.RepositoryCloner;
import norterex.RepositoryManager;
import norterex.UncheckedException;
import norterex.UpdateChecker;
import norterex.UpdateDownloader;
import norterex.UpdateEnvironment;
import norterex.UpdateRequest;
import norterex.UserIdentity;
import norterex.Version;
import norterex.WindowFactory;
import norterex.WindowProvider;

/**
 * Central service holder created once with the display and stores; its getters hand the same
 * instances to windows, menus and repository code, so replacing one field changes it for every
 * consumer.
 */
public final class AppContext
implements GitExecutableFactory,
WindowProvider,
AppServices,
OpenOptions {
    /**
     * Boolean setting with default false that takes effect without restart; its value is read
     * once, when an AppContext is constructed.
     */
    private static final BooleanProperty
    gitCompatibleBinaryDetection = new @QPropDescB(key="compare."
                                                       + "gitCompati"
                                                       + "bleBinaryDe"
                                                       + "tection", def=false, needsRestart=false, desc="Set to `true` to ma"
                                                                                                      + "ke the file typ"
                                                                                                      + "e detection (tex"
                                                                                                      + "t or binary) sim"
                                                                                                      + "ilar to Git's.") BooleanProperty() {};
    /**
     * Per-app Session created through Environment.syncExec; its gravatar mode is kept in line with
     * the gravatar setting by a listener registered in the constructor.
     */
    private final Session preferences;
    private final ConfigStore config;
    private final LicenseProvider appInfo;
    final CoreContext core;
    private final PlatformSupport platform;
    private final AppWindow window;
    private final ConfigCache cache;
    final UpdateChecker updateChecker;
    private final SshSessionFactory sshTransport;
    private final HttpConnectionFactory httpClient;
    private final Dispatcher dispatcher;
    private final LicenseStore licenseStore;
    private final LicenseChecker license;
    /**
     * Executor shared by the task queue, remote service, update checker, Git executables and
     * cloner, so all of them run their work through the same instance.
     */
    final Executor proxy;
    private final int flags;
    private final SettingsStore settingsStore;
    /**
     * Single MainFrameController used both as Notifier and as status source, and passed into
     * refresher, remote service, controller and cloner.
     */
    final MainFrameController notifier;
    private final MutableBoolean lock;
    final RepositoryContext controller;
    private final TaskQueue taskQueue;
    private final LicenseRegistration commands;
    private final LogService logger;
    private final Services services;
    private final GitStateRefresher repoSession;
    private final RemoteService remoteService;
    private final PreferenceStore prefs;
    /**
     * Unmodifiable view of the map given to the constructor; it is handed to each GitExecutable
     * created by createSession.
     */
    private final Map settingsMap;
    private final LocaleOptions options;
    private final AccessorRegistry accessors;
    private final DisplayState displayState;

    /**
     * Derives the update request from the license and settings: a confirmed license gives type
     * "check", otherwise "checking", and a null license makes both user id text and license id the
     * literal "initial", with no license id passed to the request. ensureInstallId runs first
     * because buildLicenseId and the URL read the install id.
     */
    public static @NotNull UpdateRequest buildUpdateInfo(@Nullable License license, @NotNull ConfigSettings app, @NotNull LocaleOptions options) {
        UserIdentity userId = app.getUserIdentity();
        AppContext.ensureInstallId(userId);
        Version version = Version.current();
        String type = license != null && license.isConfirmed() ? "check" : "checking";
        String userIdText = license == null ? "initial" : ShellSplitter.emptyIfNull(UserIdentity.resolveUserId(userId, license));
        String licenseId = license == null ? "initial" : AppContext.buildLicenseId(license, userId);
        DiffResultPair decodedPair = new DiffResultPair(Codec.decode("8iS-yHnFd-sBAXV-qHg9E-ujzon-bUN2M-e92bE-NFMJ3-xgWy8-f<lmC-FELGM-7JFY8-1ctYC-e5Vs5-Pofns-VFDgs-mhEu>-xjdzO-3dxsh-N4qsF-Fx6Hd-6aZ2K-ZbiaD-k15PT-0eGB3-cfwCE-x4>RC-V<qtO-6rwYk-4WIAO-04GRa->wqsp-deJkG-665Yg-kXRba-KrItV->7zsA-gbIH1-qtbNQ-PuywU-FRm7d-SNJHr-eJgiu-Fh<Yf-g6IRW-lXSHB-AUF42-ErvjH-stj2A-ZA5OB-Q3bJK->PqNM-bF95l-Th56u-hnQBf-ex3Wj-zkYS0-iOkrI-hrXWe-tptln-vqg9y-f7UYH-ocE83-Q4n4I-KlRhE-WA65C-Q8z7W-BLQ7x-k9L2C-SzCkT-EN<8s-BKVdS-bKmJm-XxIYv-hVaQf-5vfvR-w<tcR-ceUIs-hQL7H-vlyq8-I5HYP-aaUaa-s8n0a->lBcY-1>8Lc-91Pxr-5y2ti-nNDlO-B2j4f-lgQJO-tdKwr-Ew2zq-OyFj5-5Hcq8-4c2xf-ukFVD-w4RIP-<sqOI-aNhjt-NZIoe-y8P8O-Z26pM-vYQjx-cRxlL-ywzQ2-pB3Us->sc1M-0vFDo-ENRUd-AjzHv-wpszE-KcEwq-xCNGc-z2<GT-0yLQd-er6c7-L9Mh7-kWWtf-Vknji-CIJIR->lOo9-IiHVE-gOHwT-mmu<w-VAmzr-QnGyP-bmtWP-dzL20-aV41z-jKzkB-7U76w-ua>ZY-t5mBx-oJ612-EPp>W-9LVp9-IF8CR"), Codec.decode("2X-ADWNN-3OhOV-A<OM9-Pf1In-2FwrD-ImzqS-<BOSU-EPmXn-E55LI-phxBO-OSDPh-qN<i5-pbZDU-DQJ<a-Cqhjc-wndz5-p4W6a-KVhTI-Ouhb0-MCqks-ljVWg-TLHqi-BvpTw-om3Jq-75ejI-LHnO<-veYQC-Vzr1m-6eQAY-WurqO-qRUw6-F>gXb-A<LPc-mPb1>-DWqnp-si>NQ-4e<7H-sI0Vm->reSL-sQWK3-GW7SW-loKja-cml2q-jUnJ5-JTR0D-5txsN-sJLCl-w3Xxw-Rw17X-O2nTA-Y8fYJ-MYFAO-RgW2F-T7xBC-szCzk-JTq4S-t>vUV-jzpbw-jcevZ-n<wAk-<xC<L-<ery4-G>mOA-5>oZE-GoJwh-UU2rf-<R01F-PwXpf"));
        RuntimeStats stats = app.getRuntimeStats();
        URL url = AppContext.buildAutoUpdateUrl(type, userIdText, Application.getUserEmail(), license, version, stats, app, options, app.getStartup());
        HashSet<String> addOns = new HashSet<String>();
        // Add-on tags describe the platform, features used at least once (a last-use time above
        // zero) and the runtime Java level; a Java 9 runtime gets both "java-8" and "java-9".
        addOns.add(OperatingSystem.CURRENT == OperatingSystem.WINDOWS ? "win" : OperatingSystem.CURRENT.getId());
        addOns.add("update-check-v2");
        addOns.add("i18n-v2");
        if (license != null && LicenseManager.hasDeepReview(license)) {
            addOns.add("license-dreview");
        }
        if (stats.getLastGitUse() > 0L) {
            addOns.add("runtime-git");
        }
        if (stats.getLastSvnUse() > 0L) {
            addOns.add("runtime-svn");
        }
        if (stats.getLastReviewUse() > 0L) {
            addOns.add("runtime-dreview");
        }
        if (stats.getLastDeepGitUse() > 0L) {
            addOns.add("runtime-deepgit");
        }
        if (license != null && license.isLifelong()) {
            addOns.add("life-long-update");
        }
        if (JavaVersion.isAtLeast("1.8")) {
            addOns.add("java-8");
        }
        if (JavaVersion.isAtLeast("1.9")) {
            addOns.add("java-9");
        }
        if (options.isChinaRegion()) {
            addOns.add("region-cn");
        }
        // Build number and version string go in as tags too, so the server can read them from the
        // set as well as from the URL.
        addOns.add("build-" + Version.current().getBuild());
        addOns.add("version-" + Version.current().getVersionString());
        return new UpdateRequest(url, version, userIdText, addOns, license == null ? null : licenseId, Application.getName(), app.getUpdateSettings(), app.getConnectionSettings(), type, decodedPair);
    }

    public static @NotNull ConfigCache createCache(@NotNull ConfigStore configStore, int flags, @Nullable AppWindow window) {
        return new DefaultConfigCache(configStore, window, flags);
    }

    /**
     * Fields that createUpdateChecker reads (appInfo, license, core, options) are assigned before
     * it runs; moving those assignments below it would make it read nulls.
     */
    public AppContext(@NotNull ConfigStore configStore, @NotNull LicenseManager appInfo, @NotNull LicenseStore licenseStore, @NotNull WindowFactory windowFactory, @NotNull SettingsStore settingsStore, @NotNull CoreContext coreContext, @NotNull LicenseChecker license, int commandFlags, @NotNull Map settingsMap, @NotNull Executor proxy, @NotNull PlatformSupport platform, @Nullable LocaleOptions options, @NotNull AccessorRegistry accessors, @NotNull Display display) {
        this.config = configStore;
        this.appInfo = appInfo;
        this.licenseStore = licenseStore;
        this.license = license;
        this.proxy = proxy;
        this.core = coreContext;
        this.platform = platform;
        this.flags = commandFlags;
        this.settingsStore = settingsStore;
        this.settingsMap = Collections.unmodifiableMap(settingsMap);
        this.options = options;
        this.accessors = accessors;
        this.displayState = new DisplayState(coreContext);
        ConfigSettings coreProperties = coreContext.getAppSettings();
        UserIdentity userId = coreProperties.getUserIdentity();
        // Reads the license state lazily on each call, so the Dispatcher sees later license
        // changes.
        LicenseInfo licenseInfo = () -> appInfo.getLicenseState();
        ActionContext modal = this.displayState.getActionContext();
        this.dispatcher = new Dispatcher(licenseInfo, modal);
        ErrorCallback svnErrorCallback = new ErrorCallback(this);
        // The window is built through Environment.syncExec with an ErrorCallback that already
        // holds this partly constructed instance; Check.notNull rejects a null result.
        this.window = Check.notNull(Environment.syncExec(() -> new AppWindow(svnErrorCallback, display)));
        // Cache creation needs the window, and the update checker created next needs the cache, so
        // these three steps keep this order.
        this.cache = AppContext.createCache(configStore, commandFlags, this.window);
        this.updateChecker = this.createUpdateChecker(proxy, this.cache);
        TimeFormat timeFormat = new TimeFormat(coreContext.getClock());
        AccountListFetcher accountListFetcher = new AccountListFetcher(() -> coreProperties.getGitSettings().getExecutable(), timeFormat);
        this.taskQueue = new TaskQueue(proxy::execute);
        this.sshTransport = SshSessionFactory.getInstance();
        this.httpClient = new JDKHttpConnectionFactory();
        this.notifier = new MainFrameController(this, windowFactory);
        this.commands = new LicenseRegistration(appInfo);
        FileTypeDetector buffer = gitCompatibleBinaryDetection.getValue() ? new FileTypeDetector(8000, true) : new FileTypeDetector(524288);
        this.lock = new MutableBoolean(true);
        this.services = new DefaultServices(this.updateChecker);
        this.repoSession = new GitStateRefresher(coreContext, new StateRefreshListener(this), coreContext.getSettingsManager().getRepositoryList(), this.notifier, this.dispatcher.getFrameManager().getLabelProvider(), this.window);
        this.remoteService = new RemoteService(this.notifier, proxy, this, coreContext.getSettingsManager().getRepositoryList(), coreContext.getCredentialStore(), coreContext.getSettingsManager().getUiSettings(), this.services);
        // Local named repoSession is a RemoteHosts, distinct from the repoSession field; it is
        // passed twice into RepositoryContext below.
        RemoteHosts repoSession = new RemoteHosts(proxy, coreProperties.getHostingSettings(), coreContext.getPropertyEvents());
        this.preferences = Check.notNull((Session)Environment.syncExec(() -> new Session()));
        // Applies the current gravatar setting once, and the listener below reapplies it whenever
        // that property changes.
        this.applyGravatar(this.preferences);
        coreContext.getPropertyEvents().addListener("settings.preferences.gravatar", set -> this.applyGravatar(this.preferences));
        this.logger = this.services.getLogService();
        // Java user preferences under the "norterex" node back this store, which the facade, log
        // view config, controller and cloner all share.
        this.prefs = new PreferenceStore(java.util.prefs.Preferences.userRoot().node("norterex"));
        Facade facade = new AppFacade(new Preferences(new Formats(DateFormat.getDateTimeInstance()), this.prefs), coreProperties.getGitSettings(), coreContext.getCredentialStore(), proxy, platform, this.notifier, this.repoSession, modal, coreContext.getApplication().getRepositoryCache());
        this.controller = new RepositoryContext(coreContext.getApplication(), this.notifier, this.notifier, new CacheManager(), coreContext.getSettings(), new DefaultRepositoryViews(modal, this.repoSession), this.preferences, new ClientFactory(ConfigFactory.getDefault()), new ViewConfig(this.prefs, "log", SortOrder.asIs), this.remoteService, this::createSession, platform, coreContext.getLoggerHolder(), repoSession, facade, coreContext.getCredentialStore(), this.prefs, this.prefs, licenseInfo, appInfo, settingsMap, new TaskRunner(proxy::execute, new ClientFactory(ConfigFactory.getDefault()), new ProgressMonitor(), new ChangeNotifier()), repoSession, modal);
        License initialLicense = appInfo.getCurrentLicense();
        // Only a professional, non-evaluation license at startup registers the LicenseChecker with
        // the license store.
        if (initialLicense.isProfessional() && !initialLicense.isEvaluation()) {
            licenseStore.register(license);
        }
        // Usage reporting gets the same padded license id and resolved user id as update checks,
        // plus URL-encoded, lowercased OS name and version.
        coreContext.getUsageReporter().setIdentity(AppContext.buildLicenseId(initialLicense, userId), UserIdentity.resolveUserId(userId, initialLicense), Version.current().getBuild(), AppContext.encodeParam(EnvDefaults.OS_NAME), AppContext.encodeParam(EnvDefaults.OS_VERSION));
    }

    @Override
    public @NotNull GitExecutable createSession(boolean backendChecking, @NotNull ProgressMonitor async) {
        ProgressMonitor wrapper = backendChecking ? null : async;
        com.miratra.dvcs.transport.ssh.SshEnvironment sshEnv = this.core.getAppSettings().getSshEnvironment();
        GitExeSettings settings = this.core.getAppSettings().getGitSettings();
        ServiceContext2 commandBuilder = this.core.getAppSettings().getConnectionSettings();
        RequestContext networkContext = this.core.getAppSettings().getNetwork();
        Authenticator auth = new Authenticator(sshEnv, networkContext);
        ProcessFactory processFactory = ProcessFactories.create(backendChecking, auth, async);
        return new GitExecutable(settings.getExecutable(), this.settingsMap, this.proxy, processFactory, new ExecutionGuard(wrapper));
    }

    @Override
    public @NotNull AppWindow getWindow() {
        return this.window;
    }

    @Override
    public @NotNull EnvironmentView getEnvironment() {
        // Returns a new AppEnvironment view on each call rather than a cached one.
        return new AppEnvironment(this);
    }

    @Override
    public @NotNull SettingsAccess getSettings() {
        return this.core.getSettingsManager();
    }

    @Override
    public @NotNull Notifier getNotifier() {
        return this.notifier;
    }

    @Override
    public @NotNull RepositoryManager getTimeSource() {
        return this.core.getRepositoryManager();
    }

    @Override
    public @NotNull UserIdentity getUserId() {
        return this.core.getAppSettings().getUserIdentity();
    }

    @Override
    public @NotNull Executor getProxyConfig() {
        return this.proxy;
    }

    public @NotNull LicenseProvider getAppInfo() {
        return this.appInfo;
    }

    @Override
    public @NotNull UpdateChecker getUpdateChecker() {
        return this.updateChecker;
    }

    @Override
    public @NotNull RequestContext getNetworkContext() {
        return this.core.getAppSettings().getNetwork();
    }

    @Override
    public @NotNull LicenseRegistration getCommandRegistry() {
        return this.commands;
    }

    @Override
    public @NotNull ConfigStore getConfigStore() {
        return this.config;
    }

    @Override
    public @NotNull LicenseStore getLicenseStore() {
        return this.licenseStore;
    }

    @Override
    public @NotNull ConfigCache getCache() {
        return this.cache;
    }

    @Override
    public @NotNull TaskQueue getTaskQueue() {
        return this.taskQueue;
    }

    @Override
    public @NotNull LogService getLogger() {
        return this.logger;
    }

    @Override
    public @NotNull LicenseChecker getLicense() {
        return this.license;
    }

    /**
     * This instance is itself the AppServices implementation, so callers get the same object back.
     */
    @Override
    public @NotNull AppServices getContext() {
        return this;
    }

    @Override
    public @Nullable Path resolvePath(@NotNull Path path) {
        Path mainGit = this.core.getAppSettings().getGitSettings().getExecutable();
        GitConfig mainContext = mainGit == null ? GitConfig.DEFAULT : GitExecutable.getConfigFor(mainGit);
        return GitRepository2.findValidWorkingTree(path, mainContext);
    }

    @Override
    public @NotNull GitConfig toFlags() {
        Path mainGit = this.core.getAppSettings().getGitSettings().getExecutable();
        return mainGit == null ? GitConfig.DEFAULT : GitExecutable.getConfigFor(mainGit);
    }

    @Override
    public @NotNull SettingsView getRepositoryInfo() {
        return this.core.getAppSettings();
    }

    @Override
    public @NotNull Services getServices() {
        return this.services;
    }

    @Override
    public @NotNull PlatformSupport getPlatform() {
        return this.platform;
    }

    public @NotNull SettingsStore getSettingsStore() {
        return this.settingsStore;
    }

    /**
     * Only Boolean.TRUE enables the checker; null and false both disable it. The one-element array
     * hands the flag to the task as a mutable holder it can read and change between runs.
     */
    public void checkForUpdates(@Nullable Boolean confirm) {
        this.updateChecker.setEnabled(Boolean.TRUE.equals(confirm));
        UpdateCheckRequest onStartup = UpdateCheckRequest.create(Version.current(), this.appInfo.getCurrentLicense());
        Boolean[] inProgress = new Boolean[]{confirm};
        RepeatingTask timer = new UpdateCheckTask(this, true, inProgress, onStartup);
        // eight hours unless an update URL override allows a custom interval
        int time = 28800;
        // EnvDefaults.getInt keeps an override within 1 to Integer.MAX_VALUE seconds and falls
        // back to 28800.
        if (AppContext.hasUpdateService()) {
            time = EnvDefaults.getInt("updateCheck.intervalSecs", 1, Integer.MAX_VALUE, time);
        }
        // The cast to long before multiplying avoids int overflow: Integer.MAX_VALUE seconds times
        // 1000 exceeds int range, while 28800 gives 28,800,000 ms.
        timer.setInterval((long)time * 1000L);
        timer.start();
    }

    public RepositoryContext getController() {
        return this.controller;
    }

    public @NotNull CoreContext getCoreContext() {
        return this.core;
    }

    public @NotNull Dispatcher getDispatcher() {
        return this.dispatcher;
    }

    public @NotNull SshSessionFactory getSshTransport() {
        return this.sshTransport;
    }

    public @NotNull HttpConnectionFactory getHttpClient() {
        return this.httpClient;
    }

    public @NotNull TaskQueue getTasks() {
        return this.taskQueue;
    }

    public @NotNull MainFrameController getStatus() {
        return this.notifier;
    }

    /**
     * Builds the menu each time the returned creator is called for a shell; the argument is cast
     * to Shell. Environment items come first, then task-queue and command actions, then Exit, with
     * prepare() called between the groups.
     */
    public @NotNull MenuCreator createMenu() {
        MenuCreator g = n -> {
            Shell parent1 = (Shell)n;
            MenuBuilder menuBuilder = new MenuBuilder(false, parent1);
            menuBuilder.addItems(this.getEnvironment().getMenuItems());
            menuBuilder.prepare();
            menuBuilder.add(TaskQueueAction.create(this.taskQueue, this.displayState.getKeyBindings()));
            menuBuilder.add(CommandAction.create(this.commands, this.displayState.getKeyBindings()));
            menuBuilder.prepare();
            menuBuilder.add(ExitAction.create(this.window, "Exit " + Application.getName(), "Exit " + Application.getName() + "."));
            return menuBuilder.getMenu();
        };
        return g;
    }

    public GitStateRefresher getRepoSession() {
        return this.repoSession;
    }

    public RemoteService getRemoteService() {
        return this.remoteService;
    }

    public PreferenceStore getPrefs() {
        return this.prefs;
    }

    public @NotNull LocaleOptions getOptions() {
        return this.options;
    }

    public @NotNull AccessorRegistry getAccessors() {
        return this.accessors;
    }

    public @NotNull Session getPreferences() {
        return this.preferences;
    }

    /**
     * Delegates to the platform support's refresh.
     */
    void reloadState() {
        this.platform.refresh();
    }

    public DisplayStateView getDisplayState() {
        return this.displayState;
    }

    /**
     * Reads the gravatar flag from current settings each time, so repeated calls from the property
     * listener pick up the new value.
     */
    private void applyGravatar(Session session) {
        session.setGravatarMode(this.core.getAppSettings().getPreferences().getGravatarSettings().isEnabled());
    }

    /**
     * The changelog address is set only when no update service override resolves; otherwise it is
     * null. Preview builds get the "-eap" suffix. The downloader's address ends with "&build=",
     * which expects the build number to be appended to it.
     */
    private UpdateChecker createUpdateChecker(Executor proxy, ConfigCache cache) {
        Version version = Version.current();
        License license = this.appInfo.getCurrentLicense();
        ConfigSettings appContext = this.core.getAppSettings();
        UpdateRequest updateInfo = AppContext.buildUpdateInfo(license, appContext, this.options);
        String checkUrl = !AppContext.hasUpdateService() ? "http://www.vendor.example/norterex/changelog" + (Version.current().isPreview() ? "-eap" : "") + ".txt" : null;
        UpdateEnvironment hosts = new UpdateEnvironment(license.getKey(), version, appContext.getUpdateSettings(), appContext.getConnectionSettings(), new NetworkAccess(this.core.getAppSettings().getNetwork()), proxy);
        UpdateDownloader trailer = new UpdateDownloader(this.license, cache, checkUrl, "http://www.vendor.example/norterex/autoupdated?id=" + AppContext.buildLicenseId(license, this.getUserId()) + "&build=", hosts, license, version);
        return new UpdateChecker(trailer, updateInfo, hosts, proxy, "http://vendor.example/updates/norterex/latest-" + Version.current().getReleaseLine());
    }

    /**
     * An update service is considered configured when resolveUpdateUrl yields a URL even without a
     * base address.
     */
    private static boolean hasUpdateService() {
        return UpdateChecker.resolveUpdateUrl(null) != null;
    }

    // license key and install id, shortened and zero-padded to a fixed width
    private static @NotNull String buildLicenseId(@NotNull License license, @Nullable UserIdentity userId) {
        // Three formats: a non-professional or evaluation license with a registered, non-empty key
        // gives 7 key chars plus 4 install-id chars (11); the same license without one gives 10
        // install-id chars; a professional, non-evaluation license gives 8 key chars plus 4 (12).
        // A null userId contributes only padding.
        String uuid = userId != null ? userId.getInstallId() : null;
        if (!license.isProfessional() || license.isEvaluation()) {
            if (license.isRegistered() && license.getKey().length() > 0) {
                StringBuilder buf = new StringBuilder();
                buf.append(ShellSplitter.pad(ShellSplitter.limit(license.getKey(), 7), 7, 0, '0'));
                buf.append(ShellSplitter.pad(ShellSplitter.limit(ShellSplitter.emptyIfNull(uuid), 4), 4, 0, '0'));
                return buf.toString();
            }
            return ShellSplitter.pad(ShellSplitter.limit(ShellSplitter.emptyIfNull(uuid), 10), 10, 0, '0');
        }
        StringBuilder buf = new StringBuilder();
        buf.append(ShellSplitter.pad(ShellSplitter.limit(license.getKey(), 8), 8, 0, '0'));
        buf.append(ShellSplitter.pad(ShellSplitter.limit(ShellSplitter.emptyIfNull(uuid), 4), 4, 0, '0'));
        return buf.toString();
    }

    private static void ensureInstallId(@NotNull UserIdentity userId) {
        // An existing install id is kept, so the id stays stable across runs once set.
        if (userId.getInstallId() != null) {
            return;
        }
        String hostname = Application.getUserEmail();
        String installId = null;
        if (hostname != null) {
            try {
                // The digest is read as a signed BigInteger, made non-negative, written in base 32
                // and limited to 12 chars; the catch also covers the NumberFormatException that
                // new BigInteger throws for a zero-length array.
                installId = ShellSplitter.limit(new BigInteger(StreamUtils.digest(new ByteSource(hostname.getBytes()))).abs().toString(32), 12);
                // A leading '0' becomes '1' so this id never begins with zero.
                if (installId.startsWith("0")) {
                    installId = "1" + installId.substring(1);
                }
            }
            catch (NoSuchAlgorithmException | NumberFormatException | IOException exc) {
                // falls back to a random id below
            }
        }
        // Without a user email, or when digesting fails, the id is "x" plus digits of a random
        // long, limited to 11, so it can be told apart from digest ids.
        if (installId == null) {
            installId = "x" + ShellSplitter.limit(String.valueOf(Math.abs(new Random().nextLong())), 11);
        }
        userId.setInstallId(installId);
    }

    /**
     * Each value goes through appendParam (encoded and lowercased), except locale, log and
     * lifelong, which are appended raw; the finished string is passed through resolveUpdateUrl
     * before becoming a URL, and MalformedURLException is rethrown unchecked.
     */
    private static @NotNull URL buildAutoUpdateUrl(@NotNull String type, @NotNull String installId, @Nullable String userEmail, @Nullable License license, @NotNull Version appVersion, @NotNull RuntimeStats runtimeInfo, @NotNull SettingsView coreProperties, @NotNull LocaleOptions options, @NotNull StartupSettings toolSettings) {
        try {
            StringBuilder buf = new StringBuilder();
            buf.append("http://www.vendor.example/norterex/autoupdate?type=");
            AppContext.appendParam(type, buf);
            buf.append("&version=");
            AppContext.appendParam(appVersion.getVersionString(), buf);
            buf.append("&build=");
            AppContext.appendParam(String.valueOf(appVersion.getBuild()), buf);
            buf.append("&os=");
            AppContext.appendParam(EnvDefaults.OS_NAME, buf);
            buf.append("&osv=");
            AppContext.appendParam(EnvDefaults.OS_VERSION, buf);
            buf.append("&java=");
            AppContext.appendParam(JavaVersion.getVersion(), buf);
            String gtk = Environment.getGtkVersion();
            // The gtk parameter is omitted entirely when the GTK version string is empty.
            if (gtk.length() > 0) {
                buf.append("&gtk=");
                AppContext.appendParam(gtk, buf);
            }
            String locale = options.getLocale();
            if (locale != null) {
                buf.append("&locale=");
                // With the prefix option the value becomes "cn" followed by the locale, for
                // example "cnzh_cn" for locale "zh_cn".
                if (options.useChinaPrefix()) {
                    buf.append("cn");
                }
                buf.append(locale);
            }
            buf.append("&bugtraces=");
            if (DebugFlags.DEBUG) {
                // In debug builds the bugtraces value is "debugging-on" or "debugging-off", since
                // the prefix and the on/off value are appended back to back.
                AppContext.appendParam("debugging-", buf);
            }
            AppContext.appendParam(coreProperties.isBugReportingEnabled() ? "on" : "off", buf);
            buf.append("&log=");
            buf.append(toolSettings.isPreferLogWindow() ? "on" : "off");
            buf.append("&id=");
            AppContext.appendParam(installId, buf);
            DiffResultPair userEmailKey = userEmail == null ? null : AppContext.parseEmail(userEmail);
            if (userEmailKey != null) {
                buf.append("&user=");
                // Only a hash of the local part is sent, followed by the plain domain.
                AppContext.appendParam(AppContext.hashEmail(userEmailKey), buf);
            }
            DiffResultPair platformKey = license == null ? null : AppContext.parseEmail(license.getEmail());
            // The license email domain is added only when it differs from the user's domain, or
            // when no user email parsed; a license without an email adds nothing.
            if (platformKey != null && (userEmailKey == null || !Objects.equals(userEmailKey.second, platformKey.second))) {
                buf.append("&licenseDomain=");
                AppContext.appendParam((String)platformKey.second, buf);
            }
            buf.append("&lifelong=").append(license != null && license.isLifelong() ? "on" : "off");
            long endTime = System.currentTimeMillis();
            // Git and SVN count as used within 60 days, review and the last feature within 90.
            buf.append(AppContext.featureParam("git", runtimeInfo.getLastGitUse(), endTime, 60));
            buf.append(AppContext.featureParam("svn", runtimeInfo.getLastSvnUse(), endTime, 60));
            buf.append(AppContext.featureParam("dreview", runtimeInfo.getLastReviewUse(), endTime, 90));
            buf.append(AppContext.featureParam("dg", runtimeInfo.getLastDeepGitUse(), endTime, 90));
            return new URL(UpdateChecker.resolveUpdateUrl(buf.toString()));
        }
        catch (MalformedURLException exc) {
            throw new UncheckedException(exc);
        }
    }

    private static void appendParam(@Nullable String value, @NotNull StringBuilder buf) {
        // A null value appends nothing, leaving the key with an empty value, for example "&java=".
        if (value == null) {
            return;
        }
        buf.append(AppContext.encodeParam(value));
    }

    private static @NotNull String encodeParam(@NotNull String param) {
        // The whole encoded result, percent escapes included, is lowercased.
        return ShellSplitter.urlEncode(param).toLowerCase();
    }

    // "on" if the feature was used within the last given number of days
    private static @NotNull String featureParam(@NotNull String feature, long lastUse, long currentTime, int modulo) {
        // Compares in milliseconds: 60 days is 5,184,000,000 ms, so a last use 30 days ago gives
        // "on", and a last use of 0 gives "off".
        return "&" + feature + "=" + (lastUse > currentTime - (long)modulo * 24L * 3600L * 1000L ? "on" : "off");
    }

    private static @Nullable DiffResultPair parseEmail(@Nullable String email) {
        if (email == null) {
            return null;
        }
        email = email.toLowerCase(Locale.ROOT);
        int dog = email.indexOf(64);
        if (dog <= 0) {
            return new DiffResultPair(email, "");
        }
        String domain = email.substring(dog + 1);
        String user = email.substring(0, dog);
        return new DiffResultPair(user, domain);
    }

    private static @NotNull String hashEmail(@NotNull DiffResultPair key) {
        String domain = (String)key.second;
        String user = (String)key.first;
        try {
            // "SHA" is SHA-1, a 20-byte digest, so it is cut to its first 8 bytes before
            // conversion to a long and hex text; if the algorithm is missing, only "?@" plus the
            // domain is returned.
            MessageDigest digest = MessageDigest.getInstance("SHA");
            digest.reset();
            digest.update(user.getBytes(StandardCharsets.UTF_8));
            byte[] data = digest.digest();
            if (data.length >= 8) {
                data = Arrays.copyOf(data, 8);
            }
            long id = Codec.fromBytes(data).getNumber().longValue();
            return Long.toHexString(id) + "@" + domain;
        }
        catch (NoSuchAlgorithmException exc) {
            return "?@" + domain;
        }
    }

    /**
     * Creates a new cloner on each call, sharing this instance's notifier, executor and preference
     * store.
     */
    public @NotNull RepositoryCloner getRepositoryCloner() {
        return new RepositoryCloner(this, this.notifier, this.core.getRepositoryManager(), this.notifier, this.core.getAppSettings(), this.proxy, this.prefs);
    }
}
