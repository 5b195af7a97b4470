/*
 * Declares the boolean setting tagBranchSorting.reverseNumbers, true by default, entirely through
 * the annotation on its BooleanProperty supertype. The annotation's description tells how true and
 * false order numbers.
 */
package norterex;

import com.miratra.q.core.prop.BooleanProperty;
import com.miratra.q.core.prop.QPropDescB;

class ReverseNumbersProperty extends @QPropDescB(key = "tagBranchSorting.reverseNumbers", def = true, desc = "If `true`, the natural (numeric) order should put larger numbers before smaller ones, e.g. release-11 before release-10 before release-9. Otherwise they are shown increasingly, e.g. release-9 before release-10 before release-11.") BooleanProperty {
}
