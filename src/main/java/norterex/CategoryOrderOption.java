/*
 * Declares the string option under key branch.categoryOrder, a comma-separated list of category
 * keys that BranchTreeBuilder's static initializer reads once to rank the Branches view
 * categories.
 */
package norterex;

import com.miratra.q.core.prop.QPropDescS;
import com.miratra.q.core.prop.StringProperty;

class CategoryOrderOption extends @QPropDescS(
	key = "branch.categoryOrder",
	desc =
	"""
	Use this option to change the order of the branch categories of the *Branches* view.\
	 The order is specified using a comma-separated list of following category keys where every category key must occur exactly once in the list:

	`commits, plugins, flowFeatures, flowHotfixes, flowReleases, flowSupports, localBranches, subtrees, remotes, tags, stashes, metaRefs, otherRefs, lostHeads`\
	"""
) StringProperty {}
