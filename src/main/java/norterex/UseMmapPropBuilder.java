/*
 * Declares the boolean setting core.jgit.useMmap, default true, through the annotation on the
 * property type it extends.
 */
package norterex;

import com.miratra.q.core.prop.BooleanProperty;
import com.miratra.q.core.prop.QPropDescB;

class UseMmapPropBuilder extends @QPropDescB(key = "core.jgit.useMmap", def = true, desc = "This option specifies whether to use memory-mapped files to speed up low-level access to Git files") BooleanProperty {
}
