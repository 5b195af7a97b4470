/*
 * Declares the boolean property "log.stopAtAdditions", which defaults to true, entirely through
 * the annotation on its BooleanProperty superclass; the class body is empty.
 */
package norterex;

import com.miratra.q.core.prop.BooleanProperty;
import com.miratra.q.core.prop.QPropDescB;

class StopAtAdditionsProp extends @QPropDescB(key = "log.stopAtAdditions", def = true, desc = "Set this system property to `false` to not stop logging a file once Codeweave has encountered an addition of the file. This will make Codeweave report additional commits for which a file with the same name has been changed. Note however, that these files are usually not related.") BooleanProperty {
}
