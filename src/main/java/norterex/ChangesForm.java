/*
 * Abstract side-by-side diff form for a selected file's changes. Subclasses map a selection to its
 * file system, changes source and markers. showChanges and refreshFile enqueue tasks on a shared
 * queue that later call back into the form. triggerSave hands a SaveTask to the dispatcher. The
 * lock guards currentIndexState, which save tasks read and update off the UI thread. Revert
 * requests go through a confirmation dialog until the user confirms once; confirmRevert then stays
 * false until resetRevertConfirm sets it again.
 */
package norterex;

import com.miratra.q.core.prop.BooleanProperty;
import com.miratra.q.core.prop.QPropDescB;

import java.io.IOException;
import java.util.Objects;
import java.util.Set;
import java.util.function.Consumer;

import org.eclipse.swt.SWTException;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ChangesForm extends DiffForm implements SettingsListener {
	static final Logger LOG = LoggerFactory.getLogger("norterex.changes");
	/**
	 * Global setting consulted by computeScrollTarget only when index visibility differs between
	 * the previous and current load.
	 */
	private static final BooleanProperty preservePositionProperty = new @QPropDescB(key = "changesView.preservePositionWhenSwitchingBetweenWtIndexHead", def = true, needsRestart = false, desc = "By default, when switching between WT-Index and Index-HEAD comparison for the same file, NorteRex will preserve the view. Set to `false` to reset to the first change in this case.") PreservePositionProperty();

	private final ViewServices settings;

	/**
	 * Chooses where to scroll after a load. An explicit first-change request wins unless
	 * preservePosition is set. A repeat load with the same index visibility keeps the view, and a
	 * visibility switch maps the position across sides if the property allows. Example:
	 * previousFileSet true, previousIndexVis false, currentIndexVis true, firstChangeOnly false
	 * gives PRESERVE_RIGHT_FROM_LEFT with the property true, else TO_FIRST_CHANGE.
	 */
	protected static ScrollMode computeScrollTarget(boolean previousFileSet, boolean previousIndexVis, boolean currentIndexVis, boolean firstChangeOnly, boolean preservePosition) {
		if (firstChangeOnly && !preservePosition) {
			return ScrollMode.TO_FIRST_CHANGE;
		} else if (previousFileSet && previousIndexVis == currentIndexVis) {
			return ScrollMode.PRESERVE;
		} else if (previousFileSet && preservePositionProperty.getValue()) {
			return currentIndexVis ? ScrollMode.PRESERVE_RIGHT_FROM_LEFT : ScrollMode.PRESERVE_LEFT_FROM_RIGHT;
		} else {
			return ScrollMode.TO_FIRST_CHANGE;
		}
	}

	final TaskDispatcher dispatcher;
	/**
	 * Guards currentIndexState, which SaveTask reads and writes from background jobs.
	 */
	final Object lock = new Object();
	private final ProgressMonitor dialogOwner;
	private final TaskQueue taskQueue;
	@NotNull
	private final UsageTracker syntaxHighlighter;
	final ClientFactory environmentFactory;
	final ChangesState changesState;
	private final ViewContext viewSettings;
	private final boolean preserveViewOnSwitch;

	ConflictBannerPanel saveHook;
	SideBySidePane contentView;
	private CheckableAction highlightFilter;

	/**
	 * Latest index state reported by a save; it is null until the first save and only replaced by
	 * a newer state.
	 */
	@Nullable
	IndexState currentIndexState;
	/**
	 * True until a revert dialog is confirmed through ConfirmedAction; resetRevertConfirm sets it
	 * back.
	 */
	boolean confirmRevert = true;
	private PathPrefix currentLocation;

	protected ChangesForm(final ViewHost dupeHook, final ChangesSettings settings, ClientFactory environmentFactory, BaseContext baseContext, ViewServices methodFactory, TaskDispatcher modal, ProgressMonitor dialogOwner, IconProvider icons, @NotNull UsageTracker syntaxHighlighter, LookupContext lookupContext, final ViewContext viewSettings, final boolean preserveViewOnSwitch) {
		super(methodFactory, icons, dupeHook, lookupContext);
		this.settings = methodFactory;
		this.dispatcher = modal;
		this.dialogOwner = dialogOwner;
		// Show and refresh tasks share this queue, which is backed by the dispatcher.
		this.taskQueue = new TaskQueue(modal, 5);
		this.syntaxHighlighter = syntaxHighlighter;
		this.environmentFactory = environmentFactory;
		this.viewSettings = viewSettings;
		this.preserveViewOnSwitch = preserveViewOnSwitch;
		// The state is built on the superclass's editor and selection models and registered with
		// it.
		this.changesState = new ChangesState(this.getEditorModel(), settings, baseContext, this.getSelectionModel(), DefaultDiffPolicy.DEFAULT);
		this.registerState(this.changesState);
	}

	@Override
	public void event(@NotNull Set changedKeys) {
		// Any settings change, whatever keys it names, triggers a full settings update.
		this.updateSettings();
	}

	@Override
	protected Control createContent(FormToolkit pathLookup, Composite parent) {
		super.createContent(pathLookup, parent);
		Composite result = this.getComposite();
		this.contentView = new SideBySidePane(this.viewSettings, pathLookup, result);
		this.setContentControl(this.contentView.getContainer());
		this.setContentControl(this.getLeftText().getParent());
		return result;
	}

	@Override
	protected void fillToolbar(ToolbarBuilder toolbarHook) {
		super.fillToolbar(toolbarHook);
		// The banner panel exists only with preserveViewOnSwitch; otherwise saveHook stays null,
		// which is why dispose, setTextFilter and applyBlock check it.
		if (this.preserveViewOnSwitch) {
			this.saveHook = (ConflictBannerPanel)toolbarHook.add(new ConflictBannerPanel());
		}

	}

	@Override
	protected final void triggerSave(final DiffSide side, final boolean keepFocus) {
		LOG.debug("Triggering save of " + side);
		// The pending save is prepared on the calling thread before submission, so the job saves
		// the state as it was at trigger time.
		final PendingSave entry = this.changesState.prepareSave(side, keepFocus);
		this.dispatcher.submit(new SaveTask(this, entry, keepFocus));
	}

	@Override
	public void dispose() {
		super.dispose();
		if (this.saveHook != null) {
			this.saveHook.setConflictedItem((ConflictedEntry)null);
		}

	}

	@Override
	protected void reloadChanges() {
		this.changesState.reset();
		this.refreshView();
	}

	@Override
	protected void applyScroll(ScrollMode target) {
		super.applyScroll(target);
		this.contentView.reset();
	}

	@Override
	protected void showChanges(@NotNull Object selection, @NotNull ScrollMode target, @NotNull DiffColors fileType, boolean keepUnsaved) {
		RepoFileSystem fileSystem = this.resolveFileSystem(selection);
		// The task's path is the file system root, and the selection, file type and scroll target
		// travel with it.
		this.taskQueue.enqueue(new ShowChangesTask(this, fileSystem.getRoot(), this.taskQueue, fileSystem, selection, fileType, keepUnsaved, target));
	}

	@Override
	protected void refreshFile(@NotNull DiffColors fileType) {
		ChangesEntry state = (ChangesEntry)this.changesState.getCurrent();
		// Nothing is refreshed when no entry is current.
		if (state != null) {
			RepoFileSystem repoFs = ((ChangesModel)state.getModel()).getInput().getFileSystem();
			this.taskQueue.enqueue(new FormRefreshTask(this, repoFs.getRoot(), this.taskQueue, fileType));
		}
	}

	@Override
	protected boolean usesSplitLayout() {
		return true;
	}

	@Override
	protected void decorateSelection(@NotNull DiffSide side, int button, @NotNull DiffLocation target, MenuBuilder menu) {
		super.decorateSelection(side, button, target, menu);
		if (this.highlightFilter != null) {
			menu.add(this.highlightFilter);
		}

	}

	@Nullable
	public Integer getScrollPosition(RepoRef repositoryFile) {
		// Returns null when the form is hidden or the repository has no pending changes; otherwise
		// it returns the view's top line.
		if (!this.getComposite().isVisible()) {
			return null;
		} else {
			return !this.hasPendingChanges(repositoryFile) ? null : this.getTopLine();
		}
	}

	protected abstract boolean hasPendingChanges(RepoRef repo);

	@NotNull
	protected abstract RepoFileSystem resolveFileSystem(@NotNull Object selection);

	@NotNull
	protected abstract ChangesSource resolveChanges(@NotNull Object selection);

	@NotNull
	protected abstract Markers resolveSelection(@NotNull Object selection);

	protected final void onSelectionChanged(@NotNull Markers selection) {
		boolean changeout = this.changesState.setSelection(selection);
		// The view refreshes only when setting the selection reports a change.
		if (changeout) {
			this.updateView(() -> {
				this.refreshView();
			}, (Boolean)null);
		}

	}

	protected final ChangesSource getChangesFor(@NotNull DiffSide side) {
		return this.changesState.getSource(side);
	}

	protected abstract void restoreState(@NotNull Object selection, @NotNull Object state);

	@Override
	public final void hideView() {
		super.hideView();
		this.changesState.reset();
	}

	@NotNull
	protected Consumer<Runnable> createRevertListener(final PathPrefix location) {
		Consumer<Runnable> listener = (action) -> {
			// With confirmation off the action runs at once. Otherwise it runs only after the
			// dialog is confirmed, which also turns confirmation off.
			if (!this.confirmRevert) {
				action.run();
			} else {
				ConfirmDialog dialog = new ConfirmDialog("sgLocalChangesFormTakeBlockListenerRevertWorkingTreeFile", "Revert Working Tree File", "Do you really want to revert changes in the working tree file?", "You are about to apply lines from the Index to the working tree file '" + PathFormat.toDisplayString(location) + "'. The modifications will be saved immediately.", "Revert", false, this.dialogOwner);
				dialog.show(new ConfirmedAction(this, action));
			}
		};
		return listener;
	}

	protected void resetRevertConfirm() {
		this.confirmRevert = true;
	}

	public void setTextFilter(ButtonProvider listener) {
		if (this.saveHook != null) {
			this.saveHook.initButtons(listener);
		}

	}

	public void setHighlightFilter(CheckableAction listener) {
		this.highlightFilter = listener;
	}

	@Nullable
	public ComparisonSides createSnapshot() {
		// Returns null without content. The left flag marks an ignored selection and the right
		// flag marks a non-editable form.
		if (!this.hasContent()) {
			return null;
		} else {
			Object selection = this.getSelection();
			boolean localIgnored = selection != null && this.isIgnoredFile(selection);
			return new ComparisonSides(this.getSideContent(true), this.getSideContent(false), localIgnored, !this.isEditable());
		}
	}

	protected abstract boolean isIgnoredFile(@NotNull Object selection);

	void applyBlock(@Nullable ConflictedEntry block) {
		if (this.saveHook != null) {
			// Only acts when a banner exists; the status is cleared before the new block is shown.
			this.clearStatus();
			this.saveHook.setConflictedItem(block);
		}

	}

	void updateSyntax(Object selection) {
		PathPrefix newLocation = this.getLocation(selection);
		// Usage is tracked only when the location changes, so reloading the same file counts once.
		// The key uses the lowercased file type name, or "<unknown>", giving e.g.
		// "changesview.syntax.<unknown>".
		if (!Objects.equals(newLocation, this.currentLocation)) {
			this.currentLocation = newLocation;
			DiffColors fileType = this.settings.getFileTypes().find(newLocation.getFileName());
			String label = fileType != null ? fileType.getName() : "<unknown>";
			this.syntaxHighlighter.track("changesview.syntax." + label.toLowerCase());
		}
	}

	void applyPair(ChangePair pair) {
		// State is reset before the pair is applied, then the container is shown and the view
		// refreshed.
		this.reloadChanges();
		this.contentView.applyModel(pair);
		this.setContentControl(this.contentView.getContainer());
		this.refreshView();
	}

	@Nullable
	static SideTexts loadTexts(@NotNull ChangesSource collection, @NotNull RepoContext env) throws IOException, ExecutionException {
		ChangeSnapshot snapshot = collection.getChangeSnapshot(env.getTreeLookup(2), true);
		// Returns null when the source gives no snapshot or neither side yields text; a single
		// missing side still produces SideTexts.
		if (snapshot == null) {
			return null;
		} else {
			SideText texty0 = loadSide(snapshot.left);
			SideText texty1 = loadSide(snapshot.right);
			return texty0 == null && texty1 == null ? null : new SideTexts(texty0, texty1);
		}
	}

	@Nullable
	private static SideText loadSide(@Nullable StreamHolder stream) throws ExecutionException {
		// A null stream gives null. Text is decoded with the default encoding, and an SWTException
		// while reading also gives null, so that side is treated as absent.
		return stream == null ? null : (SideText)stream.withInputStream((ThrowingStreamConsumer)(input) -> {
			try {
				return SideText.read(new TextReader(input, EncodingSettings.INSTANCE.getDefaultEncoding()));
			} catch (SWTException e) {
				return null;
			}
		});
	}
}
