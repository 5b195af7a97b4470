/*
 * Declares the github.apiUrl string setting, defaulting to the public service's REST API address.
 */
package norterex;

import com.miratra.q.core.prop.QPropDescS;
import com.miratra.q.core.prop.StringProperty;

class GitHubApiUrlProperty extends @QPropDescS(
		key = "github.apiUrl",
		def = "https://api.github.com",
		desc = "The URL of the REST API of the public GitHub service."
) StringProperty
{
}
