/*
 * A boolean setting under `nodecache.subtrees.enabled`, defaulting to true, that
 * `SubtreeOriginCache` reads to decide whether additions are recorded.
 */
package norterex;

import com.miratra.q.core.prop.BooleanProperty;
import com.miratra.q.core.prop.QPropDescB;

@QPropDescB(
	key = "nodecache.subtrees.enabled",
	def = true,
	desc = "Specify whether subtree detection and handling should be enabled."
		+ " You should turn this off only if you are experiencing significant"
		+ " problems related to subtrees."
)
class SubtreesEnabledProp extends BooleanProperty
{
}
