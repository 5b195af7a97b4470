package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Builds the menus of the application's windows from the actions the program offers.
 */
public final class Dispatcher {
    private final MainMenuBuilder frameManager;

    public Dispatcher(@NotNull LicenseInfo licenseInfo, @NotNull ActionContext actionContext) {
        this.frameManager = new MainMenuBuilder(licenseInfo, actionContext);
    }

    @NotNull
    public MainMenuBuilder getFrameManager() {
        return frameManager;
    }
}
