/*
 * Prints a text listing of a model repository, one line per visited element. Each line holds a
 * kind label, the element's stereotype in double angle brackets if it has one, and its
 * fully-qualified name. The printer is a visitor whose methods only write lines. print wraps it in
 * a DefaultReflectionVisitor, runs that from each root package the repository returns, then
 * flushes the stream.
 */
package rs.sol.zaldato.modelreader;

import java.io.PrintStream;

import rs.sol.zaldato.server.uml.concepts.IVisitor;
import rs.sol.zaldato.server.uml.concepts.VisitorAdapter;
import rs.sol.zaldato.server.uml.concepts.reflection.IAssociation;
import rs.sol.zaldato.server.uml.concepts.reflection.IAssociationClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IDataType;
import rs.sol.zaldato.server.uml.concepts.reflection.IEnumeration;
import rs.sol.zaldato.server.uml.concepts.reflection.IEnumerationLiteral;
import rs.sol.zaldato.server.uml.concepts.reflection.IMElement;
import rs.sol.zaldato.server.uml.concepts.reflection.IPackage;
import rs.sol.zaldato.server.uml.concepts.reflection.IPrimitiveType;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.reflection.visitors.DefaultReflectionVisitor;

/**
 * Prints the contents of the model repository to a stream. 
 */
public class RepositoryPrinter extends VisitorAdapter {

	/**
	 * Receives every printed line; print flushes it but never closes it, so the caller keeps
	 * ownership of the stream.
	 */
	protected PrintStream ps;
	
	/**
	 * Defaults to standard output so a listing can be printed without supplying a stream.
	 */
	public RepositoryPrinter() {
		this(System.out);
	}
	
	public RepositoryPrinter(PrintStream ps) {
		this.ps = ps;
	}
	
	
	@Override
	public void visitAssociation(IAssociation assoc) {
		ps.println("Association: " + getStereotypeAsText(assoc) + assoc.getFQName());
	}

	@Override
	public void visitAssociationClass(IAssociationClass assocCls) {
		ps.println("Association class: " + getStereotypeAsText(assocCls) + assocCls.getFQName());		
	}
	
	@Override
	public void visitAssociationEnd(IProperty assocEnd) {
		ps.println("Association end: " + getStereotypeAsText(assocEnd) + assocEnd.getFQName());
	}
	
	@Override
	public void visitAttribute(IProperty attr) {
		ps.println("Attribute: " + getStereotypeAsText(attr) + attr.getFQName());	
	}

	@Override
	public void visitClass(IClass cls) {
		ps.println("Class: " + getStereotypeAsText(cls) + cls.getFQName());		
	}

	@Override
	public void visitDataType(IDataType dt) {
		ps.println("Data type: " + getStereotypeAsText(dt) + dt.getFQName());		
	}
	
	@Override
	public void visitEnumeration(IEnumeration e) {
		ps.println("Enumeration: " + getStereotypeAsText(e) + e.getFQName());		
	}

	@Override
	public void visitEnumerationLiteral(IEnumerationLiteral literal) {
		ps.println("Enumeration literal: " + getStereotypeAsText(literal) + literal.getFQName());		
	}

	@Override
	public void visitException(IClass ex) {
		ps.println("Exception: " + getStereotypeAsText(ex) + ex.getFQName());		
	}

	@Override
	public void visitInterface(IClass intr) {
		ps.println("Interface: " + getStereotypeAsText(intr) + intr.getFQName());		
	}

	@Override
	public void visitPackage(IPackage pck) {
		ps.println("Package: " + getStereotypeAsText(pck) + pck.getFQName());		
	}

	@Override
	public void visitPrimitiveType(IPrimitiveType pt) {
		ps.println("Primitive type: " + getStereotypeAsText(pt) + pt.getFQName());		
	}	

	/**
	 * Turns a null stereotype into an empty string so no "null" is printed. Otherwise it adds the
	 * brackets and a trailing space, so a class a.B with stereotype entity prints as "Class:
	 * <<entity>> a.B".
	 */
	private String getStereotypeAsText(IMElement me) {
		String s = me.getStereotypeAsText();
		return s == null ? "" : "<<" + s + ">> ";
	}
	
	/**
	 * Prints the elements reachable from the root packages
	 * of the repository
	 */
	public void print(Repository repository) {
		// The wrapping visitor walks the elements and calls back into this printer, so which
		// elements get printed is decided by that traversal, not here.
		IVisitor visitor = new DefaultReflectionVisitor(this, true);
		for(IPackage pck: repository.getRootPackages()) {
			pck.accept(visitor);
		}
		// Flushing makes buffered lines appear even when the stream does not flush on its own.
		ps.flush();
	}
}
