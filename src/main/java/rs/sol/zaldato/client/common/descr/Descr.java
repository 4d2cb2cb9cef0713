package rs.sol.zaldato.client.common.descr;

import java.io.Serializable;

/**
 * Base of all descriptions. Its equals throws UnsupportedOperationException unless a subclass
 * overrides it, and its debugger text defaults to toString.
 */
public abstract class Descr implements Serializable {

	private static final long serialVersionUID = 880832034454451673L;
	
	@Override
	public boolean equals(Object obj) {
		throw new UnsupportedOperationException();
	}
	
	public String getStringForDebugger() {
		return toString();
	}
}
