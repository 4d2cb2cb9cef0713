/*
 * Serializable request holding an operation code and its parameter list; the code selects a branch
 * in a handler's switch and the list supplies arguments by position.
 */
package rs.sol.zaldato.server.javaimpl.coreactionsimplementation.communication;

import java.util.List;

public class MethodCallRequest implements ICacheOperationRequest {

	private static final long serialVersionUID = 5958201874755039060L;
	private String methodName;	
	private List<? extends Object> parameters;	
	private int operationDescriptor;
	
	public MethodCallRequest(int oper){		
		operationDescriptor = oper;
	}
	
	/**
	 * With the one-argument constructor, parameters stays null until setParameters is called.
	 */
	public MethodCallRequest(int methodId, List<? extends Object> params){
		this(methodId);
		setParameters(params);
	}
	
	@Override
	public String getMathodName() {
		return methodName;
	}

	@Override
	public List<? extends Object> getParameters() {
		return parameters;
	}

	@Override
	public void setParameters(List<? extends Object> params) {
		parameters = params;
	}

	@Override
	public int getOperation() {
		return operationDescriptor;
	}

	@Override
	public Object getParam(int i){
		// Delegates to List.get, so a missing index throws IndexOutOfBoundsException, and a null
		// parameter list throws NullPointerException.
		return getParameters().get(i);
	}


	@Override
	public String toString(){
		return new StringBuilder("Operation desc: ").append(operationDescriptor).toString();
	}
}
