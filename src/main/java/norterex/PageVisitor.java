package norterex;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.json.simple.JSONObject;

/**
 * Takes the items of a paged Azure DevOps listing, page by page.
 */
public interface PageVisitor {
	/**
	 * The index of the last page that may be requested.
	 */
	int getMaxPages();

	void visit(@NotNull JSONObject item) throws IOException;

	void endPage();
}
