/*
 * Checks the menu builders of the main and log windows against real SWT widgets, on a shell made
 * for each test. It covers the main menu bar's titles and item paths, the debug menu a system
 * property switches on, popup toolbars and menus, toolbar visibility, and collecting actions from
 * a provider that lacks some. It also covers a command menu with a disabled command. Helpers read
 * back what the widgets show, sending SWT.Show first so that menus filled on showing have their
 * items.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Decorations;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolItem;
import org.jetbrains.annotations.NotNull;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class B01MenusTest {
	/**
	 * Gives an action for every id, named after the id, so every item and tool appears; this is
	 * why tool texts read like "reloadPreview".
	 */
	private static final ButtonProvider ALL = id -> new CheckableAction(id.toString());

	/**
	 * JUnit makes an instance per test method, so each test gets its own shell, which tearDown
	 * disposes.
	 */
	private final Shell shell = new Shell(Display.getDefault());

	@AfterEach
	void tearDown() {
		shell.dispose();
		// Clears the debug flag so that the Debug menu doesn't carry over into the other tests.
		System.clearProperty("norterex.debug");
	}

	@Test
	void mainMenuBarAndItsItemNames() {
		ActionContext context = new ActionContext();
		context.addAction(Actions.PULL, new CheckableAction("Pull..."));
		MainMenuBuilder builder = new MainMenuBuilder(LicenseInfo.UNLICENSED, context);

		assertEquals(List.of("File", "Edit", "View", "Remote", "Repository", "Branch", "Open", "Tools", "Window", "Help"), titles(builder.getMenuBar().getMenus()));
		LabelProvider names = builder.getLabelProvider();
		// Item names join the menu titles on the item's path with " > "; the item's own text comes
		// from the action put into the context ("Pull...").
		assertEquals("Remote > Pull...", names.getMenuItemName(Actions.PULL));
		assertEquals("Repository > Undo Last Commit", names.getMenuItemName(Actions.UNDO_LAST_COMMIT));
		assertEquals("Branch > Rebase > Continue Rebase", names.getMenuItemName(Actions.CONTINUE_REBASE));
		// "Repositories" is not among the bar's titles, so names also cover items outside the bar,
		// and SET_REMOTE_URL gets a bare name with no path.
		assertEquals("Repositories > Toggle Favorite", names.getMenuItemName(Actions.TOGGLE_FAVORITE));
		assertEquals("Set Remote URL...", names.getMenuItemName(Actions.SET_REMOTE_URL));
	}

	@Test
	void debugMenuOnlyWithDebugFlag() {
		System.setProperty("norterex.debug", "true");
		List<MenuModel> menus = new MainMenuBuilder(LicenseInfo.UNLICENSED, new ActionContext()).getMenuBar().getMenus();

		// With the flag set, Debug is the last of the menus.
		assertEquals("Debug", menus.get(menus.size() - 1).getTitle());
	}

	@Test
	void popupShowsPreviewToolbarAndChangesMenu() {
		MainMenuBuilder builder = new MainMenuBuilder(LicenseInfo.UNLICENSED, new ActionContext());
		Popup popup = new Popup(shell);
		builder.createPopupHandler(ALL).install(popup);

		// null stands for a tool separator, which is why Arrays.asList is used here: List.of
		// rejects null elements.
		assertEquals(Arrays.asList("reloadPreview", null, "showIndexChanges", "showWorkingTreeChanges", null, "ignoreWhitespace"), toolTexts(popup));
		List<String> items = menuTexts(showMenu(popup.getMenu()));
		// Only the first six of the sixteen menu items are checked by text.
		assertEquals(List.of("Reload", "-", "Show Index Changes", "Show Working Tree Changes", "Automatic", "-"), items.subList(0, 6));
		assertEquals(16, items.size());
	}

	@Test
	void toolbarFollowsLogAndRepositoryState() {
		ToolbarModel toolbar = new ToolbarModel();
		Popup popup = new Popup(shell);
		// The toolbar is installed again after each visibility change. The first flags leave out
		// log and discard; the swapped flags add those two and one more tool, with pull first.
		MainMenuBuilder.configureMenuVisibility(true, false, toolbar);
		toolbar.install(popup, ALL);
		List<String> hidden = toolTexts(popup);

		MainMenuBuilder.configureMenuVisibility(false, true, toolbar);
		toolbar.install(popup, ALL);
		List<String> shown = toolTexts(popup);

		assertTrue(!hidden.contains("log") && !hidden.contains("discard"));
		assertTrue(shown.contains("log") && shown.contains("discard"));
		assertEquals("pull", shown.get(0));
		assertEquals(hidden.size() + 3, shown.size());
	}

	@Test
	void collectedActionsSkipMissingOnes() {
		MainMenuBuilder builder = new MainMenuBuilder(LicenseInfo.UNLICENSED, new ActionContext());
		// Only PUSH and MERGE get an action and every other id gets null, which the collectors
		// skip, leaving two tracked actions and one default action.
		ButtonProvider some = id -> id.equals(Actions.PUSH) || id.equals(Actions.MERGE) ? new CheckableAction(id.toString()) : null;

		assertEquals(2, builder.collectTrackedActions(some).size());
		assertEquals(1, builder.collectDefaultActions(some).size());
	}

	@Test
	void listenerShowsMainMenusAsCascades() {
		MainMenuBuilder builder = new MainMenuBuilder(LicenseInfo.UNLICENSED, new ActionContext());
		Menu menu = new Menu(shell);
		// The listener fills a plain menu with one cascade item per main menu, in the bar's order;
		// the first cascade's first item is then checked.
		builder.createListener(ALL).fill(new PopupTarget(menu));

		assertEquals(titles(builder.getMenuBar().getMenus()), menuTexts(menu));
		assertEquals("Add Or Create Repository", menu.getItem(0).getMenu().getItem(0).getText());
	}

	@Test
	void logWindowMenuBarGetsToolsAndSkipsMissingActions() {
		ActionContext context = new ActionContext();
		CheckableAction refresh = new CheckableAction("Refresh Log");
		context.addAction(GitActions.refresh, refresh);
		LogMenuBuilder builder = new LogMenuBuilder(context);
		ActionId toolId = new ActionId("runTool");
		builder.getActions().register(toolId, new CheckableAction("tool"));
		ToolsItems tools = new ToolsItems();
		tools.addLabeledAction(toolId, "Run Tool", builder.getActions());

		// The tools source puts an empty "windows" entry and names the shell as the window;
		// afterwards the shell's menu bar holds the View and Tools menus that are read below.
		builder.populateToolsMenu(builder.getActions(), tools, new ToolsMenuSource() {
			@Override
			public void collectTools(@NotNull MenuRegistry registry) {
				registry.put("windows", new ToolsItems());
			}

			@NotNull
			@Override
			public Decorations getWindow() {
				return shell;
			}
		});

		// The action added to the context reaches both the builder's cache and the View menu.
		assertSame(refresh, builder.getActions().getButton(GitActions.refresh));
		assertEquals("View > Refresh Log", builder.getStrings().getMenuItemName(GitActions.refresh));
		assertEquals(List.of("Refresh Log"), menuTexts(subMenu(shell.getMenuBar(), "View")));
		assertEquals(List.of("Run Tool"), menuTexts(subMenu(shell.getMenuBar(), "Tools")));
	}

	@Test
	void logPopupHasToolbarAndChangesItemsThatRunTheirActions() {
		LogMenuBuilder builder = new LogMenuBuilder(new ActionContext());
		AppCache actions = builder.getActions();
		List<String> ran = new ArrayList<>();
		actions.register(GitActions.refresh, new CheckableAction("refresh"));
		actions.register(GitActions.sync, new CheckableAction("sync"));
		actions.register(GitActions.discardChanges, new CheckableAction("discard") {
			@Override
			protected void onToggle() {
				ran.add("discard");
			}
		});
		actions.register(GitActions.stageChanges, new CheckableAction("stage"));
		Popup popup = new Popup(shell);
		builder.createLogHandler(actions).install(popup);

		// refresh and sync go to the toolbar, while discard and stage go to the menu.
		assertEquals(Arrays.asList("refresh", null, "sync"), toolTexts(popup));
		Menu menu = showMenu(popup.getMenu());
		assertEquals(List.of("discard", "-", "stage"), menuTexts(menu));
		// A Selection event on the first item must reach the discard action's onToggle override,
		// which records itself in ran.
		menu.getItem(0).notifyListeners(SWT.Selection, new Event());
		assertEquals(List.of("discard"), ran);
	}

	@Test
	void commandMenuDisablesTheItemOfADisabledCommand() {
		Menu[] shown = new Menu[1];
		// The display filter records each Menu that is shown, so the menu that run() opens can be
		// found without a reference to it.
		Listener filter = event -> shown[0] = event.widget instanceof Menu menu ? menu : shown[0];
		shell.getDisplay().addFilter(SWT.Show, filter);
		shell.open();
		SwtTestSupport.pumpUntil(() -> shell.getDisplay().getActiveShell() == shell);
		new CommandMenu() {
			@Override
			protected Map<String, Command> getCommands() {
				return Map.of("Off", new Command() {
					@Override
					protected void execute() {
					}

					@Override
					public boolean isEnabled() {
						return false;
					}
				});
			}
		}.run();
		// The Show event arrives through the event loop, so the test pumps it until the filter has
		// caught a menu; the filter is removed before the assertion.
		SwtTestSupport.pumpUntil(() -> shown[0] != null);
		shell.getDisplay().removeFilter(SWT.Show, filter);
		// The single command "Off" gives the menu's only item, which is disabled because its
		// isEnabled returns false.
		assertFalse(shown[0].getItem(0).getEnabled());
	}

	private static List<String> titles(List<MenuModel> menus) {
		List<String> titles = new ArrayList<>();
		menus.forEach(menu -> titles.add(menu.getTitle()));
		return titles;
	}

	/**
	 * Menus filled on showing get their items only from a Show event; sending one here fills them
	 * without opening the menu.
	 */
	private static Menu showMenu(Menu menu) {
		menu.notifyListeners(SWT.Show, new Event());
		return menu;
	}

	private static Menu subMenu(Menu bar, String title) {
		for (MenuItem item : bar.getItems()) {
			if (item.getText().equals(title)) {
				return item.getMenu();
			}
		}
		// The error names the missing title.
		throw new AssertionError(title);
	}

	private static List<String> menuTexts(Menu menu) {
		List<String> texts = new ArrayList<>();
		for (MenuItem item : menu.getItems()) {
			// Separators read as "-", so the expected lists spell them that way.
			texts.add((item.getStyle() & SWT.SEPARATOR) != 0 ? "-" : item.getText());
		}
		return texts;
	}

	private static List<String> toolTexts(Popup popup) {
		List<String> texts = new ArrayList<>();
		for (ToolItem item : popup.getToolBar().getItems()) {
			texts.add((item.getStyle() & SWT.SEPARATOR) != 0 ? null : item.getText());
		}
		return texts;
	}
}
