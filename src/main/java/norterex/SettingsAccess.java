package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The settings the application keeps besides its configuration, such as the recently used repositories.
 */
public interface SettingsAccess {
    @NotNull
    RecentRepositories getRepositoryList();

    @NotNull
    UiSettings getUiSettings();
}
