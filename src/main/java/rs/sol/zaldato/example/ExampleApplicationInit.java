/*
 * The screen's data flows through selection slots: each table's selection feeds its editor panel
 * and the buttons' command inputs through bindings. Each command's commandExecuted triggers a new
 * search on the tables whose rows it can change. Tables draw their rows from the Search class,
 * which picks an OQL query by the table's component name, so a table name must be one of the
 * QUERIES keys.
 */
package rs.sol.zaldato.example;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rs.sol.zaldato.helpers.gui.skeletons.LogoMenuOneDeckInit;
import rs.sol.zaldato.helpers.init.DefaultContextInit;
import rs.sol.zaldato.helpers.init.Initializer;
import rs.sol.zaldato.helpers.init.InitializerFailedException;
import rs.sol.zaldato.helpers.init.InitializerSequence;
import rs.sol.zaldato.helpers.init.ResetDatabase;
import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.builtindomains.builtincommands.CmdAddValueToSlot;
import rs.sol.zaldato.server.builtindomains.builtincommands.CmdCloneObject;
import rs.sol.zaldato.server.builtindomains.builtincommands.CmdCreateObject;
import rs.sol.zaldato.server.builtindomains.builtincommands.CmdCreateObjectAndLinkToObject;
import rs.sol.zaldato.server.builtindomains.builtincommands.CmdDestroyObject;
import rs.sol.zaldato.server.builtindomains.builtincommands.CmdOnSlot;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Text;
import rs.sol.zaldato.server.builtindomains.commands.Command;
import rs.sol.zaldato.server.config.Config;
import rs.sol.zaldato.server.guiconfiguration.components.GUIApplicationComponent;
import rs.sol.zaldato.server.guiconfiguration.components.GUIButtonComponent;
import rs.sol.zaldato.server.guiconfiguration.components.GUIContainerComponent;
import rs.sol.zaldato.server.guiconfiguration.components.GUILabelComponent;
import rs.sol.zaldato.server.guiconfiguration.components.GUIPanelComponent;
import rs.sol.zaldato.server.guiconfiguration.components.GUISearchResultComponent;
import rs.sol.zaldato.server.guiconfiguration.construction.GUIComponentBinding;
import rs.sol.zaldato.server.guiconfiguration.construction.GUIFactory;
import rs.sol.zaldato.server.guiconfiguration.elementcomponents.GUIElementComponent;
import rs.sol.zaldato.server.guiconfiguration.elementcomponents.GUIFieldWidget;
import rs.sol.zaldato.server.i18n.CmdProcessXLSBundles;
import rs.sol.zaldato.server.i18n.I18NConfiguration;
import rs.sol.zaldato.server.i18n.XLSBundle;
import rs.sol.zaldato.server.i18n.ZaldatoLocale;
import rs.sol.zaldato.server.server.ZaldatoServiceServlet;
import rs.sol.zaldato.server.uml.concepts.IElement;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.ISlot;

/**
 * The example web application's initializer, named by InitializationServlet's init-param
 * class-name in web.xml: resets the database, creates the default GUI context and an application
 * named {@link #NAME} built with the one-deck skeleton, each step in its own transaction. Its one
 * screen works with the framework's I18N classes: a search table per class (configurations,
 * locales, bundles), an editor of the selected locale and bundle (with the bundle's workbook
 * upload and download) and buttons for the built-in commands.
 */
public class ExampleApplicationInit extends InitializerSequence {

	public static final String NAME = "example";

	/** The tables' queries, by component name; a column name sorts by its alias. */
	private static final Map<String, String> QUERIES = new HashMap<String, String>();
	static {
		// The keys match the names given to table() in buildScreen; a new table needs an entry
		// here under its name.
		QUERIES.put("configurations", "SELECT c AS configuration FROM I18NConfiguration c");
		// Every alias is written after " AS ", which is what buildOQL looks for before it sorts.
		QUERIES.put("locales", "SELECT l AS locale, l.language AS language, l.country AS country, l.displayName AS displayName FROM ZaldatoLocale l");
		QUERIES.put("bundles", "SELECT b AS bundle, b.identifier AS identifier, b.name AS name FROM XLSBundle b");
	}

