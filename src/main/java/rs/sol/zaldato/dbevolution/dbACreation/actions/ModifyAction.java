/*
 * Describes changing a column's definition, holding the column before and after; accept sends it
 * to modifyFunction, which passes both columns with the table to generateModifyColCommand.
 */
package rs.sol.zaldato.dbevolution.dbACreation.actions;

import rs.sol.zaldato.dbevolution.dbACreation.IDBActionVisitor;
import rs.sol.zaldato.dbevolution.main.MainProg;
import rs.sol.zaldato.server.javaimpl.db.model.Column;
import rs.sol.zaldato.server.javaimpl.db.model.Table;

public class ModifyAction extends DBAction {

	private Column ot,nt;
	public ModifyAction(MainProg mp, Table tbl, Column oldt, Column newt) {
		super(mp, tbl);
		this.ot = oldt;
		this.nt = newt;
	}

	@Override
	public void accept(IDBActionVisitor v) {
		v.modifyFunction(this);
	}

	public Column getOldClmn() { return ot; }
	public Column getNewClmn() { return nt; }
}
