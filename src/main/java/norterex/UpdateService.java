package norterex;

import java.io.IOException;

import org.jetbrains.annotations.Nullable;

/**
 * Asks the update server when the user asks for it, whatever the settings say about checking on the program's own.
 */
public interface UpdateService {
    /**
     * Whether the menus offer the check, the setting {@code updateCheck.enabled}.
     */
    boolean checkEnabled = EnvDefaults.getBoolean("updateCheck.enabled", true);

    /**
     * What the update server answers: about the next release, or with latestBuild about the latest build of the
     * program's release line; null where there is no server to ask.
     */
    @Nullable
    String checkNow(boolean latestBuild) throws IOException;
}
