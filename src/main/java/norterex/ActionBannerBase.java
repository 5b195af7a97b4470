package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Layout;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A banner above a view: a line of text with buttons for actions, laid out from the right, shown only while
 * the subclass says it applies.
 */
abstract class ActionBannerBase {
	private static final int GAP = 5;

	private Composite composite;
	@NotNull
	private Rectangle room = new Rectangle(0, 0, 0, 0);

	protected abstract void buildControls(@NotNull Composite parent);

	protected abstract boolean isBannerEnabled(boolean baseEnabled);

	protected abstract Point computeSize();

	/**
	 * Places the buttons with {@link #hideButton} from the right, then the text with {@link #setTextVisible}.
	 */
	protected abstract void layoutButtons();

	@NotNull
	public Composite createControl(@NotNull Composite parent) {
		composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new Layout() {
			@Override
			protected Point computeSize(Composite banner, int wHint, int hHint, boolean flushCache) {
				return ActionBannerBase.this.computeSize();
			}

			@Override
			protected void layout(Composite banner, boolean flushCache) {
				room = banner.getClientArea();
				layoutButtons();
			}
		});
		buildControls(composite);
		refreshLayout();
		return composite;
	}

	@NotNull
	protected StyledText createBannerText() {
		final StyledText text = new StyledText(composite, SWT.READ_ONLY | SWT.WRAP);
		text.setEditable(false);
		text.setBackground(composite.getBackground());
		return text;
	}

	/**
	 * A button in the banner that performs the action and follows its enabled state; null without an action.
	 */
	@Nullable
	protected Button attachButton(@Nullable CheckableAction action) {
		if (action == null) {
			return null;
		}
		final Button button = ButtonFactory.createButton(action, composite);
		button.setImage(action.getImage());
		return button;
	}

	@NotNull
	protected Point measureText(@NotNull StyledText text, boolean changed) {
		return text.computeSize(SWT.DEFAULT, SWT.DEFAULT, changed);
	}

	@NotNull
	protected Point measureButton(@NotNull Button button) {
		return button.computeSize(SWT.DEFAULT, SWT.DEFAULT);
	}

	/**
	 * Places a shown button at the right end of the room the banner has left; a hidden one takes none.
	 */
	protected void hideButton(@Nullable Button button) {
		if (button == null || !button.getVisible()) {
			return;
		}
		final Point size = measureButton(button);
		button.setBounds(room.x + room.width - size.x, room.y + Math.max(0, (room.height - size.y) / 2), size.x, size.y);
		room = new Rectangle(room.x, room.y, Math.max(0, room.width - size.x - GAP), room.height);
	}

	/**
	 * Shows the text in the room the buttons have left, or hides it.
	 */
	protected void setTextVisible(@NotNull StyledText text, boolean visible) {
		text.setVisible(visible);
		if (visible) {
			final int height = Math.min(room.height, text.computeSize(room.width, SWT.DEFAULT).y);
			text.setBounds(room.x, room.y + (room.height - height) / 2, room.width, height);
		}
	}

	/**
	 * Shows or hides the banner as the subclass says and lays it out again.
	 */
	protected void refreshLayout() {
		if (composite == null || composite.isDisposed()) {
			return;
		}
		composite.setVisible(isBannerEnabled(composite.getEnabled()));
		composite.layout(true);
		composite.requestLayout();
	}
}
