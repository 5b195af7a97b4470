/*
 * Declares the boolean setting "diff.external", false by default and taking effect without a
 * restart, entirely through the annotation on its superclass.
 */
package norterex;

import com.miratra.q.core.prop.BooleanProperty;
import com.miratra.q.core.prop.QPropDescB;

class ExternalDiffProperty extends @QPropDescB(key = "diff.external", def = false, needsRestart = false, desc = "Compare file versions in an external diff tool; the versions are then written as they would be checked out, with the smudge filters of .gitattributes applied.") BooleanProperty {
}
