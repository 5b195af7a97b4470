/*
 * Declares the github.enterprise.oauth boolean setting, false unless set, as its annotation
 * describes.
 */
package norterex;

import com.miratra.q.core.prop.BooleanProperty;
import com.miratra.q.core.prop.QPropDescB;

class GitHubEnterpriseOAuthProperty extends @QPropDescB(
		key = "github.enterprise.oauth",
		def = false,
		desc = "Set to `true` to prefer OAuth over account and password for GitHub Enterprise servers."
) BooleanProperty
{
}
