package norterex;

import com.miratra.q.core.prop.QPropDescS;
import com.miratra.q.core.prop.StringProperty;

class BitbucketApiUrlProperty extends @QPropDescS(
		key = "bitbucket.api.url",
		def = "https://api.bitbucket.org/2.0",
		desc = "The base URL of Bitbucket's REST API."
) StringProperty
{
}
