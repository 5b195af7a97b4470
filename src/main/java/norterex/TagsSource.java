/*
 * A panel source titled "Tags" over the refs under refs/tags/.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class TagsSource extends PanelSource {
    public TagsSource(@NotNull RepositoryServices services) {
        super(services, "Tags", "refs/tags/");
    }
}
