/*
 * Declares the boolean open.preferSingleWindow property, which defaults to false, takes effect
 * without a restart and is read by MainFrameController.
 */
package norterex;

import com.miratra.q.core.prop.QPropDescB;

class PreferSingleWindowDesc
    extends com.miratra.q.core.prop.@QPropDescB(key = "open.preferSingleWindow", def = false, needsRestart = false, desc = "If `true`, when launching a second instance with a repository path, it should be opened in the first found non-processing window instead of opening a new one.") BooleanProperty {
}
