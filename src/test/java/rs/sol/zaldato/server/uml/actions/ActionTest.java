package rs.sol.zaldato.server.uml.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import rs.sol.zaldato.helpers.init.ResetDatabase;
import rs.sol.zaldato.server.builtindomains.builtincommands.CmdCloneObject;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Text;
import rs.sol.zaldato.server.javaimpl.factory.ZaldaToFactory;
import rs.sol.zaldato.server.server.ZaldatoConfiguration;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;

/**
 * An object of a framework class goes through Action the way the server runs it: configured from
 * zaldato-config.xml, on the MariaDB schema that ResetDatabase creates.
 */
public class ActionTest {

	@BeforeClass
	public static void configure() throws Exception {
		ZaldatoConfiguration.getInstance().configure("zaldato-config.xml");
		new ResetDatabase().init();
	}

	@Test
	public void createReadBackAndDestroyInTransactions() {
		Action.openTransaction();
		CmdCloneObject created = (CmdCloneObject) Action.createInstance(CmdCloneObject.CLASSIFIER);
		created.type.set(Text.fromString("hello"));
		IObjectID id = ZaldaToFactory.instance().createObjectID(created.getMyID());
		Action.commit();

		Action.openTransaction();
		IClassInstance read = Action.getClassInstance(id);
		assertTrue(read instanceof CmdCloneObject);
		assertEquals("hello", Text.stringValue(((CmdCloneObject) read).type));
		Action.destroyInstance(read);
		Action.commit();

		Action.openTransaction();
		assertFalse(Action.exists(id));
		Action.commit();
	}
}
