/*
 * Builds element components inside a panel with a flow layout and checks the client info they
 * produce. That covers the field type for each data type or slot, the checkbox label and max
 * length, the combo form of an optional boolean, and panel validation. open runs before each test,
 * giving it a new transaction and a new panel, and rollback discards them after it. The
 * configuration is loaded once for the whole class.
 */
package rs.sol.zaldato.server.guiconfiguration.elementcomponents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import rs.sol.zaldato.client.common.info2.CollectionInputInfo;
import rs.sol.zaldato.client.common.info2.ComboWidgetInfo;
import rs.sol.zaldato.client.common.info2.ElementComponentInfo;
import rs.sol.zaldato.client.common.info2.FieldEditorInfo;
import rs.sol.zaldato.client.common.info2.FieldTypeInfo;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Date;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.DateTime;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.File;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Picture;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Text;
import rs.sol.zaldato.server.guiconfiguration.components.GUIPanelComponent;
import rs.sol.zaldato.server.guiconfiguration.construction.GUIComponent;
import rs.sol.zaldato.server.guiconfiguration.layout.FlowLayout;
import rs.sol.zaldato.server.server.ZaldatoConfiguration;
import rs.sol.zaldato.server.uml.actions.Action;
import rs.sol.zaldato.server.uml.concepts.reflection.IDataType;

/**
 * Field widgets as the client receives them: the field type comes from the widget's own type or
 * from the edited property, and optional booleans are offered as a combo. The objects are built in
 * a transaction that is rolled back, so nothing reaches the database.
 */
public class GUIFieldWidgetTest {

	/**
	 * The panel has a layout, so in the validation test only the child without a layout is
	 * reported.
	 */
	private GUIPanelComponent panel;

	@BeforeClass
	public static void configure() throws Exception {
		ZaldatoConfiguration.getInstance().configure("zaldato-config.xml");
	}

	@Before
	public void open() throws Exception {
		Action.openTransaction();
		panel = new GUIPanelComponent();
		panel.layout.set(new FlowLayout());
	}

	@After
	public void rollback() throws Exception {
		Action.rollback();
	}

	/**
	 * The cast relies on an element component producing an ElementComponentInfo.
	 */
	private static ElementComponentInfo info(GUIElementComponent c) {
		return (ElementComponentInfo) c.createInfo();
	}

	@Test
	public void inputFieldTypeFollowsTheDataType() {
		// a picture is also a file, and a date-time is not a date
		Object[][] cases = {
			{ rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer.CLASSIFIER, FieldTypeInfo.INTEGER },
			{ Text.CLASSIFIER, FieldTypeInfo.TEXT },
			{ Picture.CLASSIFIER, FieldTypeInfo.PICTURE },
			{ File.CLASSIFIER, FieldTypeInfo.FILE },
			{ DateTime.CLASSIFIER, FieldTypeInfo.DATETIME },
			{ Date.CLASSIFIER, FieldTypeInfo.DATE },
		};
		// Each case builds a new input named x on the same panel and checks only the field type of
		// its editor widget. Picture and DateTime must keep their own types and must not come out
		// as FILE or DATE.
		for (Object[] c : cases) {
			ElementComponentInfo info = info(GUIElementComponent.createInput(panel, "x", (IDataType) c[0]));
			assertEquals(c[1], ((FieldEditorInfo) info.widget).type);
		}
	}

	@Test
	public void slotEditorFieldTypeFollowsTheProperty() {
		// The editor is for GUIComponent's name property, so its field type comes from that
		// property, here TEXT.
		ElementComponentInfo info = info(GUIElementComponent.createSlotEditor(panel, GUIComponent.PROPERTIES.name));
		assertEquals(FieldTypeInfo.TEXT, ((FieldEditorInfo) info.widget).type);
	}

	@Test
	public void requiredCheckboxStaysAFieldWithItsLabel() {
		// Unlike the plain boolean input below, this checkbox must stay a BOOLEAN field editor and
		// keep its label. The max length set on the widget after creation must still reach the
		// info as 3.
		GUIElementComponent c = GUIElementComponent.createInputCheckbox(panel, "agree", "I agree", true);
		GUIFieldWidget.get(c).maxLength.set(rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer.valueOf(3));
		FieldEditorInfo widget = (FieldEditorInfo) info(c).widget;
		assertEquals(FieldTypeInfo.BOOLEAN, widget.type);
		assertEquals("I agree", widget.checkboxLabel);
		assertEquals(3, widget.maxLength);
	}

	@Test
	public void optionalBooleanInputBecomesACombo() {
		// A plain input for the Boolean data type comes out as a combo widget fed by a collection
		// input, not as a field editor.
		ElementComponentInfo info = info(GUIElementComponent.createInput(panel, "flag",
				rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean.CLASSIFIER));
		assertTrue(info.widget instanceof ComboWidgetInfo);
		assertTrue(info.input instanceof CollectionInputInfo);
	}

	/**
	 * validateParts is deprecated, hence the suppression.
	 */
	@SuppressWarnings("deprecation")
	@Test
	public void panelChildWithoutLayoutIsTheOneFailure() {
		GUIPanelComponent child = new GUIPanelComponent();
		child.parent.set(panel);
		// Setting the parent makes the child one of the panel's parts. The keys of the returned
		// map are the failing parts, and the child, which has no layout, must be the only one.
		assertEquals(Collections.singleton(child), panel.validateParts().keySet());
	}
}
