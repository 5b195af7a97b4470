/*
 * Declares a boolean setting with default false that needs no restart; RemoteConfig2 reads it to
 * stop collecting push targets after the first push spec that maps a ref.
 */
package norterex;

import com.miratra.q.core.prop.BooleanProperty;
import com.miratra.q.core.prop.QPropDescB;

class PushFirstOnlyOption extends @QPropDescB(key = "core.push.onlyToFirstMatchingTarget", def = false, needsRestart = false, desc = "By default, NorteRex will push to all branches which have been declared by (multiple) `remote.<name>.push` declarations (like command line Git does). To make NorteRex stop after pushing to the first branch, set this option to `true`.", alternates = "push.onlyToFirstMatchingTarget") BooleanProperty {
}
