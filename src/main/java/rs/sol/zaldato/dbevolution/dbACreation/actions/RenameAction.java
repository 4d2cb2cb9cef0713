/*
 * Holds a table and the name it is to be renamed to; accept routes it to renameFunction, which
 * passes getNewTableName to generateRenameCommand.
 */
package rs.sol.zaldato.dbevolution.dbACreation.actions;

import rs.sol.zaldato.dbevolution.dbACreation.IDBActionVisitor;
import rs.sol.zaldato.dbevolution.main.MainProg;
import rs.sol.zaldato.server.javaimpl.db.model.Table;

public class RenameAction extends DBAction {

	private String newName;

	public RenameAction(MainProg mp, Table tbl, String newName) {
		super(mp, tbl);
		this.newName = newName;
	}

	@Override
	public void accept(IDBActionVisitor v) {
		v.renameFunction(this);
	}

	public String getNewTableName() {
		return newName;
	}
}
