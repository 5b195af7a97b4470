/*
 * Setting key gitlab.url, naming the GitLab server that remotes are matched against.
 */
package norterex;

import com.miratra.q.core.prop.QPropDescS;
import com.miratra.q.core.prop.StringProperty;

class GitLabUrlProperty extends @QPropDescS(
		key = "gitlab.url",
		def = "https://gitlab.com",
		desc = "The URL of the public GitLab service."
) StringProperty
{
}
