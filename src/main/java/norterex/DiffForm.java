package norterex;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A view that shows the two sides of a file's diff next to each other: the left side read-only, the right one
 * editable, both scrolling together; saving writes the edited right side and stages the marked lines.
 */
public abstract class DiffForm implements EditorPane {
	private static final DiffColors PLAIN_TEXT = () -> "Plain Text";

	/**
	 * Runs a revert as soon as it is chosen.
	 */
	protected final Consumer<Runnable> defaultSelectionHandler = Runnable::run;
	@NotNull
	private final ViewServices services;
	private final List<Control> contentControls = new ArrayList<>();
	private Composite composite;
	private SashForm textPane;
	private StyledText leftText;
	private StyledText rightText;
	private Label statusLabel;
	private FormToolkit toolkit;
	private ChangesState state;
	@Nullable
	private Object selection;
	private boolean dirty;
	private boolean syncing;
	private Label titleLabel;
	private boolean titleVisible = true;
	@Nullable
	private StageActionLabels labels;
	@NotNull
	private Consumer<Runnable> selectionHandler = defaultSelectionHandler;
	@Nullable
	private Runnable followUp;
	private boolean followUpPending;
	private boolean refreshPending;
	private final Deque<TextEdit> undoEdits = new ArrayDeque<>();
	private final Deque<TextEdit> redoEdits = new ArrayDeque<>();
	private boolean replaying;
	@Nullable
	private Command traceAction;
	@Nullable
	private CommandRegistry refCommands;
	@Nullable
	private ButtonProvider actions;
	@Nullable
	private MenuModel changesMenu;

	protected DiffForm(@NotNull ViewServices services, IconProvider icons, ViewHost host, LookupContext lookupContext) {
		this.services = services;
	}

	/**
	 * The text of a side as it is edited in the view.
	 */
	@NotNull
	protected final Function<Boolean, String> getEditorModel() {
		return left -> (left ? leftText : rightText).getText();
	}

	/**
	 * The lines selected in the view, those of the left text as left marks, those of the right text as right marks.
	 */
	@NotNull
	protected final Supplier<Markers> getSelectionModel() {
		return () -> {
			final MarkersBuilder marks = new MarkersBuilder();
			markSelection(marks, leftText, true);
			markSelection(marks, rightText, false);
			return marks.build();
		};
	}

	private static void markSelection(@NotNull MarkersBuilder marks, @NotNull StyledText text, boolean left) {
		final Point range = text.getSelectionRange();
		if (range.y == 0) {
			return;
		}
		final int first = text.getLineAtOffset(range.x);
		final int last = text.getLineAtOffset(range.x + range.y - 1);
		for (int line = first; line <= last; line++) {
			marks.add(line, "selected", left);
		}
	}

	protected final void registerState(@NotNull ChangesState state) {
		this.state = state;
	}

