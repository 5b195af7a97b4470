package norterex;

import com.miratra.q.core.prop.QPropDescS;
import com.miratra.q.core.prop.StringProperty;

class HostingApiBaseUrlProperty extends @QPropDescS(
		key = "hosting.xmlApi.baseUrl",
		def = "https://",
		desc = "The address that the host and path of an XML API request of a hosting service (Assembla, Beanstalk) are appended to."
) StringProperty
{
}
