/*
 * Contract that fills an ElementInfo from a model element and says whether descriptors get
 * translated.
 */
package rs.sol.zaldato.server.guiconfiguration.construction;

import rs.sol.zaldato.client.common.info.element.ElementInfo;
import rs.sol.zaldato.server.uml.concepts.IElement;

@Deprecated
public interface IElementPresentationProvider {
	
	void fillElementInfo(IElement element, ElementInfo info);
	
	boolean toTranslateDescriptors();

}
