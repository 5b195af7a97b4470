/*
 * Supplies the check list text for each JiraVersion, showing its label rather than its name. The
 * placeholder string goes to the superclass.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class VersionLabelProvider extends ListLabelProvider
{
  final ResolveIssueDialog owner;  VersionLabelProvider(ResolveIssueDialog owner, String placeholder) { super(placeholder);
    this.owner = owner;
  }

  @Nullable
  public String getVersionText(@NotNull JiraVersion version) {
    return version.getLabel();
  }

  @Override
  @Nullable
  public String getText(@NotNull Object object) {
    // Items must be JiraVersion objects; any other object causes a ClassCastException.
    return getVersionText((JiraVersion)object);
  }
}
