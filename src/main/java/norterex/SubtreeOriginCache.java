/*
 * Keeps subtree origins, keyed by merge commit, and the set of commit ids already scanned, and
 * stores both in a format-version-1 file through `VersionedFileCache`. The file holds an origin
 * count, then for each origin its merge, mainline and subtree ids plus a length-prefixed UTF-8
 * prefix, then a processed-id count and the processed ids. Changes call `markDirty`. When the
 * subtrees property is off, additions are ignored.
 */
package norterex;

import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

class SubtreeOriginCache extends VersionedFileCache
{
	private static final Logger LOG = LoggerFactory.getLogger("git.nodecache");

	private static final boolean ENABLED;

	static
	{
		// The property is read once, when the class is initialized, so changing it later has no
		// effect until reload of the class.
		ENABLED = new SubtreesEnabledProp().getValue();
	}

	private Map origins = new HashMap();
	private Set processedIds = new HashSet();

	public SubtreeOriginCache(Path cacheDir)
	{
		super(cacheDir, "norterex-subtree-origin-cache", 1, "subtrees");
	}

	@Override
	protected LoadResult readContent(int version, CacheReader reader, Path file)
		throws IOException
	{
		if (version != 1)
		{
			// Any other version yields a load result whose message reports a reset and leaves the
			// current contents untouched.
			return new LoadResult("Unsupported format '" + version + "', resetting.", true, null);
		}
		int count = reader.readInt();
		Map origins = new HashMap();
		for (int i = 0; i < count; i++)
		{
			CacheObjectId commitId = CacheIO.readId(reader);
			SubtreeOrigin origin = SubtreeOrigin.create(commitId, CacheIO.readId(reader), CacheIO.readId(reader), readPrefix(reader));
			origins.put(commitId, origin);
		}
		Set processedIds = new HashSet();
		count = reader.readInt();
		for (int i = 0; i < count; i++)
		{
			processedIds.add(CacheIO.readObjectId(reader));
		}

		// Fields are replaced only after both sections are fully read, so a read failure midway
		// leaves the previous contents in place.
		this.origins = origins;
		this.processedIds = processedIds;

		return new LoadResult(this.origins.size() + " subtree origins", false, null);
	}

	@Override
	protected String writeContent(DataOutputStream out, Path file)
		throws IOException
	{
		try
		{
			CacheWriter writer = new CacheWriter();
			// Origins are written sorted by hash and processed ids by `ObjectIdOrder.ORDER`, so
			// identical contents always produce the same file bytes.
			List ec = Sorting.sorted(origins.keySet(), Comparator.comparing(CommitId::getHash));
			out.writeInt(ec.size());
			for (Iterator i = ec.iterator(); i.hasNext();)
			{
				CommitId commitId = (CommitId)i.next();
				SubtreeOrigin origin = (SubtreeOrigin)origins.get(commitId);
				writer.writeId(CacheIds.toCacheId(origin.getMerge()), out);
				writer.writeId(CacheIds.toCacheId(origin.getMainline()), out);
				writer.writeId(CacheIds.toCacheId(origin.getSubtree()), out);
				writePrefix(origin.getPrefix(), out);
			}
			out.writeInt(processedIds.size());
			List pc = Sorting.sorted(processedIds, ObjectIdOrder.ORDER);
			for (Iterator i = pc.iterator(); i.hasNext();)
			{
				CacheObjectId id = (CacheObjectId)i.next();
				writer.writeId(id, out);
			}
			return ec.size() + " subtree origins";
		}
		catch (GitException e)
		{
			// A `GitException` from writing is rethrown as an `IOException` to match the method's
			// contract.
			throw new IOException(e);
		}
	}

	@Override
	protected void clearContent()
	{
	}

	@NotNull
	public Collection getOrigins()
	{
		return Collections.unmodifiableCollection(origins.values());
	}

	public boolean hasOrigin(@NotNull SubtreeOrigin origin)
	{
		CommitId mainlineId = origin.getMerge();
		// The lookup is by the merge commit, so any origin for the same merge counts as present
		// regardless of its other fields.
		Object hash = origins.get(mainlineId);
		return hash != null;
	}

	public void addOrigin(@NotNull SubtreeOrigin origin)
	{
		if (!ENABLED)
		{
			return;
		}

		CommitId mainlineId = origin.getMerge();
		if (origins.containsKey(mainlineId))
		{
			LOG.debug("Mainline " + mainlineId + " was already reported.");
		}

		// An existing entry for the same merge is replaced after a debug message.
		origins.put(mainlineId, origin);
		markDirty();
	}

	public void addProcessed(@NotNull CacheObjectId commitId)
	{
		if (!ENABLED)
		{
			return;
		}

		// The cache is marked dirty only when the id was not already present.
		if (processedIds.add(commitId))
		{
			markDirty();
		}
	}

	public int getProcessedCount()
	{
		return processedIds.size();
	}

	public Set getProcessedIds()
	{
		return new HashSet(processedIds);
	}

	private static UrlFactory readPrefix(CacheReader input)
		throws IOException
	{
		// The prefix is stored as a four-byte length followed by that many UTF-8 bytes, matching
		// `writePrefix`.
		byte[] data = new byte[input.readInt()];
		input.readFully(data);
		return UrlFactory.of(new String(data, StandardCharsets.UTF_8));
	}

	private static void writePrefix(UrlFactory prefix, DataOutputStream output)
		throws IOException
	{
		byte[] data = prefix.getPath().getBytes(StandardCharsets.UTF_8);
		output.writeInt(data.length);
		output.write(data);
	}
}
