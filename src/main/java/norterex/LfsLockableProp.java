/*
 * Declares a boolean setting that is off by default and takes effect without a restart; it
 * switches on evaluating Git-LFS lockable state during status refresh.
 */
package norterex;

import com.miratra.q.core.prop.BooleanProperty;
import com.miratra.q.core.prop.QPropDescB;

class LfsLockableProp extends @QPropDescB(
    key = "status.evaluateLfsLockableState",
    def = false,
    needsRestart = false,
    desc = "To evaluate and display Git-LFS 'lockable' state, set this property to " +
        "`true`. This may result in significantly slower refreshing, though, depening on " +
        "the size of your `.gitattributes` files."
) BooleanProperty {
}
