package rs.sol.zaldato.server.javaimpl.runtime;

import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.coreactionsimp.CoreActions;
import rs.sol.zaldato.server.uml.concepts.reflection.IClassifier;

public
class ZaldaToCreateInstanceRequest {
	private IClassifier clsf;
	private boolean toCreateDefaultStructure;
	
	/**
	 * Every request opens a transaction as soon as it is built; it stays open until complete
	 * commits it, or until the instance constructor that fails with it rolls it back.
	 */
	public ZaldaToCreateInstanceRequest(IClassifier ic, boolean toCreateDefaultStructure) {
		this.clsf = ic;

		CoreActions.INSTANCE.openTransaction();

		this.toCreateDefaultStructure = toCreateDefaultStructure; 
	}

	public ZaldaToCreateInstanceRequest(IClassifier ic) {
		this(ic, false);
	}

	public ZaldaToCreateInstanceRequest(String fqClassifierName) {
		this(fqClassifierName, false);
	}

	public ZaldaToCreateInstanceRequest(String fqClassifierName, boolean toCreateDefaultStructure) {
		// The name is resolved at construction, so an unknown name leaves a null classifier in the
		// request.
		this(Repository.getRepository().findClassByName(fqClassifierName), toCreateDefaultStructure);
	}
	
	public IClassifier getClassifier() { return this.clsf; }
	public boolean isToCreateDefaultStructure() { return this.toCreateDefaultStructure; }
	
	public void complete() {
		CoreActions.INSTANCE.commit();
	}
}
