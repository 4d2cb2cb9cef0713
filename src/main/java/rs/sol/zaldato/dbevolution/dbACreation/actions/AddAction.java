/*
 * Records one column to be added to a table; accept dispatches it to the visitor's addFunction,
 * which DDLActionVisitor turns into an add-column command.
 */
package rs.sol.zaldato.dbevolution.dbACreation.actions;

import rs.sol.zaldato.dbevolution.dbACreation.IDBActionVisitor;
import rs.sol.zaldato.dbevolution.main.MainProg;
import rs.sol.zaldato.server.javaimpl.db.model.Column;
import rs.sol.zaldato.server.javaimpl.db.model.Table;

public class AddAction extends DBAction {

	private Column newClmn;
	public Column getNewClmn(){return newClmn;}
	
	public AddAction(MainProg mp, Table tbl, Column c) {
		super(mp, tbl);
		this.newClmn = c;
	}

	@Override
	public void accept(IDBActionVisitor v) {
		v.addFunction(this);
	}
	
}
