/*
 * Declares the boolean setting log.showMetaRefs, false by default, which LogSettings reads once to
 * decide whether meta refs appear in the log.
 */
package norterex;

import com.miratra.q.core.prop.BooleanProperty;
import com.miratra.q.core.prop.QPropDescB;

class ShowMetaRefsOption extends @QPropDescB ( key = "log.showMetaRefs", desc = "Usually you don't want to see meta refs \\(.git\\/refs\\/meta\\) in the Log as they are only internally used by Git tools, like NorteRex. Set to `true` to display them anyway.", def = false )
BooleanProperty { }
