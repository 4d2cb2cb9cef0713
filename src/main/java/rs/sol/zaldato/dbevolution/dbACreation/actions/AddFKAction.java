/*
 * Carries a table and the column on which a foreign key is to be added; accept routes it to
 * addFKAction, and getClmn supplies that column.
 */
package rs.sol.zaldato.dbevolution.dbACreation.actions;

import rs.sol.zaldato.dbevolution.dbACreation.IDBActionVisitor;
import rs.sol.zaldato.dbevolution.main.MainProg;
import rs.sol.zaldato.server.javaimpl.db.model.Column;
import rs.sol.zaldato.server.javaimpl.db.model.Table;

public class AddFKAction extends DBAction {

	private Column c;
	public AddFKAction(MainProg mp, Table tbl, Column p_clmn) {
		super(mp, tbl);
		c= p_clmn;
	}

	@Override
	public void accept(IDBActionVisitor v) {
		v.addFKAction(this);
	}
	public Column getClmn() {
		return c;
	}

}
