/*
 * Resizes the window's fonts. Each use builds one font from the shell's current font plus the
 * step, sets it on the shell and on every control below it, and stores it on the shell. The stored
 * font lets the next use dispose it, and lets a dispose listener free it when the window closes. A
 * step of zero sets no font, so the controls fall back to their default.
 */
package norterex;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Changes the font size of all controls of the window by steps of a point.
 */
class ZoomAction extends ContextAction {
	/**
	 * Shell data key for the font this action last set; null there means the default font is in
	 * use.
	 */
	private static final String zoomFontKey = "norterex.zoomFont";
	/**
	 * Lowest font height in points; zooming out stops here.
	 */
	private static final int minimumHeight = 6;

	private final ParentWindow host;
	private final int points;

	/**
	 * @param points how many points each use makes the font larger; 0 goes back to the default font
	 */
	protected ZoomAction(@NotNull ParentWindow host, @NotNull ServiceContext services, @NotNull String title, int points) {
		super(services);
		this.host = host;
		this.points = points;
		setTitle(title);
	}

	@Override
	protected boolean isApplicable(@NotNull ActionContext context) {
		final Shell shell = host.getShell();
		return shell != null && !shell.isDisposed();
	}

	@Override
	protected void perform(@NotNull ActionContext context) {
		final Shell shell = Check.notNull(host.getShell());
		final Font previous = (Font) shell.getData(zoomFontKey);
		Font font = null;
		if (points != 0) {
			// The shell's font is the one the last zoom set, so the steps add up: 10, then 11,
			// then 12 after two zoom-ins.
			final FontData data = shell.getFont().getFontData()[0];
			// Height 7 zoomed out once gives max(6, 6) = 6, and once more gives max(6, 5) = 6
			// again.
			font = new Font(shell.getDisplay(), data.getName(), Math.max(minimumHeight, data.getHeight() + points), data.getStyle());
		}
		setFont(shell, font);
		shell.setData(zoomFontKey, font);
		// The old font is disposed only after every control has the new one, because until setFont
		// ran the controls still drew with it.
		if (previous != null) {
			previous.dispose();
		} else if (font != null) {
			// With no earlier font stored, a listener frees whichever font is stored on the shell
			// when it is disposed.
			shell.addDisposeListener(e -> {
				final Font last = (Font) shell.getData(zoomFontKey);
				if (last != null) {
					last.dispose();
				}
			});
		}
		// Lays out every descendant again, because the new font sizes change the controls'
		// preferred sizes.
		shell.layout(true, true);
	}

	private static void setFont(@NotNull Control control, @Nullable Font font) {
		control.setFont(font);
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				setFont(child, font);
			}
		}
	}
}
