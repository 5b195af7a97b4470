/*
 * Boolean setting, true by default and applied without restart, that decides whether switching
 * between working-tree-to-index and index-to-HEAD comparison of the same file keeps the view
 * position.
 */
package norterex;

import com.miratra.q.core.prop.BooleanProperty;
import com.miratra.q.core.prop.QPropDescB;

class PreservePositionProperty extends @QPropDescB(key = "changesView.preservePositionWhenSwitchingBetweenWtIndexHead", def = true, needsRestart = false, desc = "By default, when switching between WT-Index and Index-HEAD comparison for the same file, NorteRex will preserve the view. Set to `false` to reset to the first change in this case.") BooleanProperty {
}
