/*
 * String setting, applied without restart, for the LANG value passed to Git; per its description,
 * "-" leaves LANG out entirely.
 */
package norterex;

import com.miratra.q.core.prop.QPropDescS;
import com.miratra.q.core.prop.StringProperty;

class GitLanguageProperty extends @QPropDescS(
		key = "executable.language",
		needsRestart = false,
		desc = "By default, NorteRex will invoke Git with environment variable `LANG=C` set. Use this system property to change the language passed to Git, for example: `en\\_EN.UTF-8`. To skip the `LANG` environment variable, set to `-`"
) StringProperty
{
}
