/*
 * Notification carrying values read from a slot, stored either as element infos or as plain
 * descriptors, with asInfo choosing which list is meaningful. The accessors read whichever list
 * asInfo selects, so callers need not check the mode. The version passed to the constructors
 * becomes the sequence id, and only the two-argument constructor sets empty, for a read that
 * returned nothing.
 */
package rs.sol.zaldato.client.common.notifications;

import java.util.ArrayList;
import java.util.List;

import rs.sol.zaldato.client.common.descr.Descr;
import rs.sol.zaldato.client.common.info.element.ElementInfo;

public class ReadSlotNotification extends Notification {

	private static final long serialVersionUID = -3663698435358714738L;
	
	private boolean empty = false;

	public boolean asInfo = false;
	
	public List<Descr> valuesAsDescr;

	public List<ElementInfo> valuesAsInfo;

	public Descr contextDescr;
	
	public ReadSlotNotification() {
		forSlot = true;
	}
	
	public ReadSlotNotification(Descr slotDescr, long version) {
		this.descr = slotDescr;
		forSlot = true;
		empty = true;
		setNotificationSequenceId(version);
	}

	public ReadSlotNotification(Descr slotDescr, long version, boolean asInfo, List<Descr> valuesAsDescr, List<ElementInfo> valuesAsInfo, Descr contextDescr) {
		this.descr = slotDescr;
		setNotificationSequenceId(version);
		this.asInfo = asInfo;
		forSlot = true;
		this.valuesAsInfo = valuesAsInfo;
		this.valuesAsDescr = valuesAsDescr;
		this.contextDescr = contextDescr;
	}

	/**
	 * In info mode this builds a new list of each info's primaryDescr; in descr mode it returns
	 * the stored list itself, so changes to the result reach this notification.
	 */
	public List<Descr> getSlotValuesAsDescr() {
		if (asInfo) {
			List<Descr> slotValues = new ArrayList<Descr>();
			for (ElementInfo elementInfo : this.valuesAsInfo) {
				slotValues.add(elementInfo.primaryDescr);
			}
			return slotValues;
		} else {
			return this.valuesAsDescr;
		}
	}

	/**
	 * Returns null when the selected list is null or has no entries; otherwise returns the
	 * descriptor of its first entry.
	 */
	public Descr getFirstValueDescr() {
		if (asInfo) {
			if (this.valuesAsInfo == null || this.valuesAsInfo.size() == 0) {
				return null;
			} else {
				return this.valuesAsInfo.get(0).primaryDescr;
			}
		} else {
			if (this.valuesAsDescr == null || this.valuesAsDescr.size() == 0) {
				return null;
			} else{
				return this.valuesAsDescr.get(0);
			}
		}
	}

	@Override
	public boolean isEmpty() {
		return empty;
	}
}
