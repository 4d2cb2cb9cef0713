package rs.sol.zaldato.dbevolution.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

import org.junit.BeforeClass;
import org.junit.Test;

import rs.sol.zaldato.dbevolution.dbACreation.DBACreator;
import rs.sol.zaldato.dbevolution.ddlGeneration.DDLActionVisitor;
import rs.sol.zaldato.dbevolution.gui.AssocNewDelWindow;
import rs.sol.zaldato.dbevolution.gui.AttrExternWindow;
import rs.sol.zaldato.dbevolution.gui.AttrInterWindow;
import rs.sol.zaldato.dbevolution.gui.ClassNewDelWindow;
import rs.sol.zaldato.dbevolution.gui.GuiUtil;
import rs.sol.zaldato.dbevolution.gui.IBeginGui;
import rs.sol.zaldato.dbevolution.gui.MainWindow;
import rs.sol.zaldato.dbevolution.gui.MyJPanel;
import rs.sol.zaldato.dbevolution.transCreation.PackageTC;
import rs.sol.zaldato.dbevolution.transCreation.TransCreator;
import rs.sol.zaldato.dbevolution.util.ElementComparator;
import rs.sol.zaldato.server.config.Config;
import rs.sol.zaldato.server.javaimpl.db.interfaces.O2RMappingFactory;
import rs.sol.zaldato.server.javaimpl.db.model.Column;
import rs.sol.zaldato.server.javaimpl.db.model.Table;
import rs.sol.zaldato.server.uml.concepts.reflection.IAssociation;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;

/**
 * Runs the wizard's comparison without a display: MainProg reads the shipped configuration and
 * the framework model followed by old.xmi / new.xmi, TransCreator shows its cards (MyJPanels) to a
 * MainWindow that only collects them, the test presses their buttons as a user would, and
 * DBACreator and DDLActionVisitor write the script. The two models differ by a package (billing
 * is new), a class (Item is gone, Invoice is new), an attribute (Customer.email) and an
 * association (contains is gone, billedBy is new; places may now have no customer). The scripts
 * are run on MariaDB (the shipped zaldato-db.properties account, in a database of their own) over
 * the old model's schema.
 */
public class MainProgTest {

	/** The configuration the begin window names. */
	static String config = "zaldato-config.xml";

	/** The cards TransCreator hands to the main window, in order. */
	static final List<MyJPanel> cards = new ArrayList<MyJPanel>();

	/** A main window that only collects the cards; it is never constructed as a frame. */
	static class CardCollector extends MainWindow {
		CardCollector() {
			super(null);
		}

		@Override
		public void addPanel(MyJPanel p) {
			cards.add(p);
		}

		@Override
		public void dispose() {
		}
	}

	/** MainProg without its begin window; the test drives the stages its run() would start. */
	static class HeadlessMainProg extends MainProg {
		String script;
		/** Titles of the cards shown, in order. */
		List<String> titles = new ArrayList<String>();

		@Override
		public synchronized void run() {
		}

		@Override
		public void setScript(String text) {
			super.setScript(text);
			script = text;
		}
	}

	/** The begin window's answers: the two models and the shipped configuration. */
	static class Files implements IBeginGui {
		String oldModel, newModel;
		Exception error;

		Files(String oldModel, String newModel) throws Exception {
			this.oldModel = resource(oldModel);
			this.newModel = resource(newModel);
		}

		public String getOldModName() {
			return oldModel;
		}

		public String getNewModName() {
			return newModel;
		}

		public String getOutputFileName() {
			return null;
		}

		public void showError(Exception e) {
			error = e;
		}

		public void dispose() {
		}

		public void reset() {
		}

		public String getConfFName() {
			return config;
		}
	}

	@BeforeClass
	public static void headlessScreen() throws Exception {
		// GuiUtil.init measures the screen, which a headless run has not; its sizes are set here.
		setStatic(GuiUtil.class, "instance", new GuiUtil() {
			@Override
			public void init() {
			}
		});
		setStatic(GuiUtil.class, "screenWidthPx", 1280);
		setStatic(GuiUtil.class, "screenHeightPx", 1024);
		setStatic(GuiUtil.class, "LEN", 1280 / 12 - 25);
		setStatic(GuiUtil.class, "numPerPage", 17);
	}

