package rs.sol.zaldato.example;

import rs.sol.zaldato.helpers.gui.skeletons.LogoMenuOneDeckInit;
import rs.sol.zaldato.helpers.init.DefaultContextInit;
import rs.sol.zaldato.helpers.init.Initializer;
import rs.sol.zaldato.helpers.init.InitializerFailedException;
import rs.sol.zaldato.helpers.init.InitializerSequence;
import rs.sol.zaldato.helpers.init.ResetDatabase;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Text;
import rs.sol.zaldato.server.guiconfiguration.components.GUIApplicationComponent;

/**
 * The example web application's initializer, named by InitializationServlet's init-param
 * class-name in web.xml: resets the database, creates the default GUI context and an application
 * named {@link #NAME} built with the one-deck skeleton, each step in its own transaction.
 */
public class ExampleApplicationInit extends InitializerSequence {

	public static final String NAME = "example";

	public ExampleApplicationInit() {
		super(new ResetDatabase(true), new DefaultContextInit.WithDefaultSubnodes(), new Initializer() {
			@Override
			public void init() throws InitializerFailedException {
				GUIApplicationComponent application = new GUIApplicationComponent();
				application.name.set(new Text(NAME));
				application.title.set(new Text("ZaldaTo Example"));
				application.context.set(DefaultContextInit.getRoot());
				new LogoMenuOneDeckInit(application, "ZaldaTo Example").init();
			}
		});
	}
}
