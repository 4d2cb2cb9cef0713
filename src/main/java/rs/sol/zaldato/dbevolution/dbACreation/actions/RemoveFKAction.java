/*
 * Describes dropping a foreign key on a column; DDLActionVisitor passes only getClmn to
 * generateRemoveFKCommand and puts the result in the first script section, ahead of other changes.
 */
package rs.sol.zaldato.dbevolution.dbACreation.actions;

import rs.sol.zaldato.dbevolution.dbACreation.IDBActionVisitor;
import rs.sol.zaldato.dbevolution.main.MainProg;
import rs.sol.zaldato.server.javaimpl.db.model.Column;
import rs.sol.zaldato.server.javaimpl.db.model.Table;

public class RemoveFKAction extends DBAction {

	private Column clmn;
	public RemoveFKAction(MainProg mp, Table ntbl, Column nclmn) {
		super(mp, ntbl);
		this.clmn = nclmn;
	}

	@Override
	public void accept(IDBActionVisitor v) {
		v.removeFKFunction(this);
	}

	public Column getClmn() {
		return clmn;
	}

}
