/*
 * In a transaction opened before each test, builds a context, a bindings feature set up for label
 * components in that context, and a binding from the feature's click pin to a destination label's
 * input pin. It then checks the binding info produced for a second label shown in that context.
 * After each test, both info factories are cleared and then the transaction is rolled back.
 */
package rs.sol.zaldato.server.guiconfiguration.style;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import rs.sol.zaldato.client.common.GUIComponentPins;
import rs.sol.zaldato.client.common.descr.Descr;
import rs.sol.zaldato.client.common.info.ComponentBindingInfo;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Text;
import rs.sol.zaldato.server.guiconfiguration.components.GUILabelComponent;
import rs.sol.zaldato.server.guiconfiguration.construction.GUIComponentBinding;
import rs.sol.zaldato.server.guiconfiguration.helpers.ElementInfoFactory;
import rs.sol.zaldato.server.guiconfiguration.helpers.FeatureInfoFactory;
import rs.sol.zaldato.server.server.DescrFactory;
import rs.sol.zaldato.server.server.ZaldatoConfiguration;
import rs.sol.zaldato.server.uml.actions.Action;

/**
 * The "Bindings" feature: a click on an element shown in the context goes through the feature's
 * bindings to the input pins of components. Built in a transaction that is rolled back.
 */
public class GUIBindingsFeatureTest {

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
	public void clickOnElementIsBoundToTheDestinationPin() {
		GUIContext context = new GUIContext();
		GUIBindingsFeature bindings = new GUIBindingsFeature();
		bindings.name.set(new Text("Bindings"));
		// The owner setting links the feature to GUILabelComponent objects in this context, which
		// is how the shown label below comes to carry the feature's bindings.
		bindings.ownerSetting.set(GUIObjectSetting.create(context, GUILabelComponent.CLASSIFIER));
		GUILabelComponent dest = new GUILabelComponent();
		// Connects the feature's click output pin to dest's label input pin; this is the single
		// binding expected below.
		GUIComponentBinding.create(bindings.click, dest.label);
		GUILabelComponent shown = new GUILabelComponent();
		shown.context.set(context);
		Descr contextDescr = DescrFactory.instance().createDescr(context);

		// The element info is built with shown passed as both arguments, and its bindings are
		// asked for relative to the context's descriptor. The one binding must lead from the click
		// pin to the label pin of dest, not of shown.
		List<ComponentBindingInfo> infos = ElementInfoFactory.instance().getAndFill(shown, shown).getBindings(contextDescr);
		assertEquals(1, infos.size());
		assertEquals(GUIComponentPins.CLICK_BINDINGS_FEATURE_O, infos.get(0).sourceSlot);
		assertEquals(GUIComponentPins.LABEL_LABEL_COMPONENT_I, infos.get(0).destSlot);
		assertEquals(DescrFactory.instance().createDescr(dest), infos.get(0).dest);
	}
}
