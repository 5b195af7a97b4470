/*
 * Declares a boolean preference that controls ref dragging, off by default, applied without
 * restart, and also readable under an alternate key.
 */
package norterex;

import com.miratra.q.core.prop.QPropDescB;

class AllowAllRefsDragPref extends com.miratra.q.core.prop.@QPropDescB(
        key = "log.dragAndDrop.allowAllRefsToBeDragged",
        desc = "If `true`, all refs may be dragged, e.g. remote branches.",
        def = false,
        needsRestart = false,
        alternates = {"log.allowAllRefsToBeDragged"}) BooleanProperty {
}
