/*
 * Declares a boolean setting through its annotation: key status.scanUntrackedDirectories, default
 * true, and no restart is needed after a change.
 */
package norterex;

import com.miratra.q.core.prop.BooleanProperty;
import com.miratra.q.core.prop.QPropDescB;

class UntrackedDirsProp extends @QPropDescB(
    key = "status.scanUntrackedDirectories",
    def = true,
    needsRestart = false,
    desc = "Set to 'false' to not scan into untracked directories."
) BooleanProperty {
}
