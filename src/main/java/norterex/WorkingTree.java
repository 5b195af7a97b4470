package norterex;

import org.jetbrains.annotations.NotNull;
import org.tmatesoft.svn.core.SVNPropertyValue;

/**
 * A tree being built from an SVN revision: its entries are iterated with {@link #next()} or picked
 * by name with {@link #select(String)}, changed, and written with {@link #writeTree()}.
 */
public interface WorkingTree {
	void selectRoot();

	void flushEntry();

	void reset();

	void flushTree();

	void next();

	@NotNull
	WorkingTree createChild();

	void select(String path);

	String getSelectedName();

	void setEntry(TreeEntry entry);

	void delete();

	void setProperty(String property, SVNPropertyValue value);

	@NotNull
	TreeEntry getEntry();

	ObjectId2 writeTree();

	void addPlaceholder();

	@NotNull
	WorkingTree copy();

	ContentFilter getContentFilter();
}
