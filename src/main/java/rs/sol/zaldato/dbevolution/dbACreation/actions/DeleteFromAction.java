/*
 * Flags a table for a delete-rows step; it carries only the table and dispatches to the visitor's
 * deleteFromFunction.
 */
package rs.sol.zaldato.dbevolution.dbACreation.actions;

import rs.sol.zaldato.dbevolution.dbACreation.IDBActionVisitor;
import rs.sol.zaldato.dbevolution.main.MainProg;
import rs.sol.zaldato.server.javaimpl.db.model.Table;

public class DeleteFromAction extends DBAction {

	public DeleteFromAction(MainProg mp, Table tbl) {
		super(mp, tbl);
	}

	@Override
	public void accept(IDBActionVisitor v) {
		v.deleteFromFunction(this);
	}

}
