/*
 * Offers file path completions for the word being typed in an input. getPrefixStart finds where
 * that word begins. getCompletions turns the prefix into FileCompletionItems taken from a
 * FileSource, caps the count with a configurable property, and preselects an exact match.
 */
package norterex;

import com.miratra.q.core.prop.QPropDescI;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FileCompletionProvider extends CompletionProvider
{
  /**
   * The default of 1000 comes from the annotation.
   */
  private static final com.miratra.q.core.prop.IntProperty maxEntriesProp = new @QPropDescI(key="commit.fileCompletion.maxEntries", def=1000, desc="In the Commit message input field you can trigger a file name completion using Ctrl+Space. This option limits the maximum number of displayed entries.") MaxEntriesProperty();

  private final FileSource files;

  public FileCompletionProvider(boolean allowRename, @NotNull Supplier files)
  {
    this(new SupplierFileSource(allowRename, files));
  }

  public FileCompletionProvider(@NotNull FileSource files)
  {
    this.files = files;
  }

  @Override
  @Nullable
  protected CompletionResult getCompletions(String path)
  {
    // A leading slash is dropped, so "/src" matches paths that start with "src".
    if (path.startsWith("/")) {
      path = path.substring(1);
    }
    String lowerCaseBase = path.toLowerCase();

    // Matching is a case-insensitive prefix test, so "SRC/m" matches "src/Main.java".
    Predicate<String> filter = node -> node.toLowerCase().startsWith(lowerCaseBase);

    Collection<String> suggestions = this.files.findPaths(filter);
    List items = new ArrayList(suggestions.size());
    FileCompletionItem selectedItem = null;
    int maxEntries = maxEntriesProp.getValue();
    for (String suggestion : suggestions) {
      FileCompletionItem item = new FileCompletionItem(this, suggestion);
      items.add(item);
      // Only the first suggestion that ShellSplitter.equalsPath judges equal to the typed path
      // becomes the selected item.
      if ((selectedItem == null) && (ShellSplitter.equalsPath(path, suggestion))) {
        selectedItem = item;
      }
      // The counter is decremented after each add, so a maximum of 1000 keeps exactly 1000 items,
      // and a maximum of 0 or less still keeps one.
      if (--maxEntries <= 0) {
        break;
      }
    }
    // Returns null rather than an empty result when nothing matches.
    return items.size() > 0 ? new CompletionResult(items, selectedItem) : null;
  }

  @Override
  protected int getPrefixStart(String content)
  {
    int start = content.length();
    // Walks back until it reaches a space, "(", "[" or newline. For example, "see (src/Ma" yields
    // 5, so the prefix is "src/Ma".
    while ((start > 0) && (" ([\n".indexOf(content.charAt(start - 1)) < 0))
    {
      start--;
    }
    return start;
  }
}
