/*
 * Builds the category tree of the Branches view from a BranchesData snapshot. collectNodes sorts
 * each commit, ref, stash and remote into category nodes. fillTree then orders those categories
 * under the top node, and arrangeNodes splits each category's entries into tag-group and path
 * sections. Category, remote and flow-group nodes are created lazily and kept across calls, so
 * later builds reuse the same objects and compare them by identity. registerActions loads the
 * sectionize flags and the action objects it creates flip them later; each collectNodes run sets
 * hasFlowConfig, which the menu listener reads.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.BiConsumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class BranchTreeBuilder
{
	private static final Logger LOG = LoggerFactory.getLogger("norterex.branches");

	/**
	 * Default category order. Its tokens are the keys indexOfCategory looks up, and a key's
	 * character offset in this string is its fallback rank.
	 */
	private static final String CUSTOM_ORDER = "commits, plugins, flowFeatures, flowHotfixes, flowReleases, flowSupports, localBranches, subtrees, remotes, tags, stashes, metaRefs, otherRefs, lostHeads";
	private static final int commitsIndex;
	public static final int pluginsIndex;
	private static final int flowFeaturesIndex;
	private static final int flowHotfixesIndex;
	private static final int flowReleasesIndex;
	private static final int flowSupportsIndex;
	private static final int localBranchesIndex;
	private static final int subtreesIndex;
	static final int remotesIndex;
	private static final int tagsIndex;
	private static final int stashesIndex;
	private static final int metaRefsIndex;
	private static final int otherRefsIndex;
	private static final int lostHeadsIndex;
	/**
	 * Ranks each category by its position in the configured order string. A mismatch with the
	 * built-in key set is only logged and the ranks are still computed. A listed key takes its
	 * first position, a missing key falls back through indexOfCategory, and unknown keys are
	 * ignored.
	 */
	static
	{
		var customOrder = new CategoryOrderOption().getValue(CUSTOM_ORDER);
		var indexTokens = ShellSplitter.split(CUSTOM_ORDER, ", ", false);
		var customTokens = ShellSplitter.split(customOrder, ", ", false);
		// Set comparison ignores order and repeats, so a list that names every key passes even if
		// one key appears twice.
		if (!new HashSet<>(customTokens).equals(new HashSet<>(indexTokens)))
		{
			LOG.warn("Invalid custom order String '" + customOrder + "', because not exactly following set of tokens has been used '" + CUSTOM_ORDER + "'");
		}
		commitsIndex = indexOfCategory(customTokens, "commits");
		pluginsIndex = indexOfCategory(customTokens, "plugins");
		flowFeaturesIndex = indexOfCategory(customTokens, "flowFeatures");
		flowHotfixesIndex = indexOfCategory(customTokens, "flowHotfixes");
		flowReleasesIndex = indexOfCategory(customTokens, "flowReleases");
		flowSupportsIndex = indexOfCategory(customTokens, "flowSupports");
		localBranchesIndex = indexOfCategory(customTokens, "localBranches");
		subtreesIndex = indexOfCategory(customTokens, "subtrees");
		remotesIndex = indexOfCategory(customTokens, "remotes");
		tagsIndex = indexOfCategory(customTokens, "tags");
		stashesIndex = indexOfCategory(customTokens, "stashes");
		metaRefsIndex = indexOfCategory(customTokens, "metaRefs");
		otherRefsIndex = indexOfCategory(customTokens, "otherRefs");
		lostHeadsIndex = indexOfCategory(customTokens, "lostHeads");
	}

	private final boolean showStashes;
	private final boolean showRecyclableCommits;
	private final CategoryContributor commitSource;

	/**
	 * Maps each RemoteName to its RemoteNode for the builder's lifetime, so a remote keeps the
	 * same node object across builds; collectNodes refreshes each cached node with update().
	 */
	private final Map branchNodeCache;

	@NotNull
	final RepositoryState repoModel;

	/**
	 * Category nodes are created lazily on first need and kept afterwards; groupByPath,
	 * groupByTags, pathKey and fillTree recognize them by identity.
	 */
	private CategoryNode commitsNode;
	private FlowCategoryNode featuresGroup, hotfixesGroup, releasesGroup, supportsGroup;
	private CategoryNode localBranchesNode;
	private CategoryNode subtreesNode;
	private CategoryNode stashesNode;
	private CategoryNode tagsNode;
	private CategoryNode metaRefsNode;
	private CategoryNode otherRefsNode;
	private CategoryNode recyclableCommitsNode;

	/**
	 * Whether the last collectNodes call saw a flow configuration; the listener from buildMenu
	 * checks it to decide whether to offer the flow action.
	 */
	private boolean hasFlowConfig;

	/**
	 * Sectioning options loaded from preferences by registerActions and toggled by the action
	 * classes; they stay false until registerActions runs.
	 */
	boolean sectionize;
	boolean sectionizeCompact;
	boolean sectionBeforeRefs;
	boolean sectionizeLastSlash;

	public BranchTreeBuilder(boolean showStashes,
		boolean showRecyclableCommits,
		@NotNull CategoryContributor commitSource,
		@NotNull RepositoryState model)
	{
		branchNodeCache = new HashMap<>();
		this.showStashes = showStashes;
		this.showRecyclableCommits = showRecyclableCommits;
		this.commitSource = commitSource;
		this.repoModel = model;
	}

	/**
	 * Rebuilds the children of top and collects the item tree nodes into result. Entries with a
	 * null category come first, in the order getNodes returns them, followed by the category nodes
	 * sorted by the comparator below. Each category's entries and pseudo nodes are then checked
	 * for repeats and arranged into sections, and the final loop gives each collected item node
	 * its own children.
	 */
	@SuppressWarnings({"ObjectAllocationInLoop", "ConstantConditions"})
	public void fillTree(@NotNull BranchesData root, @NotNull BranchTreeNode top, @NotNull BranchSorting branchSorting, @NotNull Set result)
	{
		var collectedNodes = collectNodes(root, branchSorting);
		var supNodes = new ArrayList<CategoryNode>();
		var featureNodes = new ArrayList<>();
		for (var node : (Set<CategoryNode>)collectedNodes.getCategories())
		{
			if (node == null)
			{
				featureNodes.addAll(collectedNodes.getNodes(null, branchSorting));
			}
			else
			{
				supNodes.add(node);
			}
		}
		// Two remotes are first compared on whether each is named origin; after that categories
		// are ordered by getOrder, which carries the ranks from the static block, and then by
		// name.
		final Comparator<CategoryNode> comparator = (left, right) -> {
			if (left instanceof RemoteNode && right instanceof RemoteNode)
			{
				var s = ObjectUtil.compare("origin".equals(left.getName()), "origin".equals(right.getName()));
				if (s != 0)
				{
					return s;
				}
			}
			var index = ObjectUtil.compare(left.getOrder(), right.getOrder());
			if (index != 0)
			{
				return index;
			}
			return ObjectUtil.compare(left.getName(), right.getName());
		};
		top.setChildren(Sorting.concat(new List[]{featureNodes, Sorting.sort(supNodes, comparator)}));
		result.addAll(BranchTreeNode.getChildNodes(top, ItemNode.class));
		var comparator2 = root.getTagGrouping();
		//noinspection unchecked
		for (var group : (List<BranchTreeNode>)BranchTreeNode.getChildNodes(top, CategoryNode.class))
		{
			var groupNode = (CategoryNode)group.getUserObject();
			var groupMembers = collectedNodes.getNodes(groupNode, branchSorting);
			// Only a SimpleCategoryNode supplies pseudo nodes; they are appended after the real
			// members and counted with them.
			var addPseudo = groupNode instanceof SimpleCategoryNode ? ((SimpleCategoryNode)groupNode).getPseudoNodes() : Collections.emptyList();
			var sortedNodes = Sorting.concat(new List[]{groupMembers, addPseudo});
			// Any repeat among members and pseudo nodes, including a second null, aborts the build
			// with InconsistencyException.
			var visited = new HashSet<>(sortedNodes.size());
			//noinspection unchecked
			for (var nodeEntry : (List<EntryNode>)sortedNodes)
			{
				if (visited.contains(nodeEntry))
				{
					var foundReal = groupMembers.contains(nodeEntry);
					var foundPseudo = addPseudo.contains(nodeEntry);
					// A null entry has no class to report, so the null case gets its own message.
					if (nodeEntry == null)
					{
						throw new InconsistencyException("Contains duplicate null node " + foundReal + " " + foundPseudo + " " + groupNode.getClass().getName());
					}
					throw new InconsistencyException("Contains duplicate node " + foundReal + " " + foundPseudo + " " + nodeEntry.getClass().getName() + " " + getClass().getName() + " " + groupNode.getClass().getName());
				}

				visited.add(nodeEntry);
			}

			arrangeNodes(group, sortedNodes, branchSorting, result, comparator2);

			// The count is the size of the full list, pseudo nodes and tag-grouped entries
			// included, because arrangeNodes works on its own copy.
			groupNode.setCount(sortedNodes.size());
		}
		//noinspection unchecked
		for (var group : (List<BranchTreeNode>)BranchTreeNode.getChildNodes(top, CategoryNode.class))
		{
			// Only the tags category carries a legend child; without a legend action, setChild
			// receives null for the LegendNode slot.
			if ((CategoryNode)group.getUserObject() == tagsNode)
			{
				var legend = root.getLegendAction();
				if (legend != null)
				{
					group.setChild(new LegendNode(legend), LegendNode.class);
				}
				else
				{
					group.setChild((EntryNode)null, LegendNode.class);
				}
			}
		}
		//noinspection unchecked
		for (var d : (Set<BranchTreeNode>)result)
		{
			// Items whose user object is a ParentItemNode get its child items; every other item
			// gets an empty list.
			d.setChildren(((ItemNode)d.getUserObject()) instanceof ParentItemNode ? ((ParentItemNode)d.getUserObject()).getChildItems() : Collections.emptyList());
		}
	}

	public boolean isLocalBranchesNode(@NotNull CategoryNode node)
	{
		return node == localBranchesNode;
	}

	/**
	 * Handles a selection of exactly one ref that is a remote branch and looks for a visible ref
	 * node whose tracked ref equals it. The first match in the set's iteration order is returned
	 * as a singleton. Any other selection, or no match, gives an empty set.
	 */
	@NotNull
	public Set findMatchingNode(@NotNull List selectedDescendants, @NotNull Set visibleDescendants)
	{
		if (selectedDescendants.size() != 1)
		{
			return Collections.emptySet();
		}

		var selectedOneDescendantUserObject = ((BranchTreeNode)selectedDescendants.get(0)).getUserObject();
		if (!(selectedOneDescendantUserObject instanceof RefNode))
		{
			return Collections.emptySet();
		}

		var selectedOneDescendantRefName = ((RefNode)selectedOneDescendantUserObject).getRef();
		if (!selectedOneDescendantRefName.isRemoteBranch(true))
		{
			return Collections.emptySet();
		}

		//noinspection unchecked
		for (var node : (Set<BranchTreeNode>)visibleDescendants)
		{
			var descendantUserObject = node.getUserObject();
			if (!(descendantUserObject instanceof RefNode))
			{
				continue;
			}

			var descendantUserObjectRefName = ((RefNode)descendantUserObject).getTrackedRef();
			if (!Objects.equals(descendantUserObjectRefName, selectedOneDescendantRefName))
			{
				continue;
			}

			return Collections.singleton(node);
		}

		return Collections.emptySet();
	}

	public CategoryNode getLocalBranchesIfCreated()
	{
		return localBranchesNode;
	}

	@Nullable
	public Comparator getComparator()
	{
		return null;
	}

	/**
	 * The four flags are read from preferences, each defaulting to true, before any action is
	 * built, because each action's constructor sets its checked state from these fields.
	 * compactActions is shared: the three sub-option actions add themselves to it, and
	 * SectionizeAction walks it on toggle to call updateEnabled on each.
	 */
	public void registerActions(@NotNull PreferenceStore prefs, @NotNull ChangeNotifier changeNotifier, @NotNull BiConsumer actions)
	{
		sectionize = prefs.getBoolean("branches.git.sectionize", true);
		sectionizeCompact = prefs.getBoolean("branches.git.sectionize.compact", true);
		sectionBeforeRefs = prefs.getBoolean("branches.git.sectionize.sectionBeforeRefs", true);
		sectionizeLastSlash = prefs.getBoolean("branches.git.sectionize.lastSlash", true);
		List<CheckableAction> compactActions = new ArrayList<>();

		actions.accept(ButtonIds.GIT_FLOW, new GitFlowAction(this, changeNotifier));
		actions.accept(ButtonIds.SECTIONIZE, new SectionizeAction(this, prefs, changeNotifier, compactActions));
		actions.accept(ButtonIds.SECTIONIZE_COMPACT, new SectionizeCompactAction(this, compactActions, prefs, changeNotifier));
		actions.accept(ButtonIds.SECTION_BEFORE_REFS, new SectionBeforeRefsAction(this, compactActions, prefs, changeNotifier));
		actions.accept(ButtonIds.SECTIONIZE_LAST_SLASH, new LastSlashAction(this, compactActions, prefs, changeNotifier));
	}

	/**
	 * The returned listener reads hasFlowConfig each time it fills a menu, so the flow entry
	 * follows the most recent collectNodes run, not the state when buildMenu was called.
	 */
	public ActionListener buildMenu(@NotNull ButtonProvider provider)
	{
		return menu ->
		{
			menu.addSeparator();
			if (this.hasFlowConfig)
			{
				menu.addAction(provider.getAction(ButtonIds.GIT_FLOW));
			}
			menu.addAction(provider.getAction(ButtonIds.SECTIONIZE));
			menu.addAction(provider.getAction(ButtonIds.SECTIONIZE_COMPACT));
			menu.addAction(provider.getAction(ButtonIds.SECTION_BEFORE_REFS));
			menu.addAction(provider.getAction(ButtonIds.SECTIONIZE_LAST_SLASH));
			menu.addSeparator();
			menu.addAction(provider.getAction(ButtonIds.CONFIGURE));
		};
	}

	/**
	 * Places one category's entries under parent: unsectioned entries directly, the rest inside
	 * SectionNode children keyed by tag group or path. nodesById maps a section key to its
	 * entries, and the empty key means no section. Working on a copy lets groupByTags remove
	 * entries without changing the list fillTree counts.
	 */
	private void arrangeNodes(BranchTreeNode parent, List children, BranchSorting branchSorting, Set result, @NotNull TagGrouping comparator2)
	{
		var userObject = (CategoryNode)parent.getUserObject();

		var sortedChildren = new ArrayList(children);

		var nodesById = new HashMap<String, List>();
		groupByTags(userObject, sortedChildren, comparator2, nodesById);
		groupByPath(userObject, sortedChildren, nodesById);

		var nodes = new ArrayList();
		var otherGroup = (List)nodesById.get("");
		if (otherGroup != null)
		{
			nodes.addAll(otherGroup);
		}

		// Existing section nodes are reused by their path
		var nodesByName = new HashMap<String, SectionNode>(); // Map<sectionPath, Category sectionNode>
		//noinspection unchecked
		for (var child : (List<BranchTreeNode>)BranchTreeNode.getChildNodes(parent, SectionNode.class))
		{
			SectionNode bucketNode = (SectionNode)child.getUserObject();
			nodesByName.put(bucketNode.getPath(), bucketNode);
		}

		var containsBucket = false;

		// HashMap key order is arbitrary, so sections are appended in no set order and only get
		// ordered when a comparator exists below.
		for (var path : nodesById.keySet())
		{
			if (path.length() == 0)
			{
				continue;
			}

			var bucketNode = (SectionNode)nodesByName.get(path);
			if (bucketNode == null)
			{
				bucketNode = new SectionNode(path);
			}

			nodes.add(bucketNode);

			containsBucket = true;
		}

		// Without any section, nodes keep the order of the category's member list.
		if (containsBucket)
		{
			var comparator = createComparator(branchSorting, nodesById);
			// The section-or-not test is chained in front of the sorting comparator, so sections
			// and refs form two separate runs; with no sorting comparator it is used alone.
			if (sectionBeforeRefs)
			{
				Comparator<EntryNode> comparatorNode = (left, right) -> ObjectUtil.compare(left instanceof SectionNode, right instanceof SectionNode);
				comparator = comparator != null ? new ChainedComparator(comparatorNode, comparator) : comparatorNode;
			}
			if (comparator != null)
			{
				nodes.sort(comparator);
			}
		}

		//noinspection unchecked
		parent.setChildren(nodes);
		result.addAll(BranchTreeNode.getChildNodes(parent, ItemNode.class));

		//noinspection unchecked
		for (var d : (List<BranchTreeNode>)BranchTreeNode.getChildNodes(parent, SectionNode.class))
		{
			// Each section's entries are looked up by its path; a section with no bucket in
			// nodesById is left untouched.
			var bucketChildren = nodesById.get(((SectionNode)d.getUserObject()).getPath());
			if (bucketChildren == null)
			{
				continue;
			}

			//noinspection unchecked
			d.setChildren(bucketChildren);
			result.addAll(BranchTreeNode.getChildNodes(d, ItemNode.class));
		}
	}

	/**
	 * Both name modes share NameComparator, with its flag set only for BY_NAME_NUMBERS_REVERSED.
	 * BY_DATE gets a DateComparator that receives nodesById. Any other mode yields null, and
	 * arrangeNodes then leaves the order unchanged.
	 */
	@Nullable
	private Comparator createComparator(BranchSorting branchSorting, Map nodesById)
	{
		if (branchSorting == BranchSorting.BY_NAME || branchSorting == BranchSorting.BY_NAME_NUMBERS_REVERSED)
		{
			return new NameComparator(branchSorting == BranchSorting.BY_NAME_NUMBERS_REVERSED);
		}

		if (branchSorting == BranchSorting.BY_DATE)
		{
			return new DateComparator(nodesById);
		}

		return null;
	}

	/**
	 * Fills the model in a fixed order: remotes, commits, local refs by RefCategory, flow groups,
	 * stashes, contributor entries, then the recyclable-commits category. Most categories come
	 * from lazy getters and exist only once an entry needs them. Flow groups are made whenever a
	 * flow config exists, and recyclable commits whenever the flag is set.
	 */
	@NotNull
	private CategoryNodes collectNodes(@NotNull BranchesData root, @NotNull BranchSorting withSorting)
	{
		var model = new CategoryNodes();
		var sources = root.getRemotes();

		// Holds only this build's remotes, so refs of a remote no longer listed fall back to Other
		// Refs in addToGroup.
		Map sourcesById = new HashMap();
		//noinspection unchecked
		for (var source : (List<Remote>)sources)
		{
			var element = new RemoteName(source.getName());
			RemoteNode node = null;
			if ((node = (RemoteNode)branchNodeCache.get(element)) == null)
			{
				node = new RemoteNode(source);
				branchNodeCache.put(element, node);
			}
			node.update(source);
			model.addCategory(node);
			sourcesById.put(element, node);
		}

		//noinspection unchecked
		for (var arrangements : (List<CommitEntry>)root.getCommits())
		{
			// The Commits category is created only once at least one commit exists.
			if (commitsNode == null)
			{
				commitsNode = new SimpleCategoryNode("Commits", commitsIndex, null);
			}
			model.add(commitsNode, arrangements);
		}

		var flowConfig = root.getFlowConfig();
		hasFlowConfig = flowConfig != null;

		var featureRefs = new HashSet<RefNode>();
		var hotfixRefs = new HashSet<RefNode>();
		var releaseRefs = new HashSet<RefNode>();
		var supportRefs = new HashSet<RefNode>();

		var localHeads = root.getRefs();
		var remoteHeads = root.getRemoteRefs();
		var diffContext = root.getRefContext();

		//noinspection unchecked
		for (var refsArr : (List<RefNode>)localHeads)
		{
			DiffResultPair x = RefCategory.categorize(refsArr.getRef(), repoModel, flowConfig, remoteHeads, diffContext);
			// Refs for which categorize returns null are left out of the tree.
			if (x == null)
			{
				continue;
			}

			var className = (RefCategory)x.first;
			if (className == RefCategory.TOP_LEVEL)
			{
				model.add(null, refsArr);
			}
			else if (className == RefCategory.FLOW_FEATURE)
			{
				// Flow refs are only collected here; addSubgroupRefs places them after the loop.
				featureRefs.add(refsArr);
			}
			else if (className == RefCategory.FLOW_HOTFIX)
			{
				hotfixRefs.add(refsArr);
			}
			else if (className == RefCategory.FLOW_RELEASE)
			{
				releaseRefs.add(refsArr);
			}
			else if (className == RefCategory.FLOW_SUPPORT)
			{
				supportRefs.add(refsArr);
			}
			else if (className == RefCategory.LOCAL_BRANCH)
			{
				model.add(getLocalBranches(), refsArr);
			}
			else if (className == RefCategory.SUBTREE)
			{
				model.add(getSubtrees(), refsArr);
			}
			else if (className == RefCategory.TAG)
			{
				model.add(getTags(), refsArr);
			}
			else if (className == RefCategory.META_REF)
			{
				// Meta refs are dropped entirely while the global setting is off.
				if (LogSettings.showMetaRefs)
				{
					model.add(getMetaRefs(), refsArr);
				}
			}
			else if (className == RefCategory.OTHER_REF)
			{
				model.add(getOtherRefs(), refsArr);
			}
			else
			{
				// Every remaining category must be REMOTE; x.second then holds the remote's name,
				// which may be null.
				Check.isTrue(className == RefCategory.REMOTE);
				addToGroup(model, sourcesById, refsArr, (RemoteName)x.second);
			}
		}

		if (flowConfig != null)
		{
			// Top-level entries are fetched in sorted order, removed and re-added, so the null
			// category holds them in that order before the flow groups are filled.
			var arrangeArr = new ArrayList<>(model.getNodes(null, withSorting));
			model.removeNodes(null);
			model.addAll(null, arrangeArr);

			// Each flow group keeps the prefix it was created with, and pathKey strips that prefix
			// from its entries.
			featuresGroup = getOrCreateGroup("Features", flowFeaturesIndex, false, flowConfig.getFeaturePrefix(), featuresGroup);
			addSubgroupRefs(featureRefs, featuresGroup, model, sourcesById, remoteHeads, diffContext);

			hotfixesGroup = getOrCreateGroup("Hotfixes", flowHotfixesIndex, false, flowConfig.getHotfixPrefix(), hotfixesGroup);
			addSubgroupRefs(hotfixRefs, hotfixesGroup, model, sourcesById, remoteHeads, diffContext);

			releasesGroup = getOrCreateGroup("Releases", flowReleasesIndex, false, flowConfig.getReleasePrefix(), releasesGroup);
			addSubgroupRefs(releaseRefs, releasesGroup, model, sourcesById, remoteHeads, diffContext);

			supportsGroup = getOrCreateGroup("Supports", flowSupportsIndex, false, flowConfig.getSupportPrefix(), supportsGroup);
			addSubgroupRefs(supportRefs, supportsGroup, model, sourcesById, remoteHeads, diffContext);
		}

		if (showStashes)
		{
			var arrangements = root.getStashes();
			//noinspection unchecked
			for (var arrangement : (List<StashEntry>)arrangements)
			{
				model.add(getStashes(), arrangement);
			}
		}

		// The contributor adds its own entries after all built-in categories are filled.
		commitSource.contribute(root.getCategoryInput(), root.getCategoryOptions(), model);

		if (showRecyclableCommits)
		{
			if (recyclableCommitsNode == null)
			{
				// Recyclable commits use the lostHeads rank and are added as a category even with
				// no entries.
				recyclableCommitsNode = new SimpleCategoryNode("Recyclable Commits", lostHeadsIndex, null);
			}
			model.addCategory(recyclableCommitsNode);
		}

		return model;
	}

	/**
	 * Puts a remote ref under its remote's node from this build, or under Other Refs when the id
	 * is null or not among the current remotes.
	 */
	private void addToGroup(CategoryNodes model, Map sourcesById, RefNode refsArr, @Nullable RemoteName id)
	{
		CategoryNode source = null;
		if (id != null)
		{
			source = (CategoryNode)sourcesById.get(id);
		}
		if (source == null)
		{
			source = getOtherRefs();
		}
		model.add(source, refsArr);
	}

	/**
	 * Splits a flow group's refs. A ref whose own name is the tracked ref of some ref in the same
	 * set is categorized again without the flow config and placed through addToGroup. All other
	 * refs go into the flow group. Example: with feature/x tracking origin/feature/x, both in the
	 * set, origin/feature/x is categorized again while feature/x stays in the group.
	 */
	private void addSubgroupRefs(Set refs, CategoryNode group, CategoryNodes model, Map sourcesById, RemoteRefs remotes, @NotNull RefContext diffContext)
	{
		// Collect the tracked branches
		Set<RefName> branchNames = new HashSet<>();
		//noinspection unchecked
		for (var refsArr : (Set<RefNode>)refs)
		{
			var branchName = refsArr.getTrackedRef();
			if (branchName == null)
			{
				continue;
			}
			branchNames.add(branchName);
		}

		// Assign refs to groups
		//noinspection unchecked
		for (var ref : (Set<RefNode>)refs)
		{
			var refName = ref.getRef();
			if (branchNames.contains(refName))
			{
				DiffResultPair x = RefCategory.categorize(refName, repoModel, null, remotes, diffContext);
				// When categorize returns null the ref stays in the flow group.
				if (x != null)
				{
					addToGroup(model, sourcesById, ref, (RemoteName)x.second);
					continue;
				}
			}
			model.add(group, ref);
		}
	}

	/**
	 * An existing group is returned unchanged, so name, index, unique flag and prefix only take
	 * effect when the group is first created.
	 */
	private FlowCategoryNode getOrCreateGroup(String name, int index, boolean unique, String ref, FlowCategoryNode existing)
	{
		if (existing == null)
		{
			existing = new FlowCategoryNode(name, index, unique, ref);
		}
		return existing;
	}

	/**
	 * Each lazy getter creates its category once, with its rank from the static block.
	 */
	private CategoryNode getLocalBranches()
	{
		if (localBranchesNode == null)
		{
			localBranchesNode = new SimpleCategoryNode("Local Branches", localBranchesIndex, null);
		}
		return localBranchesNode;
	}

	private CategoryNode getSubtrees()
	{
		if (subtreesNode == null)
		{
			subtreesNode = new SimpleCategoryNode("Subtrees", subtreesIndex, null);
		}
		return subtreesNode;
	}

	private CategoryNode getTags()
	{
		if (tagsNode == null)
		{
			tagsNode = new SimpleCategoryNode("Tags", tagsIndex, null);
		}
		return tagsNode;
	}

	/**
	 * Stashes are the only category here given BY_DATE as the third constructor argument.
	 */
	private CategoryNode getStashes()
	{
		if (stashesNode == null)
		{
			stashesNode = new SimpleCategoryNode("Stashes", stashesIndex, BranchSorting.BY_DATE);
		}
		return stashesNode;
	}

	private CategoryNode getMetaRefs()
	{
		if (metaRefsNode == null)
		{
			metaRefsNode = new SimpleCategoryNode("Meta Refs", metaRefsIndex, null);
		}
		return metaRefsNode;
	}

	private CategoryNode getOtherRefs()
	{
		if (otherRefsNode == null)
		{
			otherRefsNode = new SimpleCategoryNode("Other Refs", otherRefsIndex, null);
		}
		return otherRefsNode;
	}

	/**
	 * Acts only on the tags category while grouping is enabled. Each tag that TagGrouping puts in
	 * a named group is moved out of children into the bucket keyed group 'name', where it may get
	 * a friendly display name. Tags with no group or an unnamed group stay for groupByPath. These
	 * keys end with a quote, so they never equal a path key, which ends with a slash.
	 */
	private void groupByTags(@NotNull CategoryNode parent, @NotNull List children, @NotNull TagGrouping comparator2, @NotNull Map nodesById)
	{
		if (parent != this.tagsNode)
		{
			return;
		}

		if (!comparator2.isGroupingEnabled())
		{
			return;
		}

		for (var it = children.iterator(); it.hasNext(); )
		{
			var entry = (EntryNode)it.next();

			// Iteration ends at the first entry that is not a RefNode, leaving it and all later
			// entries in children.
			if (!(entry instanceof RefNode))
			{
				return;
			}

			var refNode = (RefNode)entry;
			// The display name is cleared first, so a ref that is no longer grouped does not keep
			// a friendly name from an earlier build.
			refNode.setDisplayName(null);

			var ref = refNode.getRef();
			if (!ref.isTag())
			{
				continue;
			}

			var referenceGroup = comparator2.getGroup(ref);
			if (referenceGroup == null)
			{
				continue;
			}

			var group = Check.notNull((TagGroup)referenceGroup.first);
			var groupName = group.getName();
			if (groupName == null)
			{
				continue;
			}

			var groupList = (List)nodesById.computeIfAbsent("group '" + groupName + "'", search -> new ArrayList());

			groupList.add(entry);
			// Removing through the iterator keeps the loop valid and takes the tag out of path
			// sectioning.
			it.remove();

			var friendlyName = group.getDisplayName(ref);
			if (friendlyName == null)
			{
				continue;
			}

			refNode.setDisplayName(friendlyName);
		}
	}

	/**
	 * Adds the remaining children to nodesById by path key. While sectionize is off, and for any
	 * category other than local branches, subtrees, tags, remotes and flow groups, every child
	 * goes under the empty key. That empty-key bucket is the children list itself, not a copy.
	 */
	private void groupByPath(CategoryNode parent, @NotNull List children, @NotNull Map nodesById)
	{
		var isCategory = parent == this.localBranchesNode
			|| parent == this.subtreesNode
			|| parent == this.tagsNode
			|| parent instanceof RemoteNode
			|| parent instanceof FlowCategoryNode;
		var sectionizeCategory = sectionize
			&& isCategory;

		if (!sectionizeCategory)
		{
			nodesById.put("", children);
			return;
		}

		Map nodesToComputePath = nodesById;
		// Any keys already present come from groupByTags; the rename below applies only when there
		// were none.
		var old = new HashSet(nodesById.keySet());

		// Compact mode moves a path key seen only once to the empty key, so a section needs two or
		// more entries. Trace with keys a, b, a: a and b enter uniquePrefixes, and the second a
		// fails add and moves to duplicatePrefixes. A third a would be skipped by the contains
		// check. Only b is flattened.
		if (sectionizeCompact)
		{
			Set uniquePrefixes = new HashSet();
			Set duplicatePrefixes = new HashSet();

			//noinspection unchecked
			for (var child : (List<EntryNode>)children)
			{
				var pathKey = pathKey(child, parent);

				if (duplicatePrefixes.contains(pathKey)
					|| uniquePrefixes.add(pathKey))
				{
					continue;
				}

				uniquePrefixes.remove(pathKey);
				duplicatePrefixes.add(pathKey);
			}

			//noinspection unchecked
			for (var child : (List<EntryNode>)children)
			{
				var key = pathKey(child, parent);
				if (uniquePrefixes.contains(key))
				{
					key = "";
				}
				addToPathGroup(child, key, nodesToComputePath);
			}
		}
		else
		{
			//noinspection unchecked
			for (var child : (List<EntryNode>)children)
			{
				addToPathGroup(child, pathKey(child, parent), nodesToComputePath);
			}
		}

		// Do we need to rename a group?
		if (nodesById.size() == 1 && old.isEmpty())
		{
			// With one bucket and no tag groups, a section would hold every entry, so its entries
			// move to the empty key; for example, if all refs map to release/ they are shown flat.
			var path = (String)nodesById.keySet().iterator().next();
			if (path.length() > 0)
			{
				var group = (List)nodesById.get(path);
				nodesById.remove(path);
				nodesById.put("", group);
			}
		}
	}

	/**
	 * Non-ref entries get the empty key. For a ref, the remote name and one separator character
	 * are cut from the short name, then a flow group's prefix. The text before the first slash, or
	 * the last one with sectionizeLastSlash, is the key. Example: origin/team/x/y under a remote
	 * becomes team/x/y, giving team, or team/x with last-slash.
	 */
	private String pathKey(EntryNode source, CategoryNode parent)
	{
		var pathKey = "";
		if (source instanceof RefNode)
		{
			var ref = ((RefNode)source).getRef();
			var prefix = ref.getRemote();

			var suffix = ref.getShortName();
			if (prefix != null)
			{
				var pathKeyOffset = prefix.getName();
				Check.isTrue(suffix.startsWith(pathKeyOffset));
				suffix = suffix.substring(pathKeyOffset.length() + 1);
			}

			// strip feature|hotfix|... name component
			if (parent == featuresGroup || parent == hotfixesGroup || parent == releasesGroup || parent == supportsGroup)
			{
				var offset = ((FlowCategoryNode)parent).getPrefix();
				if (suffix.startsWith(offset))
				{
					suffix = suffix.substring(offset.length());
				}
			}

			var slash = sectionizeLastSlash ? suffix.lastIndexOf('/') : suffix.indexOf('/');
			// slash > 0 also rejects a leading slash, so a name like /x stays unsectioned.
			if (slash > 0)
			{
				pathKey = suffix.substring(0, slash);
			}
		}
		return pathKey;
	}

	/**
	 * A non-empty key gets a trailing slash, so team becomes bucket team/; the empty key stays
	 * empty and means no section.
	 */
	private void addToPathGroup(@NotNull EntryNode source, @NotNull String pathKey, @NotNull Map nodesById)
	{
		var pathName = pathKey;
		if (pathName.length() > 0)
		{
			pathName += '/';
		}

		var group = (List)nodesById.computeIfAbsent(pathName, dummy -> new ArrayList());

		group.add(source);
	}

	/**
	 * A listed key ranks by its token position. A missing key ranks 100 plus its character offset
	 * in CUSTOM_ORDER, which puts it after listed keys when fewer than 100 are listed, in default
	 * order. Example: commits at offset 0 gives 100 and plugins at offset 9 gives 109.
	 */
	private static int indexOfCategory(List keys, String category)
	{
		var i = keys.indexOf(category);
		if (i >= 0)
		{
			return i;
		}
		return 100+BranchTreeBuilder.CUSTOM_ORDER.indexOf(category);
	}
}
