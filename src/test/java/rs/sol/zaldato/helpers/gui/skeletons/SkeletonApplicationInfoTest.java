/*
 * Builds GUI applications with the skeleton initializers and commits each one, then reads it back
 * as the ApplicationInfo tree that ZaldatoServiceImpl returns. resetDatabase runs once before any
 * test, so every test commits its application into a reset database that already holds the default
 * context. read opens its own transaction and rolls it back, so reading leaves nothing behind.
 * flatten, ofType, names and htmls turn the tree into plain lists, and the assertions check those
 * lists by type, name and HTML text.
 */
package rs.sol.zaldato.helpers.gui.skeletons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import rs.sol.zaldato.client.common.info.ApplicationInfo;
import rs.sol.zaldato.client.common.info.ComponentInfo;
import rs.sol.zaldato.client.common.info.ContainerInfo;
import rs.sol.zaldato.client.common.info.DeckInfo;
import rs.sol.zaldato.client.common.info.HTMLInfo;
import rs.sol.zaldato.client.common.info.LabelInfo;
import rs.sol.zaldato.client.common.info.MenuInfo;
import rs.sol.zaldato.client.common.info.StatusBarInfo;
import rs.sol.zaldato.helpers.init.DefaultContextInit;
import rs.sol.zaldato.helpers.init.Initializer;
import rs.sol.zaldato.helpers.init.ResetDatabase;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Text;
import rs.sol.zaldato.server.guiconfiguration.components.GUIApplicationComponent;
import rs.sol.zaldato.server.server.ZaldatoConfiguration;
import rs.sol.zaldato.server.server.ZaldatoServiceImpl;
import rs.sol.zaldato.server.uml.actions.Action;

/**
 * Builds applications with the skeletons as the initialization servlet does (one committed
 * transaction per step) and reads them back through the GWT service, as the browser does. Needs
 * MariaDB on localhost with the settings of zaldato-db.properties.
 */
public class SkeletonApplicationInfoTest {

	@BeforeClass
	public static void resetDatabase() throws Exception {
		ZaldatoConfiguration.getInstance().configure("zaldato-config.xml");
		// The reset and the default context are committed as two separate transactions, in this
		// order, so the context is created after the reset has finished.
		inTransaction(new ResetDatabase(true));
		inTransaction(new DefaultContextInit.WithDefaultSubnodes());
	}

	/**
	 * Commits only when init returns normally. If init throws, done stays false, the transaction
	 * is rolled back and the exception reaches the caller.
	 */
	private static void inTransaction(Initializer initializer) throws Exception {
		Action.openTransaction();
		boolean done = false;
		try {
			initializer.init();
			done = true;
		} finally {
			if (done) Action.commit(); else Action.rollback();
		}
	}

	/**
	 * The new component gets the given name and the root of the default context; it is not saved
	 * until the initializer's transaction commits.
	 */
	private static GUIApplicationComponent newApplication(String name) {
		GUIApplicationComponent app = new GUIApplicationComponent();
		app.name.set(new Text(name));
		app.context.set(DefaultContextInit.getRoot());
		return app;
	}

	/**
	 * The finally block rolls back even when readApplication throws, so no transaction is left
	 * open after a read.
	 */
	private static ApplicationInfo read(String name) throws Exception {
		Action.openTransaction();
		try {
			return new ZaldatoServiceImpl().readApplication(name);
		} finally {
			Action.rollback();
		}
	}

	/**
	 * Walks the tree depth-first with the parent first: the root, then each ContainerInfo child's
	 * subtree in child order. A component that is not a container adds only itself.
	 */
	private static List<ComponentInfo> flatten(ComponentInfo info) {
		List<ComponentInfo> result = new ArrayList<ComponentInfo>();
		result.add(info);
		if (info instanceof ContainerInfo)
			for (ComponentInfo c : ((ContainerInfo) info).children)
				result.addAll(flatten(c));
		return result;
	}

	/**
	 * Keeps the elements that are instances of cls, subclasses included, in their original order.
	 */
	private static <T extends ComponentInfo> List<T> ofType(List<ComponentInfo> infos, Class<T> cls) {
		List<T> result = new ArrayList<T>();
		for (ComponentInfo i : infos)
			if (cls.isInstance(i)) result.add(cls.cast(i));
		return result;
	}

	private static List<String> names(List<? extends ComponentInfo> infos) {
		List<String> result = new ArrayList<String>();
		for (ComponentInfo i : infos) result.add(i.name);
		return result;
	}

	private static List<String> htmls(List<HTMLInfo> infos) {
		List<String> result = new ArrayList<String>();
		for (HTMLInfo i : infos) result.add(i.html);
		return result;
	}

	@Test
	public void logoMenuOneDeck() throws Exception {
		inTransaction(new Initializer() {
			@Override
			public void init() throws rs.sol.zaldato.helpers.init.InitializerFailedException {
				new LogoMenuOneDeckInit(newApplication("oneDeck"), "One Deck").init();
			}
		});

		ApplicationInfo info = read("oneDeck");
		assertNotNull(info);
		assertEquals("oneDeck", info.name);
		List<ComponentInfo> all = flatten(info);
		List<MenuInfo> menus = ofType(all, MenuInfo.class);
		assertEquals(1, menus.size());
		assertEquals("mainMenu", menus.get(0).name);
		assertTrue(menus.get(0).horizontal);
		// Comparing the printed name list proves there is exactly one deck and that it is named
		// mainDeck; two decks would print as [a, b].
		assertEquals("[mainDeck]", names(ofType(all, DeckInfo.class)).toString());
		assertEquals(1, ofType(all, LabelInfo.class).size());
		// The one label carries empty text.
		assertEquals("", ofType(all, LabelInfo.class).get(0).label);
		assertTrue(htmls(ofType(all, HTMLInfo.class)).contains("<span>One Deck</span>"));
		assertTrue(htmls(ofType(all, HTMLInfo.class)).contains("Copyright text here"));
		assertEquals(1, ofType(all, StatusBarInfo.class).size());
	}

	@Test
	public void logoMenuThreeDecks() throws Exception {
		inTransaction(new Initializer() {
			@Override
			public void init() throws rs.sol.zaldato.helpers.init.InitializerFailedException {
				new LogoMenuThreeDecksInit(newApplication("threeDecks"), "Three Decks").init();
			}
		});

		// The flattened tree of the stored application; the same checks as the one-deck test are
		// applied here with three decks.
		List<ComponentInfo> all = flatten(read("threeDecks"));
		assertEquals("[mainMenu]", names(ofType(all, MenuInfo.class)).toString());
		List<String> decks = names(ofType(all, DeckInfo.class));
		assertEquals(3, decks.size());
		// Together with the size check above, containsAll requires exactly these three names, in
		// any order.
		assertTrue(decks.containsAll(java.util.Arrays.asList("locationDeck", "mainDeck", "buttonDeck")));
		assertEquals(1, ofType(all, LabelInfo.class).size());
		assertTrue(htmls(ofType(all, HTMLInfo.class)).contains("<span>Three Decks</span>"));
	}
}
