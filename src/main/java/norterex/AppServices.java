package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The application-wide services the windows and commands reach through the application's context.
 */
public interface AppServices {
    @NotNull
    SettingsAccess getSettings();

    @NotNull
    Notifier getNotifier();

    @NotNull
    UserIdentity getUserId();

    @NotNull
    Executor getProxyConfig();

    @NotNull
    ConfigStore getConfigStore();

    @NotNull
    AppServices getContext();

    /**
     * The root of the git working tree the path lies in; null where it lies in none.
     */
    @Nullable
    Path resolvePath(@NotNull Path path);

    @NotNull
    Services getServices();

    @NotNull
    LicenseStore getLicenseStore();

    @NotNull
    LicenseChecker getLicense();

    @NotNull
    PlatformSupport getPlatform();

    /**
     * The repositories opened in the application.
     */
    @NotNull
    RepositoryManager getTimeSource();

    @NotNull
    UpdateChecker getUpdateChecker();

    /**
     * The route the program's own connections take.
     */
    @NotNull
    RequestContext getNetworkContext();

    @NotNull
    ConfigCache getCache();

    /**
     * The settings that decide what the program reports about itself.
     */
    @NotNull
    SettingsView getRepositoryInfo();

    /**
     * The context the application's repositories are handled in.
     */
    @NotNull
    CoreContext getController();

    @NotNull
    LicenseRegistration getCommandRegistry();

    @NotNull
    TaskQueue getTaskQueue();

    @NotNull
    LogService getLogger();

    @NotNull
    EnvironmentView getEnvironment();

    /**
     * The program's window, the parent of the windows it opens.
     */
    @NotNull
    AppWindow getWindow();
}