	/** The search of the tables: the query named by the component, sorted by a column alias. */
	public static class Search extends GUISearchResultComponent.OQLSearch {
		@Override
		protected String buildOQL(GUISearchResultComponent component, Map<String, List<IElement>> parameters, String sortBy, boolean descending) {
			String oql = QUERIES.get(Text.stringValue(component.name.val()));
			// Sorting is appended only when sortBy appears as an alias. For the locales query,
			// sortBy "country" with descending gives "... FROM ZaldatoLocale l ORDER BY country
			// DESC", while a null or unknown sortBy leaves the query unsorted. The test is a
			// substring match on " AS " plus the name.
			return sortBy == null || !oql.contains(" AS " + sortBy) ? oql : oql + " ORDER BY " + sortBy + (descending ? " DESC" : "");
		}
	}

	public ExampleApplicationInit() {
		// The three steps run in this order, so the database is reset and the default context
		// exists before the application is built on its root.
		super(new ResetDatabase(true), new DefaultContextInit.WithDefaultSubnodes(), new Initializer() {
			@Override
			public void init() throws InitializerFailedException {
				GUIApplicationComponent application = new GUIApplicationComponent();
				application.name.set(new Text(NAME));
				application.title.set(new Text("ZaldaTo Example"));
				application.context.set(DefaultContextInit.getRoot());
				LogoMenuOneDeckInit skeleton = new LogoMenuOneDeckInit(application, "ZaldaTo Example");
				// skeleton.init() runs before getMainDeck is read, and the vertical screen panel
				// is placed in that deck.
				skeleton.init();
				buildScreen(GUIPanelComponent.createVertical(skeleton.getMainDeck()));
				// Registration comes last, after the screen has been built under the application.
				ZaldatoServiceServlet.registerApplication(application);
			}
		});
	}

