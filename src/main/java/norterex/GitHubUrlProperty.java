/*
 * Declares the github.url string setting, defaulting to the public GitHub service's address.
 */
package norterex;

import com.miratra.q.core.prop.QPropDescS;
import com.miratra.q.core.prop.StringProperty;

class GitHubUrlProperty extends @QPropDescS(
		key = "github.url",
		def = "https://github.com",
		desc = "The URL of the public GitHub service."
) StringProperty
{
}
