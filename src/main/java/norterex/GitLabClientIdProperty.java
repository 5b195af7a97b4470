/*
 * Declares the gitlab.oauth.clientId string setting; its annotation gives no default value.
 */
package norterex;

import com.miratra.q.core.prop.QPropDescS;
import com.miratra.q.core.prop.StringProperty;

class GitLabClientIdProperty extends @QPropDescS(
		key = "gitlab.oauth.clientId",
		desc = "The application id of the program's OAuth application at GitLab."
) StringProperty
{
}
