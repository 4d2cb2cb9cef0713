/*
 * In a transaction opened before each test, builds a commands feature for label components in a
 * context and gives it two commands. It then checks the context menu produced for a label in that
 * context. Only the command that can take the label must appear. After each test, both info
 * factories are cleared and then the transaction is rolled back.
 */
package rs.sol.zaldato.server.guiconfiguration.style;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import rs.sol.zaldato.client.common.descr.Descr;
import rs.sol.zaldato.client.common.info.element.CommandInfo;
import rs.sol.zaldato.server.builtindomains.builtincommands.CmdCreateObject;
import rs.sol.zaldato.server.builtindomains.builtincommands.CmdDestroyObject;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Text;
import rs.sol.zaldato.server.guiconfiguration.components.GUILabelComponent;
import rs.sol.zaldato.server.guiconfiguration.helpers.ElementInfoFactory;
import rs.sol.zaldato.server.guiconfiguration.helpers.FeatureInfoFactory;
import rs.sol.zaldato.server.server.DescrFactory;
import rs.sol.zaldato.server.server.ZaldatoConfiguration;
import rs.sol.zaldato.server.uml.actions.Action;

/**
 * The "Commands" feature gives an element's context menu: the feature's commands that can take
 * the element. Built in a transaction that is rolled back.
 */
public class GUICommandsFeatureTest {

	@BeforeClass
	public static void configure() throws Exception {
		ZaldatoConfiguration.getInstance().configure("zaldato-config.xml");
	}

	@Before
	public void open() throws Exception {
		Action.openTransaction();
	}

	@After
	public void rollback() throws Exception {
		ElementInfoFactory.clear();
		FeatureInfoFactory.clear();
		Action.rollback();
	}

	@Test
	public void contextMenuHasOnlyTheApplicableCommands() {
		GUIContext context = new GUIContext();
		GUICommandsFeature commands = new GUICommandsFeature();
		commands.name.set(new Text("Commands"));
		// The owner setting makes the feature apply to GUILabelComponent objects in this context.
		commands.ownerSetting.set(GUIObjectSetting.create(context, GUILabelComponent.CLASSIFIER));
		CmdDestroyObject destroy = new CmdDestroyObject();
		// The destroy command is kept in a variable because its descriptor is what the one menu
		// entry must carry.
		commands.commands.add(destroy);
		// takes a class, not an object
		commands.commands.add(new CmdCreateObject());
		GUILabelComponent label = new GUILabelComponent();
		label.context.set(context);
		Descr contextDescr = DescrFactory.instance().createDescr(context);

		// The menu is asked for relative to the context's descriptor. Of the two commands, only
		// destroy may be offered for the label, and it is identified by its primary descriptor.
		List<CommandInfo> menu = ElementInfoFactory.instance().getAndFill(label, label).getCommands(contextDescr);
		assertEquals(1, menu.size());
		assertEquals(DescrFactory.instance().createDescr(destroy), menu.get(0).primaryDescr);
	}
}
