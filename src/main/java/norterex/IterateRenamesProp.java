/*
 * Declares the boolean property log.iterateRenamesUpwards through its annotation. It is true by
 * default, and setting it to false skips rerunning the File Log with rename candidates of root
 * commits.
 */
package norterex;

import com.miratra.q.core.prop.BooleanProperty;
import com.miratra.q.core.prop.QPropDescB;

class IterateRenamesProp extends @QPropDescB(key = "log.iterateRenamesUpwards", def = true, desc = "By default, Codeweave will detect rename candidates for File Log root commits and reiterate the Log with these rename candidates to find more recent commits belonging to the file's history. Set this system property to `false` to skip this reiteration.") BooleanProperty {
}
