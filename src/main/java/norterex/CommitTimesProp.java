/*
 * Declares a boolean setting, on by default and applied without a restart, that picks commit times
 * over selection order when ordering a commit comparison.
 */
package norterex;

import com.miratra.q.core.prop.BooleanProperty;
import com.miratra.q.core.prop.QPropDescB;

class CommitTimesProp extends @QPropDescB(key = "log.files.honorCommitTimesForCommitComparisonOrder", def = true, needsRestart = false, desc = "Defines whether the commit-times should be used to decide on the from-to-order. If set to `false`, the selection order will be used instead.") BooleanProperty {
}
