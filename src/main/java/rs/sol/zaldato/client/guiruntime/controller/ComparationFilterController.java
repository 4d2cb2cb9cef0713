/*
 * Filters input on slot "2i" by equality with the info's compareWith. A match forwards the message
 * on "2j" and sends TRUE on "2l"; anything else forwards it on "2k" and sends FALSE on "2l".
 */
package rs.sol.zaldato.client.guiruntime.controller;

import java.util.List;

import rs.sol.zaldato.client.Utilities;
import rs.sol.zaldato.client.common.descr.ClassifierInstanceDescr;
import rs.sol.zaldato.client.common.descr.DataTypeInstanceDescr;
import rs.sol.zaldato.client.common.descr.Descr;
import rs.sol.zaldato.client.common.info.nonvisualcomponents.ComparationFilterInfo;
import rs.sol.zaldato.client.guiruntime.view.Widget;

public class ComparationFilterController extends FilterController
{
	public ComparationFilterController(ComparationFilterInfo info)
	{
		constructor(info);
	}

	@Override
	protected Widget createRepresentative()
	{
		// The filter has no widget.
		return null;
	}

	@Override
	protected boolean handleINPUT_FILTER_COMPONENT_I(String destSlot, List<Descr> message)
	{
		if ("2i".equals(destSlot))
		{
			ClassifierInstanceDescr filter = ((ComparationFilterInfo) myInfo).compareWith;
			// When compareWith is null or the filter is disabled, the slot is still consumed but
			// nothing is emitted.
			if (filter != null && enabled)
			{
				final Descr input = Utilities.getDescr(message);
				// A null input counts as a mismatch and goes out on "2k".
				if (input != null && input.equals(filter))
				{
					sendViaBinding("2j", message);
					sendViaBinding("2l", Utilities.asList(new DataTypeInstanceDescr(Boolean.TRUE)));
				}
				else
				{
					sendViaBinding("2k", message);
					sendViaBinding("2l", Utilities.asList(new DataTypeInstanceDescr(Boolean.FALSE)));
				}
			}
			return true;
		}
		return false;
	}
}
