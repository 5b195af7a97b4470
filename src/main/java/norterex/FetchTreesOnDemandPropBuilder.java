/*
 * Declares the boolean property core.partialClone.fetchTreesOnDemand, off by default and effective
 * without restart, which decides whether missing trees of a partial clone are fetched or the
 * operation fails.
 */
package norterex;

import com.miratra.q.core.prop.BooleanProperty;
import com.miratra.q.core.prop.QPropDescB;

class FetchTreesOnDemandPropBuilder extends @QPropDescB(key = "core.partialClone.fetchTreesOnDemand", def = false, needsRestart = false, desc = "For partial clones, by default, NorteRex will not fetch missing trees but simply fail for performance reasons. *Warning!* Changing this property to `true` will force to perform these operations but execution time may be extremely long. Instead, it's strongly recommended to re-clone the repository with all trees present.") BooleanProperty {
}
