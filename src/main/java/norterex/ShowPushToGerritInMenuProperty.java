/*
 * A boolean setting under the key ui.showPushToGerritInMenu, off by default, declared by the
 * annotation on its base type.
 */
package norterex;

import com.miratra.q.core.prop.BooleanProperty;
import com.miratra.q.core.prop.QPropDescB;

class ShowPushToGerritInMenuProperty extends @QPropDescB(key = "ui.showPushToGerritInMenu", def = false, desc = "Specifies whether the 'Push to Gerrit' operation should be available from the main menu.") BooleanProperty {
}