	@Test
	public void scriptFollowsTheModelChanges() throws Exception {
		HeadlessMainProg mp = compare(" deleted");
		String script = mp.script;
		assertEquals(Arrays.asList("Modified classes, 1 of 1 pages", "New/deleted classes, 1 of 1 classes",
				"Modified associations, 1 of 1 pages", "New and deleted associations, 1 of 1 associations",
				"Attributes, 1 of 2 classes", "Attributes, 2 of 2 classes"), mp.titles);

		IClass invoice = mp.getNewRep().findClassByName("billing::Invoice");
		IClass customer = mp.getNewRep().findClassByName("shop::Customer");
		IClass item = mp.getOldRep().findClassByName("shop::Item");
		IAssociation billedBy = (IAssociation) mp.getNewRep().getModelElement("shop::billedBy");
		IAssociation contains = (IAssociation) mp.getOldRep().getModelElement("shop::contains");
		String day = "_" + mp.getTimeStamp();

		assertTrue(script, script.contains("CREATE TABLE `" + mp.getNewMapper().getClassTableName(invoice) + "`"));
		assertTrue(script, script.contains("CREATE TABLE `" + mp.getNewMapper().getAssocTable(billedBy).getName() + "`"));
		assertTrue(script, script.contains("ALTER TABLE   `" + mp.getNewMapper().getClassTableName(customer)
				+ "`\nADD `email` VARCHAR(256) ;"));
		String itemTable = mp.getOldMapper().getClassTableName(item);
		assertTrue(script, script.contains("ALTER TABLE   `" + itemTable + "`\nRENAME TO    `" + itemTable + day + "`;"));
		String containsTable = mp.getOldMapper().getAssocTable(contains).getName();
		assertTrue(script, script.contains("ALTER TABLE   `" + containsTable + "`\nRENAME TO    `" + containsTable + day + "`;"));
		// Only the changes are scripted: the kept classes get no tables of their own.
		assertEquals(script, 2, script.split("CREATE TABLE").length - 1);
		// Renames come before the new columns, and tables are created after both.
		assertTrue(script, script.indexOf("RENAME TO") < script.indexOf("ADD `email`"));
		assertTrue(script, script.indexOf("ADD `email`") < script.indexOf("CREATE TABLE"));
		assertMigratesOldSchema(mp);
	}

	@Test
	public void classRenamedIntoANewOneKeepsItsTableAndColumns() throws Exception {
		HeadlessMainProg mp = compare(" renamed into ");
		String script = mp.script;
		// Item and Invoice are now a pair of classes whose attributes are asked about too.
		assertEquals("Attributes, 3 of 3 classes", mp.titles.get(mp.titles.size() - 1));

		IClass invoice = mp.getNewRep().findClassByName("billing::Invoice");
		IClass item = mp.getOldRep().findClassByName("shop::Item");
		IProperty total = mp.getNewRep().findPropertyByName("billing::Invoice::total");
		String invoiceTable = mp.getNewMapper().getClassTableName(invoice);

		assertTrue(script, script.contains("ALTER TABLE   `" + mp.getOldMapper().getClassTableName(item)
				+ "`\nRENAME TO    `" + invoiceTable + "`;"));
		assertFalse(script, script.contains("CREATE TABLE `" + invoiceTable + "`"));
		// Item.code is paired with Invoice.total on the attribute card: the column is renamed, then
		// redefined from Text to Real under its new name.
		String column = "`" + mp.getNewMapper().getAttrColumnName(total) + "`";
		assertTrue(script, script.contains("ALTER TABLE   `" + invoiceTable + "`\nCHANGE `code` " + column + " VARCHAR(256);"));
		assertTrue(script, script.contains("ALTER TABLE   `" + invoiceTable + "`\nCHANGE " + column + " " + column + " DOUBLE ;"));
		assertMigratesOldSchema(mp);
	}

	/**
	 * In moved-old.xmi / moved-new.xmi, Order.note moved to Customer and Order.discount is gone;
	 * left unpaired, they give two moved-attribute cards. Going back to the first one keeps its
	 * answer, so the script is the one written without going back, and note is not set aside as
	 * deleted.
	 */
	@Test
	public void backOnAMovedAttributeCardKeepsItsAnswer() throws Exception {
		String straight = compare("moved-old.xmi", "moved-new.xmi", " deleted", "Customer::note").script;
		HeadlessMainProg mp = compare("moved-old.xmi", "moved-new.xmi", " deleted", "Customer::note", "Back");
		List<String> titles = mp.titles.subList(mp.titles.size() - 4, mp.titles.size());
		assertEquals(Arrays.asList("Moved attributes, 1 of 2 pages", "Moved attributes, 2 of 2 pages",
				"Moved attributes, 1 of 2 pages", "Moved attributes, 2 of 2 pages"), titles);
		assertEquals(straight, mp.script);
		assertFalse(mp.script, mp.script.contains("`note_" + mp.getTimeStamp() + "`"));
	}

