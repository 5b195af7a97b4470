package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A menu: its title and entries (actions, separators, submenus and groups that are filled when
 * the menu is shown).
 */
public class MenuModel {
	private static final Object SEPARATOR = new Object();

	@NotNull
	private final String title;
	@Nullable
	private String id;
	private final List<Object> entries = new ArrayList<>();

	public MenuModel(@NotNull String title) {
		this.title = title;
	}

	@NotNull
	public String getTitle() {
		return title;
	}

	@Nullable
	public String getId() {
		return id;
	}

	public void setId(@Nullable String id) {
		this.id = id;
	}

	/**
	 * Adds the action with its label: the one registered for it, else the context's action's
	 * title, else one made from its id.
	 */
	@NotNull
	public MenuAction addAction(@NotNull ActionId id, @NotNull ActionContext actionContext, @NotNull MenuContext menuContext) {
		String label = menuContext.getLabel(id);
		if (label == null) {
			CheckableAction action = actionContext.getAction(id);
			label = action != null && action.getTitle() != null ? action.getTitle() : Labels.fromId(id);
		}
		return addLabeledAction(id, label, menuContext);
	}

	@NotNull
	public MenuAction addLabeledAction(@NotNull ActionId id, @NotNull String label, @NotNull MenuContext menuContext) {
		menuContext.registerLabel(id, label);
		MenuAction action = new MenuAction(id, label);
		entries.add(action);
		return action;
	}

	/**
	 * Adds the action under the label the menus already gave it, else the label of its id.
	 */
	@NotNull
	public MenuAction addKnownAction(@NotNull ActionId id, @NotNull MenuContext menuContext) {
		final String label = menuContext.getLabel(id);
		return addLabeledAction(id, label != null ? label : Labels.fromId(id), menuContext);
	}

	public void addSeparator() {
		entries.add(SEPARATOR);
	}

	public void addSubmenu(@NotNull MenuModel submenu) {
		entries.add(submenu);
	}

	public void addGroup(@NotNull String groupId) {
		entries.add(groupId);
	}

	/**
	 * Removes all entries.
	 */
	public void clear() {
		entries.clear();
	}

	public boolean isEmpty() {
		return entries.stream().allMatch(entry -> entry == SEPARATOR);
	}

	/**
	 * Walks the entries; a group, and a menu with an id, shows the entries registered for it.
	 */
	public void accept(@NotNull MenuVisitor visitor) {
		List<Object> all = new ArrayList<>(entries);
		if (id != null) {
			all.add(id);
		}
		for (Object entry : all) {
			if (entry == SEPARATOR) {
				visitor.visitSeparator();
			}
			else if (entry instanceof String) {
				MenuModel group = visitor.groups.get((String)entry);
				if (group != null) {
					group.accept(visitor);
				}
			}
			else if (entry instanceof MenuModel) {
				visitor.visitSubmenu((MenuModel)entry);
			}
			else {
				visitor.visitAction((MenuAction)entry);
			}
		}
	}
}
