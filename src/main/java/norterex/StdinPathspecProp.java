/*
 * Boolean setting core.pathspecFile.stdin, default true; runWithPathspecFile passes pathspecs over
 * stdin while it is true and through a temporary file when it is false.
 */
package norterex;

import com.miratra.q.core.prop.BooleanProperty;
import com.miratra.q.core.prop.QPropDescB;

class StdinPathspecProp extends @QPropDescB(key = "core.pathspecFile.stdin", def = true, needsRestart = false, desc = "Set to `false` to make NorteRex write pathspecs to files instead of passing to Git over stdin.") BooleanProperty {
}