	/**
	 * In assoc-old.xmi / assoc-new.xmi Coupon gives way to Voucher, and three associations keep
	 * their names and change an end's multiplicity: places (Customer 1 - * Order) becomes
	 * many-to-many, follows (User * - * User) has its ends written the other way round, and likes
	 * (User * - * Order) needs a fan. With two rows a page they fill two pages of modified
	 * associations, the last one holding one.
	 */
	@Test
	public void modifiedAssociationsOverTwoPages() throws Exception {
		HeadlessMainProg mp;
		setStatic(GuiUtil.class, "numPerPage", 2);
		try {
			mp = compare("assoc-old.xmi", "assoc-new.xmi", " deleted");
		} finally {
			setStatic(GuiUtil.class, "numPerPage", 17);
		}
		assertEquals(Arrays.asList("New/deleted classes, 1 of 1 classes", "Modified associations, 1 of 2 pages",
				"Modified associations, 2 of 2 pages"), mp.titles);
		assertMigratesOldSchema(mp);
	}

	/**
	 * With a configuration that keeps a to-one association in a column of a class table, places
	 * is the column customer of Order, which is not the association's related element 0. Becoming
	 * many-to-many, it gets a table of its own, and its links are copied there from the column,
	 * which is set aside.
	 */
	@Test
	public void toOneAssociationBecomingToManyCopiesItsLinks() throws Exception {
		HeadlessMainProg mp;
		config = resource("columns-config.xml");
		try {
			mp = compare("assoc-old.xmi", "assoc-new.xmi", " deleted");
		} finally {
			// The other tests, and the test classes run after this one, use the shipped settings.
			config = "zaldato-config.xml";
			Config.getInstance().load(config);
			O2RMappingFactory.init(Config.getInstance().getCurrentDatabaseType(),
					Config.getInstance().getO2RMappingConfiguration());
		}
		IAssociation places = (IAssociation) mp.getNewRep().getModelElement("club::places");
		IClass order = mp.getNewRep().findClassByName("club::Order");
		String orderTable = mp.getNewMapper().getClassTableName(order);
		String customer = "`ae_customer_" + mp.getTimeStamp() + "`";
		assertTrue(mp.script, mp.script.contains("ALTER TABLE   `" + orderTable + "`\nCHANGE `ae_customer` " + customer));
		assertTrue(mp.script, mp.script.contains("INSERT INTO `" + mp.getNewMapper().getAssocTable(places).getName()
				+ "` (`ae_customer`, `ae_customer_idx`, `ae_orders`, `ae_orders_idx`)\nSELECT " + customer
				+ ", '-1', `id`, '0'\nFROM `" + orderTable + "`;"));
	}

	/**
	 * In attr-many-new.xmi Order.number may hold many values. It gets a table of its own, and its
	 * values are copied there from the column, which is set aside first.
	 */
	@Test
	public void attributeBecomingManyValuedCopiesItsValues() throws Exception {
		HeadlessMainProg mp = compare("old.xmi", "attr-many-new.xmi", " deleted");
		IProperty number = mp.getNewRep().findPropertyByName("shop::Order::number");
		String orderTable = mp.getNewMapper().getClassTableName(mp.getNewRep().findClassByName("shop::Order"));
		String setAside = "`number_" + mp.getTimeStamp() + "`";
		assertTrue(mp.script, mp.script.contains("ALTER TABLE   `" + orderTable + "`\nCHANGE `number` " + setAside));
		assertTrue(mp.script, mp.script.contains("INSERT INTO `" + mp.getNewMapper().getAttrTable(number).getName()
				+ "` (`owner_id`, `idx`, `value`)\nSELECT `id`, '0', " + setAside + "\nFROM `" + orderTable + "`;"));
	}

	/**
	 * In moved-end-new.xmi likes is renamed admires, and its favourites are customers instead of
	 * orders. Taken as the rename of likes, its old links are set aside, not used as admires.
	 */
	@Test
	public void associationWithAMovedEndSetsItsTableAside() throws Exception {
		HeadlessMainProg mp = compare("assoc-old.xmi", "moved-end-new.xmi", " renamed into ");
		IAssociation likes = (IAssociation) mp.getOldRep().getModelElement("club::likes");
		IAssociation admires = (IAssociation) mp.getNewRep().getModelElement("club::admires");
		String admiresTable = mp.getNewMapper().getAssocTable(admires).getName();
		assertTrue(mp.script, mp.script.contains("ALTER TABLE   `" + mp.getOldMapper().getAssocTable(likes).getName()
				+ "`\nRENAME TO    `" + admiresTable + "_" + mp.getTimeStamp() + "`;"));
		assertMigratesOldSchema(mp);
	}

