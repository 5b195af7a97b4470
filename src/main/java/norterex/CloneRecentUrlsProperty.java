/*
 * Integer setting for how many recent clone URLs are shown first, keyed clone.maxRecentUrls with
 * default 3.
 */
package norterex;

import com.miratra.q.core.prop.QPropDescI;

class CloneRecentUrlsProperty
  extends com.miratra.q.core.prop.@QPropDescI(
    key = "clone.maxRecentUrls",
    def = 3,
    desc = "The Clone wizard remembers all used paths, but for easier finding only a few are shown in last-recently used order, the others sorted alphabetically." ) IntProperty
{
}