	private static void buildScreen(GUIPanelComponent screen) {
		// UML classes are looked up in the model repository by fully qualified name and passed to
		// the create, destroy and clone commands.
		IClass configClass = Repository.getRepository().getUMLClass(I18NConfiguration.FQ_TYPE_NAME);
		IClass localeClass = Repository.getRepository().getUMLClass(ZaldatoLocale.FQ_TYPE_NAME);
		IClass bundleClass = Repository.getRepository().getUMLClass(XLSBundle.FQ_TYPE_NAME);

		GUILabelComponent.create(screen, "I18N configurations");
		GUISearchResultComponent configs = table(screen, "configurations");
		GUIPanelComponent configButtons = GUIPanelComponent.createHorizontal(screen);
		GUIButtonComponent newConfig = button(configButtons, "New configuration", CmdCreateObject.create(configClass), null, null);
		// The configurations table's selection is bound to the command's input, so the button acts
		// on whatever configuration row is selected.
		GUIButtonComponent destroyConfig = button(configButtons, "Destroy configuration", CmdDestroyObject.create(configClass), configs.selection, CmdDestroyObject.PROPERTIES.input);
		// Creates a locale and links it to the selected configuration through the configuration's
		// locales property.
		GUIButtonComponent newLocale = button(configButtons, "New locale", CmdCreateObjectAndLinkToObject.create(localeClass, I18NConfiguration.PROPERTIES.locales), configs.selection, CmdCreateObjectAndLinkToObject.PROPERTIES.target);
		GUIButtonComponent newBundle = button(configButtons, "New bundle", CmdCreateObjectAndLinkToObject.create(bundleClass, I18NConfiguration.PROPERTIES.xlsBundles), configs.selection, CmdCreateObjectAndLinkToObject.PROPERTIES.target);
		button(configButtons, "Process bundles", new CmdProcessXLSBundles(), configs.selection, property(CmdProcessXLSBundles.FQPropertyNames.config));

		GUILabelComponent.create(screen, "Locales");
		GUISearchResultComponent locales = table(screen, "locales");
		GUIPanelComponent localeEditor = GUIPanelComponent.createHorizontal(screen);
		// Each property gets a label with its unqualified name and a slot editor;
		// connectSlotEditors then points them all at the selected locale.
		for (String p : new String[] { ZaldatoLocale.FQPropertyNames.language, ZaldatoLocale.FQPropertyNames.country, ZaldatoLocale.FQPropertyNames.variant, ZaldatoLocale.FQPropertyNames.displayName }) {
			GUILabelComponent.create(localeEditor, property(p).getUQName());
			GUIElementComponent.createSlotEditor(localeEditor, property(p));
		}
		GUIFactory.connectSlotEditors(locales.selection, localeEditor);
		// This button sits in the editor row rather than a button row and takes the selected
		// locale as its input.
		GUIButtonComponent destroyLocale = button(localeEditor, "Destroy locale", CmdDestroyObject.create(localeClass), locales.selection, CmdDestroyObject.PROPERTIES.input);

		GUILabelComponent.create(screen, "Bundles");
		GUISearchResultComponent bundles = table(screen, "bundles");
		GUIPanelComponent bundleEditor = GUIPanelComponent.createHorizontal(screen);
		for (String p : new String[] { XLSBundle.FQPropertyNames.identifier, XLSBundle.FQPropertyNames.name }) {
			GUILabelComponent.create(bundleEditor, property(p).getUQName());
			GUIElementComponent.createSlotEditor(bundleEditor, property(p));
		}
		GUILabelComponent.create(bundleEditor, "file");
		// The file editor's browse button gets the server's configured maximum file size as its
		// maxFileSize.
		GUIPanelComponent file = GUIFactory.createFileComponent(bundleEditor, property(XLSBundle.FQPropertyNames.file), true, true);
		GUIFieldWidget.get(GUIFactory.getBrowseButton(file)).maxFileSize.set(Integer.valueOf(Config.getInstance().getMaxFileSize()));
		GUIFactory.connectSlotEditors(bundles.selection, bundleEditor);
		GUIPanelComponent bundleButtons = GUIPanelComponent.createHorizontal(screen);
		GUIButtonComponent cloneBundle = button(bundleButtons, "Clone bundle", CmdCloneObject.create(bundleClass), bundles.selection, CmdCloneObject.PROPERTIES.input);
		// Two bindings feed this command: the selected configuration as its target and, on the
		// next binding, the selected bundle as the value to add.
		GUIButtonComponent linkBundle = button(bundleButtons, "Link bundle to configuration", CmdAddValueToSlot.create(I18NConfiguration.PROPERTIES.xlsBundles), configs.selection, CmdOnSlot.PROPERTIES.target);
		GUIComponentBinding.create(bundles.selection, linkBundle, CmdAddValueToSlot.PROPERTIES.source);
		GUIButtonComponent destroyBundle = button(bundleButtons, "Destroy bundle", CmdDestroyObject.create(bundleClass), bundles.selection, CmdDestroyObject.PROPERTIES.input);

		// every command that changes objects searches its tables again
		for (GUIButtonComponent b : new GUIButtonComponent[] { newConfig, destroyConfig })
			GUIComponentBinding.create(b.commandExecuted, configs.search);
		// Destroying a configuration re-searches all three tables, since it appears in each list;
		// creating a locale or bundle refreshes only its own table.
		for (GUIButtonComponent b : new GUIButtonComponent[] { newLocale, destroyLocale, destroyConfig })
			GUIComponentBinding.create(b.commandExecuted, locales.search);
		for (GUIButtonComponent b : new GUIButtonComponent[] { newBundle, cloneBundle, destroyBundle, destroyConfig })
			GUIComponentBinding.create(b.commandExecuted, bundles.search);
	}

	private static IProperty property(String fqName) {
		return Repository.getRepository().getProperty(fqName);
	}

	/**
	 * Every table shows five rows a page, searches once on display and counts all results; its
	 * search class is Search, so rows come from the QUERIES entry for name.
	 */
	private static GUISearchResultComponent table(GUIContainerComponent parent, String name) {
		GUISearchResultComponent table = new GUISearchResultComponent();
		table.parent.set(parent);
		table.name.set(new Text(name));
		table.setSearchClass(Search.class);
		table.setPageSize(5);
		table.setDoInitialSearch(true);
		table.setDoCountResults(true);
		return table;
	}

	private static GUIButtonComponent button(GUIContainerComponent parent, String text, Command cmd, ISlot<?> input, IProperty inputProperty) {
		GUIButtonComponent button = GUIButtonComponent.create(parent, text, cmd);
		// A null input means the command needs no selection, as for New configuration;
		// inputProperty is then ignored.
		if (input != null)
			GUIComponentBinding.create(input, button, inputProperty);
		return button;
	}
}
