/*
 * Boolean property for core.tags.loadDetails, default true, which RefFilter reads once to decide
 * whether annotated tag details are loaded.
 */
package norterex;

import com.miratra.q.core.prop.QPropDescB;

class TagDetailsSetting extends com.miratra.q.core.prop.@QPropDescB(key = "core.tags.loadDetails", def = true, desc = "By default, NorteRex will load and display the tag author and message for annotated tags. For large repositories, this may be expensive. Set this option to `false` to skip loading this information.") BooleanProperty {
}