	/**
	 * follows relates User to User, so only the end names tell that its ends were swapped: its
	 * columns keep their names.
	 */
	@Test
	public void selfAssociationWithSwappedEndsKeepsItsColumns() throws Exception {
		HeadlessMainProg mp = compare("assoc-old.xmi", "assoc-new.xmi", " deleted");
		assertFalse(mp.script, mp.script.contains("followe"));
		assertMigratesOldSchema(mp);
	}

	/** In assoc-new.xmi the followers of follows are 1..*: the label writes "*" for no upper bound. */
	@Test
	public void endWithNoUpperBoundIsLabelledWithAStar() throws Exception {
		HeadlessMainProg mp = compare("assoc-old.xmi", "assoc-new.xmi", " deleted");
		IProperty followers = mp.getNewRep().findPropertyByName("club::User::followers");
		assertEquals(" [1..*] ", GuiUtil.endMultiplicityLabel(followers, "[]"));
	}

	/**
	 * In wizard-old.xmi / wizard-new.xmi the root package shop keeps its name, but its nested
	 * package stock gives way to billing, so the pair is left for the user to resolve on a
	 * PackageDiffWindow (in a frame: run() makes the main window). shop is not also new, to be
	 * offered for the deleted root legacy.
	 */
	@Test
	public void rootPackageLeftToResolveIsNotAdded() throws Exception {
		HeadlessMainProg mp = read("wizard-old.xmi", "wizard-new.xmi");
		TransCreator tc = (TransCreator) get(mp, "tcreator");
		PackageTC packages = new PackageTC(tc);
		packages.run();
		tc.getMw().dispose();
		// The framework's root rs is matched, and shop is its only other root.
		assertTrue(String.valueOf(packages.getAddedPackages()), packages.getAddedPackages().isEmpty());
	}

	/**
	 * Creates the old model's schema in a database of its own, runs the script on it, and checks
	 * that every table of the new model is there with the new model's columns.
	 */
	private static void assertMigratesOldSchema(HeadlessMainProg mp) throws Exception {
		Config config = Config.getInstance();
		Connection con = DriverManager.getConnection("jdbc:mysql://localhost:3306/", config.getDbUsername(),
				config.getDbPassword());
		try {
			Statement st = con.createStatement();
			st.execute("DROP DATABASE IF EXISTS zaldato_dbevolution");
			st.execute("CREATE DATABASE zaldato_dbevolution");
			st.execute("USE zaldato_dbevolution");
			StringBuilder oldSchema = new StringBuilder();
			for (String ddl : mp.getGenerator().generateCreateSchemaCommands(mp.getOlddb()))
				oldSchema.append(ddl).append('\n');
			for (String script : new String[] { oldSchema.toString(), mp.script })
				for (String sql : script.split(";\\s*\n"))
					if (sql.trim().length() > 0)
						st.execute(sql);
			for (Table t : mp.getNewdb().getTables()) {
				Set<String> expected = new TreeSet<String>();
				for (Column c : t.getColumns())
					expected.add(c.getName());
				Set<String> actual = new TreeSet<String>();
				ResultSet rs = con.getMetaData().getColumns("zaldato_dbevolution", null, t.getName(), null);
				while (rs.next())
					actual.add(rs.getString("COLUMN_NAME"));
				assertEquals(mp.script, t.getName() + expected, t.getName() + actual);
			}
			st.execute("DROP DATABASE zaldato_dbevolution");
		} finally {
			con.close();
		}
	}

	/**
	 * Runs MainProg's stages on old.xmi and new.xmi; on the new/deleted cards the option whose
	 * label starts with choice is taken, every other card is accepted as it is offered.
	 */
	private HeadlessMainProg compare(String choice) throws Exception {
		return compare("old.xmi", "new.xmi", choice);
	}

