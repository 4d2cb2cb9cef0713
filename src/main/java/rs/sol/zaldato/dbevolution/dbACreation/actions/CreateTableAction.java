/*
 * Marks a table for creation; it holds only the table from DBAction, and accept calls
 * createTableFunction, which generates the create statement.
 */
package rs.sol.zaldato.dbevolution.dbACreation.actions;

import rs.sol.zaldato.dbevolution.dbACreation.IDBActionVisitor;
import rs.sol.zaldato.dbevolution.main.MainProg;
import rs.sol.zaldato.server.javaimpl.db.model.Table;

//NEW TABLECREATION
public class CreateTableAction extends DBAction {

	public CreateTableAction(MainProg mp, Table tbl) {
		super(mp, tbl);
	}

	@Override
	public void accept(IDBActionVisitor v) {
		v.createTableFunction(this);
	}

}
