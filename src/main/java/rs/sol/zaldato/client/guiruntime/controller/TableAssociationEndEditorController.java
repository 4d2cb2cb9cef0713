/*
 * Adds nothing to TableController; it hands the element component info straight to the table
 * constructor.
 */
package rs.sol.zaldato.client.guiruntime.controller;

import rs.sol.zaldato.client.common.info2.ElementComponentInfo;

public class TableAssociationEndEditorController extends TableController {
	public TableAssociationEndEditorController(ElementComponentInfo info) {
		super(info);
	}

}