	/**
	 * As above on the given models. With moves, the attributes left unpaired on the attribute
	 * cards are neither deleted nor added but left to the moved-attribute cards, where one of
	 * moves is used per card shown, in order: "Back" presses Back, any other is the new attribute
	 * whose option is taken.
	 */
	private HeadlessMainProg compare(String oldModel, String newModel, String choice, String... moves)
			throws Exception {
		List<String> moveList = new ArrayList<String>(Arrays.asList(moves));
		HeadlessMainProg mp = read(oldModel, newModel);
		TransCreator tc = (TransCreator) get(mp, "tcreator");
		tc.setMw(allocate(CardCollector.class));
		cards.clear();
		tc.run();
		while (!cards.isEmpty()) {
			MyJPanel card = cards.remove(0);
			mp.titles.add(card.getTitle());
			if (card instanceof ClassNewDelWindow || card instanceof AssocNewDelWindow)
				button(card, choice).doClick(0);
			if (card instanceof AttrInterWindow && moves.length > 0)
				untick(card);
			if (card instanceof AttrExternWindow && !moveList.isEmpty()) {
				String move = moveList.remove(0);
				if (move.equals("Back")) {
					button(card, "Back").doClick(0);
					continue;
				}
				option(card, move).doClick(0);
			}
			AbstractButton next = button(card, "Next");
			(next != null && next.isEnabled() ? next : button(card, "Finish")).doClick(0);
		}

		((DBACreator) get(mp, "rcreator")).run();
		((DDLActionVisitor) get(mp, "ddlcreator")).run();
		return mp;
	}

	/** Runs MainProg's stages up to the comparison: the configuration and both models are read. */
	private HeadlessMainProg read(String oldModel, String newModel) throws Exception {
		// The comparator keeps the first program it was given; each comparison here is a new program.
		setStatic(ElementComparator.class, "instance", null);
		final HeadlessMainProg mp = new HeadlessMainProg();
		// Its empty run() must have ended first: a thread's end notifies waiters on it, which would
		// wake initFactories' wait() early.
		mp.join();
		Files files = new Files(oldModel, newModel);
		set(mp, "bg", files);
		set(mp, "tstamp", new Date());

		// initFactories waits for the begin window's Start, as in the program.
		final Method initFactories = MainProg.class.getDeclaredMethod("initFactories");
		initFactories.setAccessible(true);
		Thread starter = new Thread() {
			public void run() {
				synchronized (mp) {
					try {
						initFactories.invoke(mp);
					} catch (Exception e) {
						throw new RuntimeException(e);
					}
				}
			}
		};
		starter.setDaemon(true);
		starter.start();
		while (starter.getState() != Thread.State.WAITING)
			Thread.sleep(5);
		mp.partDone();
		starter.join(60000);
		assertNull(String.valueOf(files.error), files.error);
		return mp;
	}

	private static AbstractButton button(Container c, String text) {
		for (Component child : c.getComponents()) {
			if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText()))
				return (AbstractButton) child;
			if (child instanceof Container) {
				AbstractButton b = button((Container) child, text);
				if (b != null)
					return b;
			}
		}
		return null;
	}

	/** Clears every "deleted" and "added" mark on an attribute card. */
	private static void untick(Container c) {
		for (Component child : c.getComponents()) {
			if (child instanceof JRadioButton && ((JRadioButton) child).isSelected())
				((JRadioButton) child).doClick(0);
			else if (child instanceof Container)
				untick((Container) child);
		}
	}

	/** The option in the row whose label ends with name. */
	private static AbstractButton option(Container c, String name) {
		for (Component child : c.getComponents()) {
			if (child instanceof JLabel && ((JLabel) child).getText().endsWith(name))
				return button(c, " moved (and renamed) into ");
			if (child instanceof Container) {
				AbstractButton b = option((Container) child, name);
				if (b != null)
					return b;
			}
		}
		return null;
	}

	static String resource(String name) throws Exception {
		return new File(MainProgTest.class.getResource(name).toURI()).getPath();
	}

	private static Field field(Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	private static void set(Object o, String name, Object value) throws Exception {
		field(MainProg.class, name).set(o, value);
	}

	private static Object get(Object o, String name) throws Exception {
		return field(MainProg.class, name).get(o);
	}

	private static void setStatic(Class<?> c, String name, Object value) throws Exception {
		field(c, name).set(null, value);
	}

	/** An instance made without running its constructors (a MainWindow is a frame). */
	private static <T> T allocate(Class<T> c) throws Exception {
		Field unsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
		unsafe.setAccessible(true);
		Object u = unsafe.get(null);
		return c.cast(u.getClass().getMethod("allocateInstance", Class.class).invoke(u, c));
	}
}
