/*
 * Gives images by name. Every named accessor, and also named and forName, goes through get, which
 * makes each image once and keeps it in a static map under the class lock. An image is made only
 * on a thread that has a current SWT display; other threads get null, and nothing is stored for
 * them. The map keeps every image once made; no method here removes or disposes one.
 */
package norterex;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The program's icons. The art is missing: each icon is a blank 16x16 placeholder image, made once
 * per name on the current display; without a display there is no image.
 */
public final class Icons {
	private static final int SIZE = 16;
	/**
	 * One Image per name is handed to every caller, so a caller must not dispose the image it
	 * receives.
	 */
	private static final Map<String, Image> images = new HashMap<>();

	private Icons() {
	}

	/**
	 * Each accessor passes its own name as the key. Two accessors share an image only when they
	 * pass the same key, as dialogIcon does through dialog.
	 */
	public static Image assumeUnchangedFiles() {
		return get("assumeUnchangedFiles");
	}

	public static Image dialog() {
		return get("dialog");
	}

	/**
	 * Returns the very same cached image as dialog.
	 */
	public static Image dialogIcon() {
		return dialog();
	}

	public static Image filesFromSubdirectories() {
		return get("filesFromSubdirectories");
	}

	public static Image ignoredFiles() {
		return get("ignoredFiles");
	}

	public static Image renameSourceFiles() {
		return get("renameSourceFiles");
	}

	public static Image skippedFiles() {
		return get("skippedFiles");
	}

	public static Image unchangedFiles() {
		return get("unchangedFiles");
	}

	public static Image unversionedFiles() {
		return get("unversionedFiles");
	}

	public static Image addBranch() {
		return get("addBranch");
	}

	public static Image addTag() {
		return get("addTag");
	}

	public static Image applyStash() {
		return get("applyStash");
	}

	public static Image back() {
		return get("back");
	}

	public static Image blame() {
		return get("blame");
	}

	public static Image checkout() {
		return get("checkout");
	}

	public static Image cherryPick() {
		return get("cherryPick");
	}

	public static Image commit() {
		return get("commit");
	}

	public static Image compare() {
		return get("compare");
	}

	public static Image conflictSolver() {
		return get("conflictSolver");
	}

	public static Image discard() {
		return get("discard");
	}

	public static Image dropStash() {
		return get("dropStash");
	}

	public static Image gitFlowFinish() {
		return get("gitFlowFinish");
	}

	public static Image gitFlowIntegrate() {
		return get("gitFlowIntegrate");
	}

	public static Image gitFlowStart() {
		return get("gitFlowStart");
	}

	public static Image hotfixFinish() {
		return get("hotfixFinish");
	}

	public static Image hotfixStart() {
		return get("hotfixStart");
	}

	public static Image ignore() {
		return get("ignore");
	}

	public static Image index() {
		return get("index");
	}

	public static Image indexEditor() {
		return get("indexEditor");
	}

	public static Image investigate() {
		return get("investigate");
	}

	public static Image lastCommit() {
		return get("lastCommit");
	}

	public static Image log() {
		return get("log");
	}

	public static Image mainPerspective() {
		return get("mainPerspective");
	}

	public static Image merge() {
		return get("merge");
	}

	public static Image pull() {
		return get("pull");
	}

	public static Image push() {
		return get("push");
	}

	public static Image rebase() {
		return get("rebase");
	}

	public static Image refresh() {
		return get("refresh");
	}

	public static Image reload() {
		return get("reload");
	}

	public static Image remove() {
		return get("remove");
	}

	/**
	 * Uses a key distinct from renameSourceFiles, so the two get separate images.
	 */
	public static Image renameSources() {
		return get("renameSources");
	}

	public static Image resolve() {
		return get("resolve");
	}

	public static Image revealHead() {
		return get("revealHead");
	}

	public static Image revert() {
		return get("revert");
	}

	public static Image reviewPerspective() {
		return get("reviewPerspective");
	}

	public static Image saveStash() {
		return get("saveStash");
	}

	public static Image separateStaged() {
		return get("separateStaged");
	}

	public static Image stage() {
		return get("stage");
	}

	public static Image subdirectoryFiles() {
		return get("subdirectoryFiles");
	}

	public static Image submoduleFiles() {
		return get("submoduleFiles");
	}

	public static Image sync() {
		return get("sync");
	}

	public static Image synchronize() {
		return get("synchronize");
	}

	public static Image unstage() {
		return get("unstage");
	}

	public static Image workingTree() {
		return get("workingTree");
	}

	/**
	 * The icon of that name.
	 */
	@Nullable
	public static Image named(@NotNull String name) {
		// Same lookup as forName; both defer to get and return null off the display thread.
		return get(name);
	}

	@Nullable
	/**
	 * The icon of that name, such as an action's.
	 */
	public static Image forName(@NotNull String name) {
		return get(name);
	}

	/**
	 * Synchronized, so two threads asking for one name at the same moment get a single shared
	 * image.
	 */
	private static synchronized Image get(@NotNull String name) {
		Display display = Display.getCurrent();
		if (display == null) {
			return null;
		}
		// The image belongs to the display of the first call for that name. A later call, even
		// from another display, gets that same cached image.
		return images.computeIfAbsent(name, key -> new Image(display, SIZE, SIZE));
	}
}
