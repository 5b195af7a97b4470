/*
 * Boolean setting, on by default and applied without a restart, that decides whether unchanged
 * files are loaded for the Files view.
 */
package norterex;

import com.miratra.q.core.prop.BooleanProperty;
import com.miratra.q.core.prop.QPropDescB;

class IncludeUnchangedProperty extends @QPropDescB(
	key		= "log.files.includeUnchanged",
	def		= true,
	needsRestart = false,
	desc	= "Specifies whether unchanged files will be loaded for the Git Log's *Files* view. For huge repositories " +
		"with many files, loading unchanged files into memory may slow down the *Files* view." )
	BooleanProperty
{
}
