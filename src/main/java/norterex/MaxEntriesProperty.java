/*
 * Integer setting commit.fileCompletion.maxEntries, default 1000, that caps how many entries the
 * Ctrl+Space file-name completion shows.
 */
package norterex;

import com.miratra.q.core.prop.IntProperty;
import com.miratra.q.core.prop.QPropDescI;

class MaxEntriesProperty extends @QPropDescI(key = "commit.fileCompletion.maxEntries", def = 1000, desc = "In the Commit message input field you can trigger a file name completion using Ctrl+Space. This option limits the maximum number of displayed entries.") IntProperty {
}
