/*
 * Describes removing a column, keeping both the column as it was and its counterpart in the new
 * schema; accept passes it to deleteColFunction.
 */
package rs.sol.zaldato.dbevolution.dbACreation.actions;

import rs.sol.zaldato.dbevolution.dbACreation.IDBActionVisitor;
import rs.sol.zaldato.dbevolution.main.MainProg;
import rs.sol.zaldato.server.javaimpl.db.model.Column;
import rs.sol.zaldato.server.javaimpl.db.model.Table;

public class DeleteClmnAction extends DBAction {

	/**
	 * ot is the old-schema column and nt the new-schema one, returned by getOldClmn and
	 * getNewClmn.
	 */
	private Column ot,nt;
	public DeleteClmnAction(MainProg mp, Table tbl, Column oldt, Column newt) {
		super(mp, tbl);
		this.ot = oldt;
		this.nt = newt;
	}

	@Override
	public void accept(IDBActionVisitor v) {
		v.deleteColFunction(this);
	}

	public Column getOldClmn() { return ot; }
	public Column getNewClmn() { return nt; }

}
