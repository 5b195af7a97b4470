/*
 * Declares the github.oauth.clientId string setting; its annotation names no default value.
 */
package norterex;

import com.miratra.q.core.prop.QPropDescS;
import com.miratra.q.core.prop.StringProperty;

class GitHubClientIdProperty extends @QPropDescS(
		key = "github.oauth.clientId",
		desc = "The client id of the program's OAuth application at GitHub."
) StringProperty
{
}
