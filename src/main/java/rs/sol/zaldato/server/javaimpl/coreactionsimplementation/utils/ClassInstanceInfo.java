/*
 * Mutable holder bundling an object's id, its class and its version, created only through the
 * static factories.
 */
package rs.sol.zaldato.server.javaimpl.coreactionsimplementation.utils;

import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.Version;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;

public class ClassInstanceInfo {
	public IObjectID id;
	public IClass objClass;
	public Version ver;

	/**
	 * Private, so instances come only from createInstance.
	 */
	private ClassInstanceInfo() {
	}

	/**
	 * Returns a holder whose three fields are all null until the caller assigns them.
	 */
	public static ClassInstanceInfo createInstance() {
		return new ClassInstanceInfo();
	}

	/**
	 * Fills all three public fields in one step; any argument may be null, since none is checked.
	 */
	public static ClassInstanceInfo createInstance(IObjectID objID,
			IClass objClass, Version ver) {
		ClassInstanceInfo triplette = new ClassInstanceInfo();
		triplette.id = objID;
		triplette.objClass = objClass;
		triplette.ver = ver;
		return triplette;
	}

}
