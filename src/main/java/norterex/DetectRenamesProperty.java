/*
 * Boolean setting, on by default and applied without a restart, that controls rename detection for
 * the Files view; it also names an alternate key.
 */
package norterex;

import com.miratra.q.core.prop.BooleanProperty;
import com.miratra.q.core.prop.QPropDescB;

class DetectRenamesProperty extends @QPropDescB(
	key		= "log.files.detectRenames",
	def		= true,
	needsRestart = false, alternates = "log.detectRenames",
	desc	= "Specifies whether renames will be computer for the Git Log's *Files* view. In rare cases (large commits " +
		"with many additions and removals and large files), rename detection may slow down the *Files* view significantly." )
	BooleanProperty
{
}