	protected Control createContent(FormToolkit toolkit, Composite parent) {
		this.toolkit = toolkit;
		composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout());
		titleLabel = new Label(composite, SWT.NONE);
		final ToolbarBuilder toolbar = new ToolbarBuilder();
		fillToolbar(toolbar);
		toolbar.build(composite);
		for (Control control : composite.getChildren()) {
			control.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		}
		applyTitleVisible();
		statusLabel = new Label(composite, SWT.WRAP);
		textPane = new SashForm(composite, usesSplitLayout() ? SWT.HORIZONTAL : SWT.VERTICAL);
		leftText = createText(true);
		rightText = createText(false);
		setContentControl(textPane);
		return composite;
	}

	@NotNull
	private StyledText createText(boolean left) {
		final StyledText text = new StyledText(textPane, SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
		text.setEditable(false);
		text.getVerticalBar().addListener(SWT.Selection, e -> syncScroll(left));
		text.addListener(SWT.KeyUp, e -> syncScroll(left));
		text.addListener(SWT.MouseWheel, e -> syncScroll(left));
		text.addListener(SWT.MenuDetect, e -> showMenu(text, left));
		text.addListener(SWT.KeyDown, e -> {
			if (e.keyCode == SWT.F7) {
				showNextChange((e.stateMask & SWT.SHIFT) != 0 ? -1 : 1);
			}
		});
		if (!left) {
			text.addListener(SWT.Modify, e -> dirty = !syncing);
			text.addExtendedModifyListener(e -> {
				if (syncing) {
					undoEdits.clear();
					redoEdits.clear();
				}
				else if (!replaying) {
					undoEdits.push(new TextEdit(e.start, text.getTextRange(e.start, e.length), e.replacedText));
					redoEdits.clear();
				}
			});
			text.addListener(SWT.KeyDown, e -> {
				final ChangesEntry entry = state.getCurrent();
				if (entry != null && (e.stateMask & SWT.MOD1) != 0 && e.keyCode == 's') {
					triggerSave(entry.getSide(), true);
				}
			});
		}
		return text;
	}

	private void showMenu(@NotNull StyledText text, boolean left) {
		final ChangesEntry entry = state.getCurrent();
		if (entry == null) {
			return;
		}
		final int line = text.getLineAtOffset(text.getCaretOffset());
		final HunkMapping mapping = entry.getSide().getMapping();
		final MenuBuilder menu = new MenuBuilder();
		decorateSelection(entry.getSide(), 3, new DiffLocation(mapping.fromSide(left, line)), menu);
		if (traceAction != null) {
			menu.add(createAction(Labels.fromId(Commands.TRACE), traceAction::run));
		}
		if (refCommands != null) {
			for (ActionId key : refCommands.getOwnKeys()) {
				final Command command = Check.notNull(refCommands.getCommand(key));
				menu.add(createAction(Labels.fromId(key), command::run));
			}
		}
		final Menu popup = new Menu(text);
		menu.fill(popup);
		if (changesMenu != null && actions != null) {
			final PopupTarget target = new PopupTarget(popup);
			target.addSeparator();
			changesMenu.accept(new PopupMenuRequest(null, target, actions));
		}
		popup.addListener(SWT.Hide, e -> popup.getDisplay().asyncExec(() -> {
			if (!popup.isDisposed()) {
				popup.dispose();
			}
		}));
		popup.setVisible(true);
	}

	@NotNull
	protected final Composite getComposite() {
		return composite;
	}

	protected void fillToolbar(ToolbarBuilder toolbar) {
	}

	/**
	 * The title shown above the texts.
	 */
	@NotNull
	protected String getTitle() {
		return selection == null ? "" : getLocation(selection).asString();
	}

	/**
	 * The file delta files after the shown one that has changes to show; null where there is none. A form shows a
	 * single file, so it has none.
	 */
	@Nullable
	protected Object findNextChange(int delta) {
		return null;
	}

	void showNextChange(int delta) {
		final Object next = findNextChange(delta);
		if (next != null) {
			showChange(next, ScrollMode.TO_FIRST_CHANGE);
		}
	}

	/**
	 * The titles of the stage and revert actions the context menu offers.
	 */
	protected final void setLabels(@NotNull StageActionLabels labels) {
		this.labels = labels;
	}

	/**
	 * The handler a revert chosen in the context menu runs through, e.g. to confirm it first.
	 */
	protected final void setSelectionHandler(@NotNull Consumer<Runnable> selectionHandler) {
		this.selectionHandler = selectionHandler;
	}

	/**
	 * The step to run once a stage or revert leaves the shown file without changes.
	 */
	public void setFollowUp(@Nullable Runnable followUp) {
		this.followUp = followUp;
	}

	/**
	 * Saves the side: its edited text, and the lines marked for staging.
	 */
	protected abstract void triggerSave(@NotNull DiffSide side, boolean keepFocus);

	public void dispose() {
		composite.dispose();
	}

	protected abstract void reloadChanges();

	/**
	 * Shows the current entry's texts, the changed lines highlighted.
	 */
	protected void refreshView() {
		final ChangesEntry entry = state.getCurrent();
		if (entry == null) {
			return;
		}
		final ChangeItemSide side = entry.getSide();
		syncing = true;
		showSide(leftText, side, true);
		showSide(rightText, side, false);
		syncing = false;
		dirty = false;
		rightText.setEditable(side.isValid());
		updateTitle();
		setContentControl(textPane);
		if (followUpPending && side.getChanges(true).isEmpty() && side.getChanges(false).isEmpty() && followUp != null) {
			followUpPending = false;
			followUp.run();
		}
	}

	private void updateTitle() {
		titleLabel.setText(getTitle());
		composite.layout(true, true);
	}

	/**
	 * Shows or hides the line above the texts that names the shown file.
	 */
	protected final void setTitleVisible(boolean visible) {
		titleVisible = visible;
		if (titleLabel != null) {
			applyTitleVisible();
			composite.layout(true, true);
		}
	}

	private void applyTitleVisible() {
		((GridData) titleLabel.getLayoutData()).exclude = !titleVisible;
		titleLabel.setVisible(titleVisible);
	}

	private void showSide(@NotNull StyledText text, @NotNull ChangeItemSide side, boolean left) {
		final SideLines lines = side.getSide(left);
		text.setText(lines.getText());
		for (IntRange change : (List<IntRange>) side.getChanges(left)) {
			final int end = Math.min(change.getEnd(), text.getLineCount() - 1);
			if (change.getStart() <= end) {
				text.setLineBackground(change.getStart(), end - change.getStart() + 1, toolkit.getChangeColor(text));
			}
		}
	}

	protected void applyScroll(@NotNull ScrollMode target) {
		final ChangesEntry entry = state.getCurrent();
		if (entry == null) {
			return;
		}
		final HunkMapping mapping = entry.getSide().getMapping();
		switch (target) {
		case TO_FIRST_CHANGE:
			final List<IntRange> chunks = mapping.getChunks();
			final int line = chunks.isEmpty() ? 0 : chunks.get(0).getStart();
			leftText.setTopIndex(Math.max(0, nearest(mapping, line, true)));
			rightText.setTopIndex(Math.max(0, nearest(mapping, line, false)));
			break;
		case PRESERVE_RIGHT_FROM_LEFT:
			syncScroll(true);
			break;
		case PRESERVE_LEFT_FROM_RIGHT:
			syncScroll(false);
			break;
		case PRESERVE:
			break;
		}
	}

	/**
	 * The line of a side at or below the view line, or the last line of the side above it.
	 */
	private static int nearest(@NotNull HunkMapping mapping, int viewLine, boolean left) {
		for (int i = viewLine; i < mapping.size(); i++) {
			final int line = left ? mapping.toLeft(i) : mapping.toRight(i);
			if (line >= 0) {
				return line;
			}
		}
		for (int i = Math.min(viewLine, mapping.size() - 1); i >= 0; i--) {
			final int line = left ? mapping.toLeft(i) : mapping.toRight(i);
			if (line >= 0) {
				return line;
			}
		}
		return 0;
	}

	private void syncScroll(boolean fromLeft) {
		final ChangesEntry entry = state.getCurrent();
		if (entry == null || syncing) {
			return;
		}
		final HunkMapping mapping = entry.getSide().getMapping();
		final StyledText from = fromLeft ? leftText : rightText;
		final StyledText to = fromLeft ? rightText : leftText;
		final int viewLine = mapping.fromSide(fromLeft, from.getTopIndex());
		if (viewLine >= 0) {
			syncing = true;
			to.setTopIndex(nearest(mapping, viewLine, !fromLeft));
			syncing = false;
		}
	}

	protected abstract void showChanges(@NotNull Object selection, @NotNull ScrollMode target, @NotNull DiffColors fileType, boolean keepUnsaved);

	protected abstract void refreshFile(@NotNull DiffColors fileType);

	/**
	 * Shows the changes of the selected file.
	 */
	public void showChange(@NotNull Object selection, @NotNull ScrollMode target, @NotNull DiffColors fileType) {
		this.selection = selection;
		composite.setVisible(true);
		updateTitle();
		showChanges(selection, target, fileType, false);
	}

	/**
	 * Shows the changes of the selected file, colored as its file type.
	 */
	public void showChange(@NotNull Object selection, @NotNull ScrollMode target) {
		final DiffColors fileType = services.getFileTypes().find(getLocation(selection).getFileName());
		showChange(selection, target, fileType != null ? fileType : PLAIN_TEXT);
	}

	/**
	 * Shows no file.
	 */
	public void clear() {
		selection = null;
		state.reset();
		syncing = true;
		leftText.setText("");
		rightText.setText("");
		syncing = false;
		dirty = false;
		updateTitle();
	}

	/**
	 * Drops what was read of the shown file, so it is read anew.
	 */
	protected void reload() {
		refreshPending = false;
		reloadChanges();
	}

	/**
	 * Whether the view was hidden since it last read its file, so that the file is to be read anew.
	 */
	protected final boolean isRefreshPending() {
		return refreshPending;
	}

	protected boolean usesSplitLayout() {
		return false;
	}

	/**
	 * Offers to stage or revert the lines selected in the view and the clicked hunk, where the clicked line belongs to
	 * a change; reverts run through the selection handler.
	 */
	protected void decorateSelection(@NotNull DiffSide side, int button, @NotNull DiffLocation target, MenuBuilder menu) {
		final IntRange chunk = side.getMapping().chunkAt(target.line);
		if (chunk == null) {
			return;
		}
		final String stageTitle = labels == null ? "Stage Selected Lines" : labels.getStageSelectionLabel();
		if (!stageTitle.isEmpty()) {
			menu.add(createAction(stageTitle, () -> stageSelection(side)));
		}
		if (labels == null) {
			return;
		}
		menu.add(createAction(labels.getRevertSelectionLabel(), () -> selectionHandler.accept(() -> revertSelection(side))));
		final boolean deletion = isDeletion(side.getMapping(), chunk);
		if (!stageTitle.isEmpty()) {
			labels.setReversed(false);
			menu.add(createAction(deletion ? labels.getHunkDeletionLabel() : labels.getHunkLabel(), () -> applyHunk(side, target.line, false)));
		}
		labels.setReversed(true);
		menu.add(createAction(deletion ? labels.getHunkDeletionLabel() : labels.getHunkLabel(),
		                      () -> selectionHandler.accept(() -> applyHunk(side, target.line, true))));
	}

	/**
	 * Binds keys to staging and to discarding the selected lines of the shown file.
	 */
	@Override
	public void registerCommands(@NotNull CommandRegistry registry, @NotNull RepositoryRef repoRef, @NotNull ProgressMonitor monitor) {
		registry.register(Actions.STAGE, new PanelCommand(() -> {
			final ChangesEntry entry = state.getCurrent();
			if (entry != null) {
				stageSelection(entry.getSide());
			}
		}), repoRef);
		registry.register(Actions.DISCARD, new PanelCommand(() -> {
			final ChangesEntry entry = state.getCurrent();
			if (entry != null) {
				selectionHandler.accept(() -> revertSelection(entry.getSide()));
			}
		}), repoRef);
	}

	@Override
	@NotNull
	public Command getSaveAction() {
		return new PanelCommand(() -> {
			final ChangesEntry entry = state.getCurrent();
			if (entry != null && rightText.getEditable()) {
				triggerSave(entry.getSide(), true);
			}
		});
	}

	@Override
	@NotNull
	public Command getUndoAction() {
		return new PanelCommand(() -> replay(undoEdits, redoEdits));
	}

	@Override
	@NotNull
	public Command getRedoAction() {
		return new PanelCommand(() -> replay(redoEdits, undoEdits));
	}

	/**
	 * The view has no formatter: a hidden command, which menus leave out and which does not run.
	 */
	@Override
	@NotNull
	public Command getFormatAction() {
		final PanelCommand format = new PanelCommand(() -> {
		});
		format.hide();
		return format;
	}

	@Override
	public void setTraceAction(@NotNull Command traceAction) {
		this.traceAction = traceAction;
	}

	/**
	 * The window's actions, and the menu of them the view's context menu ends with.
	 */
	public void setActions(@NotNull ButtonProvider actions, @NotNull MenuModel changesMenu) {
		this.actions = actions;
		this.changesMenu = changesMenu;
	}

	@Override
	public void setRefCommands(@NotNull CommandRegistry refCommands) {
		this.refCommands = refCommands;
	}

	@Override
	@Nullable
	public String getShownPath() {
		return selection == null ? null : getLocation(selection).asString();
	}

	/**
	 * Takes back the latest edit of the right text taken from one history and keeps its reverse in the other.
	 */
	private void replay(@NotNull Deque<TextEdit> from, @NotNull Deque<TextEdit> to) {
		final TextEdit edit = from.poll();
		if (edit == null || !rightText.getEditable()) {
			return;
		}
		replaying = true;
		rightText.replaceTextRange(edit.start, edit.inserted.length(), edit.replaced);
		replaying = false;
		rightText.setCaretOffset(edit.start + edit.replaced.length());
		to.push(new TextEdit(edit.start, edit.replaced, edit.inserted));
	}

	@NotNull
	private static CheckableAction createAction(@NotNull String title, @NotNull Runnable action) {
		return new CheckableAction(title) {
			@Override
			protected void onToggle() {
				action.run();
			}
		};
	}

	private static boolean isDeletion(@NotNull LineMapping mapping, @NotNull IntRange chunk) {
		for (int line = chunk.getStart(); line <= chunk.getEnd(); line++) {
			if (mapping.toRight(line) >= 0) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Stages, or with revert takes the left side's lines of, the hunk at the view line.
	 */
	private void applyHunk(@NotNull DiffSide side, int viewLine, boolean revert) {
		final LineMapping mapping = side.getMapping();
		final MarkersBuilder marks = new MarkersBuilder();
		final int left = mapping.toLeft(viewLine);
		if (left >= 0) {
			marks.add(left, "selected", true);
		} else {
			marks.add(mapping.toRight(viewLine), "selected", false);
		}
		state.select(marks.build(), revert);
		followUpPending = true;
		triggerSave(side, false);
	}

	/**
	 * Stages the hunks holding a line selected in the view.
	 */
	void stageSelection(@NotNull DiffSide side) {
		state.selectFromView(false);
		followUpPending = true;
		triggerSave(side, false);
	}

	/**
	 * Takes the left side's lines of the hunks holding a line selected in the view into the right side.
	 */
	void revertSelection(@NotNull DiffSide side) {
		state.selectFromView(true);
		followUpPending = true;
		triggerSave(side, false);
	}

	@Nullable
	protected final Integer getTopLine() {
		return rightText.getTopIndex();
	}

	/**
	 * Runs the update; with resetScroll true scrolls to the first change, else keeps the lines shown at the top.
	 */
	protected final void updateView(@NotNull Runnable update, @Nullable Boolean resetScroll) {
		final int leftTop = leftText.getTopIndex();
		final int rightTop = rightText.getTopIndex();
		update.run();
		if (Boolean.TRUE.equals(resetScroll)) {
			applyScroll(ScrollMode.TO_FIRST_CHANGE);
		} else {
			leftText.setTopIndex(leftTop);
			rightText.setTopIndex(rightTop);
		}
	}

	protected final void updateSettings() {
		updateView(this::refreshView, null);
	}

	public void hideView() {
		refreshPending = true;
		selection = null;
		composite.setVisible(false);
	}

	protected final boolean hasContent() {
		return state.getCurrent() != null;
	}

	@Nullable
	protected final Object getSelection() {
		return selection;
	}

	@Nullable
	protected final SideContent getSideContent(boolean left) {
		final ChangesEntry entry = state.getCurrent();
		return entry == null ? null : entry.getSide().getSide(left);
	}

	protected final boolean isEditable() {
		return rightText.getEditable();
	}

	/**
	 * Whether the right text was edited since it was shown.
	 */
	final boolean isDirty() {
		return dirty;
	}

	protected final void clearStatus() {
		statusLabel.setText("");
		if (contentControls.contains(statusLabel)) {
			setContentControl(textPane);
		}
	}

	final void showError(@NotNull String message) {
		statusLabel.setText(message);
		setContentControl(statusLabel);
	}

	@NotNull
	protected abstract PathPrefix getLocation(@NotNull Object selection);

	/**
	 * Shows the control in the content area of the view in place of the one shown before.
	 */
	protected final void setContentControl(@NotNull Control control) {
		if (!contentControls.contains(control)) {
			contentControls.add(control);
		}
		for (Control content : contentControls) {
			final GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
			data.exclude = content != control;
			content.setLayoutData(data);
			content.setVisible(content == control);
		}
		composite.layout(true, true);
	}

	final void runInUi(@NotNull Runnable work) {
		SwtUtil.asyncExec(work, composite);
	}

	@NotNull
	final ViewServices getServices() {
		return services;
	}

	/**
	 * The right text as the user edits it.
	 */
	@NotNull
	final StyledText getRightText() {
		return rightText;
	}

	@NotNull
	final StyledText getLeftText() {
		return leftText;
	}

	/**
	 * An edit of the right text: at start, inserted took the place of replaced.
	 */
	private static final class TextEdit {
		final int start;
		@NotNull
		final String inserted;
		@NotNull
		final String replaced;

		TextEdit(int start, @NotNull String inserted, @NotNull String replaced) {
			this.start = start;
			this.inserted = inserted;
			this.replaced = replaced;
		}
	}
}
