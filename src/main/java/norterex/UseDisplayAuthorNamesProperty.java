/*
 * Declares a boolean property keyed hostingProvider.useDisplayAuthorNames. It defaults to true and
 * needs no restart. Its description says false switches author rendering to account names.
 */
package norterex;

import com.miratra.q.core.prop.BooleanProperty;
import com.miratra.q.core.prop.QPropDescB;

class UseDisplayAuthorNamesProperty
    extends @QPropDescB(
        key = "hostingProvider.useDisplayAuthorNames",
        def = true,
        needsRestart = false,
        desc = "Set to `false` to use account names instead of 'display names' when rendering authors."
    ) BooleanProperty {
}
