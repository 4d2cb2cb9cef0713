/*
 * Checks how a GUISlotSetting limited to attributes rates a slot. The configuration is loaded
 * once, and each test runs in a transaction opened before it and rolled back after it, so the
 * setting it creates is not kept.
 */
package rs.sol.zaldato.server.guiconfiguration.style;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import rs.sol.zaldato.server.server.ZaldatoConfiguration;
import rs.sol.zaldato.server.uml.actions.Action;

/**
 * How a slot setting rates a slot. Built in a transaction that is rolled back.
 */
public class GUISlotSettingTest {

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
		Action.rollback();
	}

	@Test
	public void settingForAttributesDoesNotMatchAnAssociationEndSlot() {
		GUISlotSetting setting = GUISlotSetting.create(new GUIContext(), null);
		setting.setKind(PropertyKind.ATTRIBUTE);

		// The setting's own owner slot is the one rated, and -1 means it does not match.
		assertEquals(-1, setting.getMatchingRate(setting.owner));
	}
}
