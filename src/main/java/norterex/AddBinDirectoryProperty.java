/*
 * Declares a boolean setting through the annotation on the extended BooleanProperty type. It is on
 * by default and takes effect without a restart.
 */
package norterex;

import com.miratra.q.core.prop.BooleanProperty;
import com.miratra.q.core.prop.QPropDescB;

class AddBinDirectoryProperty extends @QPropDescB(
		key = "executable.addBinDirectoryToPath",
		def = true,
		needsRestart = false,
		desc = "Set to `true` to add the Git binary's bin-directory to the PATH; this may be required to run Git-LFS which is not on the PATH."
) BooleanProperty {
}
