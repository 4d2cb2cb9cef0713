/*
 * Describes a serializable call as an integer operation code plus a positional parameter list that
 * handlers read through getParam.
 */
package rs.sol.zaldato.server.javaimpl.coreactionsimplementation.communication;

import java.io.Serializable;
import java.util.List;

public interface ICacheOperationRequest extends Serializable {
	String getMathodName();
	
	List<? extends Object> getParameters();
	
	void setParameters(List<? extends Object> params);
	
	int getOperation();
	Object getParam(int i);
}
