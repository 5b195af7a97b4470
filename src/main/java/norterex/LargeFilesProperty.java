/*
 * A boolean setting stored under the key diff.largeFiles, off by default and applied without a
 * restart.
 */
package norterex;

import com.miratra.q.core.prop.BooleanProperty;
import com.miratra.q.core.prop.QPropDescB;

class LargeFilesProperty extends @QPropDescB(key = "diff.largeFiles", def = false, needsRestart = false, desc = "Compare file versions of any size; without it, a version from the index or a commit larger than 10 MB is not loaded for comparing.") BooleanProperty {
}
