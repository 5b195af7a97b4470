/*
 * Boolean setting core.pathspecFile.keep, default false; when true, runWithPathspecFile leaves its
 * temporary pathspec file in place instead of deleting it.
 */
package norterex;

import com.miratra.q.core.prop.BooleanProperty;
import com.miratra.q.core.prop.QPropDescB;

class KeepPathspecFilesProp extends @QPropDescB(key = "core.pathspecFile.keep", def = false, needsRestart = false, desc = "Set to `true` to keep generated pathspec files present until NorteRex is shutdown.") BooleanProperty {
}
