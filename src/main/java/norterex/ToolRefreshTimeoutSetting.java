/*
 * A long-valued setting with a 60000 ms default, which FileCompareManager reads into
 * refreshWaitTimeoutMs.
 */
package norterex;

import com.miratra.q.core.prop.LongProperty;
import com.miratra.q.core.prop.QPropDescI;

class ToolRefreshTimeoutSetting extends @QPropDescI(key = "tools.refresh.waitTimeoutMs", def = 60000, desc = "The maximum amount of time (in ms) to still wait for 'asynchronously' started tools before refreshing is invoked.") LongProperty {
}
