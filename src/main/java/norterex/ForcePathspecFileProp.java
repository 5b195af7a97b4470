/*
 * Boolean setting core.pathspecFile.force, false by default and applied without restart; when
 * true, runWithPathspecFile skips its length check and always uses --pathspec-from-file on Git
 * versions that support it.
 */
package norterex;

import com.miratra.q.core.prop.BooleanProperty;
import com.miratra.q.core.prop.QPropDescB;

class ForcePathspecFileProp extends @QPropDescB(key = "core.pathspecFile.force", def = false, needsRestart = false, desc = "By default, NorteRex will use the --pathspec-file option when invoking Git commands only if the command line would grow too long. Set this option to `true` to force NorteRex using --pathspec-file always (if applicable for the command).") BooleanProperty {
}
