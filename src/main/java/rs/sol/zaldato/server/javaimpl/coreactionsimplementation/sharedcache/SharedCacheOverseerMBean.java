/*
 * Defines what SharedCacheOverseer exposes, following the standard MBean rule of an interface
 * named after the class plus MBean. No method starts with get or is, so JMX exposes each one as an
 * operation rather than an attribute.
 */
package rs.sol.zaldato.server.javaimpl.coreactionsimplementation.sharedcache;

public interface SharedCacheOverseerMBean {
	
	public void compact();
	
	public int size();
	
	public boolean hasCachedObject(long objectID);
	
	public boolean hasCachedObject(String objectID);
	
	public String showCachedObject(long objectID);
	
	public String showCachedObject(String objectID);
	
	public int countIsNew();
	
	public int countIsInvalidated();
	
	public void dumpNumberOfDirectInstancesPerClass();
	
	public int dumpNumberOfDirectInstancesOfClass(String classFQName);
	
	public int dumpNumberOfInstancesOfClass(String classFQName);
	
	public void dumpNumberOfInstancesPerClass();
	
	public void dumpNumberOfAttributeValuesPerAttribute();
	
	public void dumpNumberOfLinksPerAssociationEnd(); 
}
