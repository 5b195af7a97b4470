/*
 * Declares the boolean setting, default true and applied without restart, that controls whether
 * committing first checks the configured user name and email.
 */
package norterex;

import com.miratra.q.core.prop.BooleanProperty;
import com.miratra.q.core.prop.QPropDescB;

class CheckUserNameProperty extends @QPropDescB(
        key = "commit.checkForValidUserNameAndEmail",
        def = true,
        needsRestart = false,
        desc = "If `true`, the commit command will show an error dialog if the user or email were not configured correctly and consequently (most likely) will fail anyway."
) BooleanProperty {
}
