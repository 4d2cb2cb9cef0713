/*
 * Declares a visitor with one callback for each transformation kind, so class, association and
 * attribute transformations are each handled separately.
 */
package rs.sol.zaldato.dbevolution.transCreation;

import rs.sol.zaldato.dbevolution.transCreation.util.AssocTran;
import rs.sol.zaldato.dbevolution.transCreation.util.AttribTran;
import rs.sol.zaldato.dbevolution.transCreation.util.ClassTran;

public interface ITransVisitor {
	public void classFunction(ClassTran ct);
	public void assocFunction(AssocTran asstran);
	public void atributeFunction(AttribTran attrtran);
}
