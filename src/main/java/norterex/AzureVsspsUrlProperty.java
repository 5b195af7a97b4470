package norterex;

import com.miratra.q.core.prop.QPropDescS;
import com.miratra.q.core.prop.StringProperty;

class AzureVsspsUrlProperty extends @QPropDescS(
		key = "azure.vsspsUrl",
		def = "https://app.vssps.visualstudio.com",
		desc = "The URL of the Azure DevOps profile service: the signed-in user's profile, accounts and OAuth tokens."
) StringProperty
{
}
