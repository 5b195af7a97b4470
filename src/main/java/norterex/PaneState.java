package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The state of a pane: the composite it is shown in and its texts, of which the one last focused
 * is the one the user copies from.
 */
public class PaneState {
	@Nullable
	private Composite parent;
	private final List<StyledText> texts = new ArrayList<>();
	@Nullable
	private StyledText focusedText;

	public void attach(@NotNull Composite parent) {
		this.parent = parent;
	}

	@Nullable
	public Composite getParent() {
		return parent;
	}

	void addText(@NotNull StyledText text) {
		texts.add(text);
		text.addListener(org.eclipse.swt.SWT.FocusIn, e -> focusedText = text);
		text.addListener(org.eclipse.swt.SWT.Dispose, e -> {
			texts.remove(text);
			if (focusedText == text) {
				focusedText = null;
			}
		});
	}
}
