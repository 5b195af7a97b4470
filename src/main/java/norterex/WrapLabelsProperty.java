/*
 * Declares a boolean setting under the key "ui.labels.wrap", on by default, through the annotation
 * on its superclass.
 */
package norterex;

import com.miratra.q.core.prop.BooleanProperty;
import com.miratra.q.core.prop.QPropDescB;

class WrapLabelsProperty extends @QPropDescB(key = "ui.labels.wrap", def = true,
		desc = "Whether the descriptions in dialogs wrap at the dialog's width.") BooleanProperty {
}
