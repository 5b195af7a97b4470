/*
 * Its annotation declares an integer property keyed core.jgit.rename.maxMatrixSize with a default
 * of 100000000; the class body adds nothing.
 */
package norterex;

import com.miratra.q.core.prop.IntProperty;
import com.miratra.q.core.prop.QPropDescI;

class RenameMatrixPropBuilder extends @QPropDescI(key = "core.jgit.rename.maxMatrixSize", def = 100000000, desc = "Under certain circumstances an expensive rename detection matrix has to be built which is limited in size by this system property.") IntProperty {
}
