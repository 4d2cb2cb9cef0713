/*
 * Walks a dom4j XMI document from the top down and hands each UML element to a visit method chosen
 * by its qualified name, so subclasses override only the hooks they need. Control runs from run to
 * visitXMI, then to visitModel, which recurses into nested models, then to acceptPackage, which
 * routes classes, interfaces and exceptions to visitClass and routes associations,
 * generalizations, abstractions and stereotypes to their own hooks. visitClass passes attributes
 * on, and visitAssociation passes association ends on. Elements with other names are skipped. The
 * class keeps no state, and its leaf hooks do nothing.
 */
package rs.sol.zaldato.modelreader2;

import org.dom4j.Document;
import org.dom4j.Element;

public class XMIVisitor {
	public void run(Document model) {
		visitXMI(model.getRootElement());
	}
	
	public void visitXMI(Element xmiElement) {
		Element content = (Element) xmiElement.selectSingleNode("XMI.content");
		for (Element elem : content.elements()) {
			final String qualName = elem.getQualifiedName();
			if (qualName.equals("UML:Model")) {
				visitModel(elem);
			} else if (qualName.equals("UML:TaggedValue")) {
				visitTaggedValue(elem);
			}
		}
	}

	public void visitModel(final Element modelElement) {
		Element ownedElements = (Element) modelElement.selectSingleNode("UML:Namespace.ownedElement");
		for (Element elem : ownedElements.elements()) {
			final String qualName = elem.getQualifiedName();
			if (qualName.equals("UML:Model")) {
				visitModel(elem);
			} else if (qualName.equals("UML:Package")) {
				visitPackage(elem);
			}
		}
	}
	
	public void visitPackage(final Element pkgElement) {
		acceptPackage(pkgElement, false, false);
	}
	
	/**
	 * packagesOnly skips every child that is not a package, and classesOnly keeps only classes,
	 * interfaces and exceptions. Nested packages go through visitPackage, so they are walked with
	 * both flags false whatever was passed here.
	 */
	public void acceptPackage(final Element pkgElement, boolean packagesOnly, boolean classesOnly) {
		Element ownedElements = (Element) pkgElement.selectSingleNode("UML:Namespace.ownedElement");
		if (ownedElements == null) return;
		for (Element elem : ownedElements.elements()) {
			final String qualName = elem.getQualifiedName();
			if (qualName.equals("UML:Package")) {
				visitPackage(elem);
				continue;
			}

			if (packagesOnly) continue;
			
			if (qualName.equals("UML:Class")) {
				// The two flags tell visitClass which kind of element it got: false,false is a
				// class, true,false an interface, and false,true an exception.
				visitClass(elem, false, false);
			} else if (qualName.equals("UML:Interface")) {
				visitClass(elem, true, false);
			} else if (qualName.equals("UML:Exception")) {
				visitClass(elem, false, true);
			} else {
				if (classesOnly) continue;
				if (qualName.equals("UML:Association")) {
					visitAssociation(elem);
				} else if (qualName.equals("UML:Generalization")) {
					visitGeneralization(elem);
				} else if (qualName.equals("UML:Abstraction")) {
					visitAbstraction(elem);
				} else if (qualName.equals("UML:Stereotype")) {
					visitStereotype(elem);
				}
			}
		}
	}

	/**
	 * The interface and exception flags are not read here and are left for overrides. A class with
	 * no feature list is skipped.
	 */
	public void visitClass(final Element classElement, boolean anInterface, boolean anException) {
		Element features = (Element) classElement.selectSingleNode("UML:Classifier.feature");
		if (features == null) return;
		for (Element elem : features.elements()) {
			final String qualName = elem.getQualifiedName();

			if (qualName.equals("UML:Attribute")) {
				visitAttribute(elem);
			} 
		}
		
	}

	public void visitAssociation(final Element assocElement) {
		Element connection = (Element) assocElement.selectSingleNode("UML:Association.connection");
		for (Element elem : connection.elements()) {
			final String qualName = elem.getQualifiedName();

			if (qualName.equals("UML:AssociationEnd")) {
				visitAssociationEnd(elem);
			} 
		}
	}

	public void visitAssociationEnd(final Element assocEndElement) { }
	public void visitAttribute(final Element attribElement) { }

	public void visitGeneralization(final Element generElement) {	}
	public void visitAbstraction(final Element absElement) {	}
	public void visitStereotype(final Element stereoElement) {	}
	public void visitTaggedValue(final Element tagElement) {	}

}
