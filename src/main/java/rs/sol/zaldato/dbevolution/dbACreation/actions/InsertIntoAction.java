/*
 * Bundles the data for an insert-into step: two string lists, a list of flags and the target
 * table, stored as given and handed by accept to insertIntoFunction.
 */
package rs.sol.zaldato.dbevolution.dbACreation.actions;

import java.util.List;

import rs.sol.zaldato.dbevolution.dbACreation.IDBActionVisitor;
import rs.sol.zaldato.dbevolution.main.MainProg;
import rs.sol.zaldato.server.javaimpl.db.model.Table;

public class InsertIntoAction extends DBAction {
	List<String> newTableData;
	List<String> inserts;
	List<Boolean> areInsertsClmns;
	public InsertIntoAction(MainProg mp, List<String> ntd, List<String> i, List<Boolean> aic,
			Table ft) {
		// The table argument comes last here but is stored as the DBAction table, so getTable
		// returns it.
		super(mp, ft);
		this.newTableData = ntd;
		this.inserts = i;
		this.areInsertsClmns = aic;
	}

	@Override
	public void accept(IDBActionVisitor v) {
		v.insertIntoFunction(this);
	}
	
	public List<String> getNewTableData(){return newTableData;}
	public List<String> getInserts(){return inserts;}
	public List<Boolean> getAreInsertsClmns(){return areInsertsClmns;}
	
}
