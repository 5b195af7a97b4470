package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Lays a window's content out in rows: the top rows, the center, the bottom rows, each in the order added.
 */
final class Layout {
	@NotNull
	private final Composite container;
	@NotNull
	private final GridLayout gridLayout = new GridLayout(1, false);
	private final Region top = new Region(0);
	private final Region center = new Region(1);
	private final Region bottom = new Region(2);

	private Layout(@NotNull Composite container) {
		this.container = container;
		container.setLayout(this.gridLayout);
	}

	@NotNull
	static Layout create(@NotNull Composite container) {
		return new Layout(container);
	}

	/**
	 * Lets the rows take the container's whole width and height, without margins or spacing.
	 */
	void fillParent() {
		this.gridLayout.marginWidth = 0;
		this.gridLayout.marginHeight = 0;
		this.gridLayout.verticalSpacing = 0;
	}

	@NotNull
	Region top() {
		return this.top;
	}

	@NotNull
	Region center() {
		return this.center;
	}

	@NotNull
	Region bottom() {
		return this.bottom;
	}

	/**
	 * Adds a row as wide as the container and as high as the control wants.
	 */
	void add(@NotNull Control control, @NotNull Region region, int indent) {
		this.add(control, region, indent, false, true, true, false);
	}

	void add(@NotNull Control control, @NotNull Region region, int indent,
	         boolean fixedWidth, boolean fixedHeight, boolean grabWidth, boolean grabHeight) {
		GridData data = new GridData(fixedWidth ? SWT.BEGINNING : SWT.FILL, fixedHeight ? SWT.CENTER : SWT.FILL, grabWidth, grabHeight);
		data.horizontalIndent = indent;
		control.setLayoutData(data);
		control.setData(Region.KEY, region);
		for (Control other : this.container.getChildren()) {
			if (other != control && other.getData(Region.KEY) instanceof Region
					&& ((Region) other.getData(Region.KEY)).order > region.order) {
				control.moveAbove(other);
				break;
			}
		}
		this.container.layout(true);
	}

	/**
	 * Where in the container a row goes.
	 */
	static final class Region {
		static final String KEY = "norterex.layout.region";

		private final int order;

		private Region(int order) {
			this.order = order;
		}
	}
}
