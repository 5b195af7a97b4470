/*
 * Reveals a file-system path by finding the repository root with that exact path among the
 * navigator's entries and selecting it through the bookmark sink.
 */
package norterex;

import java.nio.file.Path;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class PathRevealer implements PathHandler {

    private final BookmarkSink bookmarkSink;

    private final Navigator navigator;

    public PathRevealer(@NotNull BookmarkSink bookmarks, @NotNull Navigator navigationState) {
        this.bookmarkSink = bookmarks;
        this.navigator = navigationState;
    }

    @Override
    public void reveal(Path path) {
        for (RepositoryEntry model : (List<RepositoryEntry>) this.navigator.getEntries()) {
            for (RepositoryRoot moveModel : (Collection<RepositoryRoot>) model.getRoots()) {
                // Path.equals compares paths as given, without touching the file system. The first
                // match is selected and the search stops; with no match, nothing happens.
                if (moveModel.getPath().equals(path)) {
                    this.bookmarkSink.select(model, Collections.singleton(new RootSelection(moveModel.getId(), SelectionKind.REVEAL)));
                    return;
                }
            }
        }
    }
}
