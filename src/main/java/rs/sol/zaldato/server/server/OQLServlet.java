/*
 * Serves an HTML page that accepts a textual command, dispatches it by its leading word to help,
 * model description, class hierarchy, object display or OQL execution, and writes each answer as a
 * complete page. Every handler follows the same order: renderPageStart opens the document and a
 * form, then messages and the command textarea follow, and renderPageEnd closes the form and
 * document. The hide request parameter is parsed once into a request attribute, and the render
 * helpers test it as a bit mask. A lazily built, lower-cased index of model element names is
 * shared by all requests and feeds DESC lookups and the "Did you mean" suggestions. An OQL result
 * can be handed to an export job and fetched through a redirect instead of being rendered.
 */
package rs.sol.zaldato.server.server;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.UndeclaredThrowableException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.Logger;

import rs.sol.zaldato.client.OQLServletURLs;
import rs.sol.zaldato.modelreader.ReflectionUtils;
import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Date;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.DateTime;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.File;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Time;
import rs.sol.zaldato.server.builtindomains.commands.Command;
import rs.sol.zaldato.server.guiconfiguration.helpers.ExportQueryResultJob;
import rs.sol.zaldato.server.javaimpl.db.mapping.ZaldaToDBMapper;
import rs.sol.zaldato.server.javaimpl.factory.ObjectID;
import rs.sol.zaldato.server.javaimpl.oql.AmbiguousNameOQLException;
import rs.sol.zaldato.server.javaimpl.oql.HopOQLException;
import rs.sol.zaldato.server.javaimpl.oql.UndefinedOQLException;
import rs.sol.zaldato.server.javaimpl.queries.BasicPrecompiledQuery;
import rs.sol.zaldato.server.javaimpl.utils.JavaReflectionUtils;
import rs.sol.zaldato.server.javaimpl.utils.TransformingCollection;
import rs.sol.zaldato.server.uml.actions.Action;
import rs.sol.zaldato.server.uml.concepts.FilterUtility;
import rs.sol.zaldato.server.uml.concepts.IFilter;
import rs.sol.zaldato.server.uml.concepts.Multiplicity;
import rs.sol.zaldato.server.uml.concepts.TaggedValues;
import rs.sol.zaldato.server.uml.concepts.VisitorAdapter;
import rs.sol.zaldato.server.uml.concepts.reflection.IAssociation;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IClassifier;
import rs.sol.zaldato.server.uml.concepts.reflection.IDataType;
import rs.sol.zaldato.server.uml.concepts.reflection.IEnumeration;
import rs.sol.zaldato.server.uml.concepts.reflection.IEnumerationLiteral;
import rs.sol.zaldato.server.uml.concepts.reflection.IMElement;
import rs.sol.zaldato.server.uml.concepts.reflection.INamedElement;
import rs.sol.zaldato.server.uml.concepts.reflection.INamespace;
import rs.sol.zaldato.server.uml.concepts.reflection.IPackage;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.reflection.IType;
import rs.sol.zaldato.server.uml.concepts.reflection.visitors.VisitorUtility;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassifierInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.ISlot;
import rs.sol.zaldato.server.uml.queries.IQueryResult;
import rs.sol.zaldato.server.uml.queries.ITuple;
import rs.sol.zaldato.server.uml.queries.ITupleType;
import rs.sol.zaldato.server.uml.queries.PrecompiledQuery;
import rs.sol.zaldato.server.uml.queries.Queries;
import rs.sol.zaldato.server.uml.queries.QueryDefinition;
import rs.sol.zaldato.server.uml.queries.expressions.Parameter;

/**
 * A simple GUI for OQL query execution. 
 * <ul>
 *  <li>The following parameters can be passed to the servlet as
 *      request parameters:
 *  <ul>
 *   <li><b>q</b>: a command that this servlet accepts (see below)</li>
 *   <li><b>f</b>: format of results, if applicable (default: "html"), 
 *                 options are &quot;html&quot; and &quot;xls&quot;</li>
 *   <li><b>hide</b>: bit mask of page parts to hide</li>
 *  </ul>
 *  <li>Commands and their syntax:</li>
 *  <ul>
 *   <li><b>help</b>: displays a help page</li>
 *   <li><b>desc</b> <i>name</i>: describe element(s) named <i>name</i></li>
 *   <li><b>show classes</b>: show all classes in database</li>
 *   <li><b>select</b> ...: OQL expression</li>
 *   <li><b>show</b> <i>id</i>: show object with the given <i>id</i></li>
 *  </ul>
 * </ul>
 */
public class OQLServlet extends AbstractSupportServlet {

	private static final long serialVersionUID = 1L;
	
	public OQLServlet() {
		super(false);
	}

	/**
	 * Defaults used when the matching init parameter is absent or blank. method becomes the form's
	 * submit method, title goes into the page title, and a null stylesheet makes renderPageStart
	 * emit its own inline CSS instead of a link.
	 */
	private String method = "GET";
	private String title = "ZaldaTo Explorer";
	private String stylesheet = null;
	
	/**
	 * <p>
	 * The following settings are supported:
	 * <ul>
     *   <li>method - either GET or POST</li>
	 *   <li>title - the title of the page</li>
	 *   <li>stylesheet - URL of the stylesheet</li>
	 * </ul>
	 * </p>
	 */
	public void init(ServletConfig config) throws ServletException {
		// Each setting replaces its default only when the init parameter is present and not blank
		// after trimming, so an empty or whitespace-only value keeps the default.
		String method;
		if( ( method = config.getInitParameter("method") ) != null && !method.trim().isEmpty() )
			this.method = method;
		String title;
		if( ( title = config.getInitParameter("title") ) != null && !title.trim().isEmpty() )
			this.title = title;
		String stylesheet;
		if( ( stylesheet = config.getInitParameter("stylesheet") ) != null && !stylesheet.trim().isEmpty() )
			this.stylesheet = stylesheet;
	}
	
	private static final Logger log = Logger.getLogger( OQLServlet.class );
	
	/**
	 * Request parameter names. COMMAND carries the command text and is also the id and name of the
	 * textarea, so the Ctrl+Enter script and form submission depend on it. FORMAT selects the
	 * result format and HIDE carries the bit mask.
	 */
	private static final String COMMAND = "q";
	private static final String FORMAT = "f";
	private static final String HIDE = "hide";
	
	/**
	 * doOQL treats only XLS specially and the form offers only HTML and XLS. Any other value,
	 * including CSV or XML, produces the HTML page.
	 */
	private static final String HTML = "html";
	private static final String CSV = "csv";
	private static final String XML = "xml";
	private static final String XLS = "xls";
	
	/**
	 * Gives the shared URL builder a UTF-8 URL encoder. Every JVM must support UTF-8, so the catch
	 * only turns the checked exception into an unchecked one.
	 */
	public static class URLs extends  OQLServletURLs {
		public URLs( String serviceURL ) {
			super( serviceURL );
		}
		
		protected String encode(String text) {
			try {
				return URLEncoder.encode( text, "UTF-8" );
			} catch( UnsupportedEncodingException e ) {
				throw new IllegalStateException(e); 
			}
		}
	}
	
    /**
     * Prompt shown on most pages. Its link reruns the servlet with the help command, and
     * commandURI carries the current hide mask into that link.
     */
    private String GLOBAL_HELP(HttpServletRequest request) throws UnsupportedEncodingException {
        return new StringBuilder()
            .append("Please, enter a query (e.g. <a href=\"")
            .append( commandURI( request, "help") )
            .append("\">HELP</a>).")
            .toString()
            ;
    }
    
	/**
	 * GET and POST share one handler, so the form works with whichever method was configured in
	 * init.
	 */
	protected void doGet( HttpServletRequest req, HttpServletResponse resp )
			throws ServletException, IOException {
		doRequest( req, resp );
	}

	protected void doPost( HttpServletRequest req, HttpServletResponse resp )
			throws ServletException, IOException {
		doRequest( req, resp );
	}
	
	
	
	protected void doRequest( HttpServletRequest request, HttpServletResponse response ) throws IOException {

        // The request encoding must be set before the first getParameter call, because the
        // container decodes parameters with the encoding in force at that moment.
        request.setCharacterEncoding( "UTF-8" );
        response.setCharacterEncoding( "UTF-8" );
        String cmd = request.getParameter( COMMAND );
        String fmt = request.getParameter( FORMAT );
        if( fmt == null )
        	fmt = HTML;
        
        // A missing hide parameter gives 0, which hides nothing, and so does a value that is not
        // an integer. The finally block stores the mask as an Integer attribute even after a parse
        // failure, so hide() finds a value for every request that passes through here. Example:
        // hide=48 sets bits 16 and 32, which hide the timings and the suggestions.
        int hide = 0;
        try {
        	String hideParam = request.getParameter(HIDE);
        	hide = hideParam != null ? Integer.parseInt( hideParam ) : 0;
        }
        catch( Exception e ) {
        	log.warn( "Could not parse hide parameter: " + hide, e );
        }
        finally {
        	request.setAttribute( HIDE, hide );
        }
        
        // A blank command renders only the prompt and an empty form, and nothing is dispatched.
        if( cmd == null || cmd.trim().length() == 0 ) { 
            renderPageStart( request, response );
            renderP( request, response, GLOBAL_HELP(request) );
            renderCommandForm( request, response, "" );
            renderPageEnd( request, response );
            return;
        }
        // strip surrounding whitespace and trailing semicolons
        int en = cmd.length();
        // Leading and trailing whitespace is stripped first, then trailing semicolons. Whitespace
        // before the semicolons survives, so "  show 5;; " becomes "show 5" while "select 1 ;"
        // becomes "select 1 ".
        int st = 0;
        while( st < en && cmd.charAt(st) <= ' ' ) st++;
        while( st < en && cmd.charAt(en - 1) <= ' ' ) en--;
        while( st < en && cmd.charAt(en - 1) == ';' ) en--;
        cmd = cmd.substring( st, en );
        
        // The order of these tests matters. "show classes" must be matched before the generic
        // "show" prefix, or it would reach doShowObjects. The prefix tests are case-insensitive
        // and not word-bounded, so "describe" is already caught by "desc". Everything that matches
        // no keyword, SELECT included, goes to the OQL compiler.
        if( cmd.equalsIgnoreCase("help") ) { 
        	doHelp( request, response, cmd );
        }
        else if( cmd.toLowerCase().startsWith("desc") ||
        		 cmd.toLowerCase().startsWith("describe") ) { 
        	doDescribe( request, response, cmd );
        }
        else if( cmd.equalsIgnoreCase("show classes") ) {
        	doShowClasses( request, response, cmd);
        }
        else if( cmd.toLowerCase().startsWith("show") ) {
        	doShowObjects( request, response, cmd );
        }
        else {
           	doOQL( request, response, cmd, fmt );
        }
	}
	

	/**
	 * Repeats the prompt as an info message, which bit 4 can hide, and then renders the command
	 * reference under the form.
	 */
	protected void doHelp( HttpServletRequest request, HttpServletResponse response, String cmd ) throws IOException {
        renderPageStart( request, response );
        renderPSuccess( request, response, GLOBAL_HELP( request ) );
        renderCommandForm( request, response, cmd );
        renderHelp( request, response );
        renderPageEnd( request, response );
	}


	/**
	 * Writes fixed reference text straight into the page, which is why the comparison operators
	 * are written as HTML entities. Only the SHOW CLASSES entry is a live link, built through
	 * commandURI so it keeps the hide mask.
	 */
	private void renderHelp( HttpServletRequest request,
			HttpServletResponse response) throws IOException {
        PrintWriter out = response.getWriter();
		
		renderP( request, response, "Available commands: " );

		out.println( "<dl>" );

		out.println( "<dt>HELP</dt>" );
		out.println( "<dd>Displays this text</dd>" );

		out.println( "<dt><a href=\"" + commandURI(request, "SHOW CLASSES") + "\">SHOW CLASSES</a></dt>" );
		out.println( "<dd>Displays all classes in the model.</dd>" );

		out.println( "<dt>DESC <em>name</em></dt>" );
		out.println( "<dd>Displays description for model element(s) named <em>name</em>.</dd>" );

		out.println( "<dt>SHOW <em>id</em></dt>" );
		out.println( "<dt>SHOW <em>id</em>, <em>id</em>...</dt>" );
		out.println( "<dd>Shows properties of the objects with given IDs.</dd>" );

		out.println( "<dt>SELECT ... (OQL queries)</dt>" );
		out.println( "<dd>Executes given OQL query. Syntax:" );
		out.println( "<pre>SELECT [DISTINCT] expression [[AS] alias], expression [[AS] alias]..." );
		out.println( "FROM navigation [[AS] alias], navigation [[AS] alias]..." );
		out.println( "[WHERE condition]" );
		out.println( "[GROUP BY expression [[AS] alias], expression [[AS] alias]...]" );
		out.println( "[HAVING condition]" );
		out.println( "[UNION [DISTINCT | ALL] query]" );
		out.println( "[ORDER BY expression [ASC | DESC], expression [ASC | DESC]...]" );
		out.println( "[LIMIT size | LIMIT ALL]" );
		out.println( "[OFFSET offset]</pre>" );
		out.println( "Navigation terms: " );
		out.println( "<ul><li>Class (identifiers may be quoted with \"\", e.g. \"from\")</li><li>term.property</li><li>term:DowncastClass.property</li></ul>" );
		out.println( "Expressions: " );
		out.println( "<ul><li>* (in SELECT only)</li><li>term.* (in SELECT only)</li><li>term</li><li>term.property</li><li>constant</li><li>#parameter#</li><li>arithmetic operators: +, -, *, /, MOD</li><li>aggregate functions: MAX, MIN, SUM, AVG, COUNT, COUNT(*), COUNT(DISTINCT )</li></ul>" );
		out.println( "Conditions: " );
		out.println( "<ul><li>equality and inequality: =, ==, !=, &lt;&gt;</li><li>comparison: &lt;, &lt;=, &gt;, &gt;=, BETWEEN ... AND ...</li><li>LIKE 'pattern', LIKE #param#</li><li>IN (constant, constant...)</li><li>IS NULL</li><li>boolean operators: AND, OR, NOT</li></ul>" );
		out.println( "Constants (type qualifier may be omitted if type can be infered from context): " );
		out.println( "<ul><li>Text: 'text'</li><li>Boolean: true, false</li><li>Integer: 42, 0x2A, x'2A' (hex), 052 (octal), 0b101010, b'101010' (binary)</li><li>Decimal: 42.0, decimal '42.0', currency '42.0'</li><li>Real: 42.0, 6.022E+23, real '42.0'</li><li>Date: date 'yyyy-MM-dd'</li><li>Time: time 'HH:mm:ss.SSS'</li><li>DateTime: datetime 'yyyy-MM-dd HH:mm:ss.SSS', timestamp 'yyyy-MM-dd HH:mm:ss.SSS'</li><li>Enumerations: enum 'value' (e.g. CaseKind 'AUTHORITATIVE')</li></ul>" );
		out.println( "</dd>" );

		out.println( "</dl>" );
	}

	
	/**
	 * Starts from the root classes, keeps only those with a mapped database table, sorts them by
	 * unqualified name, and renders the whole subclass tree below each one.
	 */
	protected void doShowClasses( HttpServletRequest request, HttpServletResponse response, String cmd ) throws IOException {
	    List<IClass> classes = Repository.getRepository().getRootClasses();

	    // The filter is applied to the root list before sorting. renderClassesRecursive applies
	    // the same filter at every deeper level.
	    FilterUtility.filterList( classes, classesInDatabase() );  
	    
	    Collections.sort( classes, byUQName() );
	    
		renderPageStart( request, response );
		renderPSuccess( request, response, GLOBAL_HELP(request) );
		renderCommandForm( request, response, cmd );
		renderP( request, response, "Class hierarchy:" );
		renderClassesRecursive( request, response, classes );
		renderPageEnd( request, response );
	}
	

    /**
     * Links back to this servlet with the command URL-encoded, for example
     * "/app/oql?q=desc+Person&hide=0". doRequest sets the hide attribute for every request it
     * handles, so links built during such a request keep the same mask when followed.
     */
    private String commandURI( HttpServletRequest request, String command ) throws UnsupportedEncodingException {
        String uri = request.getRequestURI() + "?" + 
                     COMMAND + "=" + URLEncoder.encode(command, "UTF-8");
        if( request.getAttribute(HIDE) != null )
            uri += "&" + HIDE + "=" + URLEncoder.encode( String.valueOf(request.getAttribute(HIDE)), "UTF-8" );
        return uri;
    }

    /**
     * Returns a link that runs DESC on the element's fully qualified name, shows the short name as
     * its caption and the escaped qualified name as its tooltip. Abstract classes are set in
     * italics. A null element yields the plain text "(null)", which lets callers pass optional
     * owners without a check.
     */
    private String aDescribe( HttpServletRequest request, INamedElement el ) throws UnsupportedEncodingException {
    	if( el == null )
    		return "(null)";
        StringBuilder sb = new StringBuilder();
        sb.append( "<a href=\"" + commandURI( request, "desc "+ el.getFQName()) + "\" " +
                "title=\"" + StringEscapeUtils.escapeXml( el.getFQName() ) + "\">" );
        if( el instanceof IClass && ((IClass)el).isAbstract() ) {
            sb.append( "<em>" );
            sb.append( el.getUQName() );
            sb.append( "</em>" );
        }
        else
            sb.append( el.getUQName() );
        sb.append( "</a>" );
        return sb.toString();
    }

    /**
     * Same link for a bare name, used when a suggestion does not resolve to exactly one element.
     * The DESC it triggers then goes through the case-insensitive index.
     */
    private String aDescribe( HttpServletRequest request, String name ) throws UnsupportedEncodingException {
    	if( name == null )
    		return "(null)";
        StringBuilder sb = new StringBuilder();
        sb.append( "<a href=\"" + commandURI( request, "desc "+ name) + "\" " +
                "title=\"" + StringEscapeUtils.escapeXml( name ) + "\">" );
        sb.append( name );
        sb.append( "</a>" );
        return sb.toString();
    }
	
	/**
	 * Returns a link that runs SHOW on the instance's id, captioned with the class's short name
	 * and id, for example "Person [42]".
	 */
	private String aObject( HttpServletRequest request, IClassInstance instance ) throws UnsupportedEncodingException {
    	if( instance == null )
    		return "(null)";
        return "<a href=\"" + commandURI( request, "show "+ instance.getMyID()) + "\" " +
                "title=\"Instance of " + StringEscapeUtils.escapeXml( instance.getClassifierFQName() ) + "\">" +
                instance.getClassifierUQName() + " [" + instance.getMyID() + "]" +
        		"</a>";
	}
    /**
     * Returns a link that runs the given OQL. The caption is inserted as given, so callers pass
     * text that is already HTML-safe.
     */
    private String aOQL( HttpServletRequest request, String oql, String caption ) throws UnsupportedEncodingException {
        return "<a href=\"" + commandURI( request, oql ) + "\" " +
                "title=\"" + StringEscapeUtils.escapeXml( oql ) + "\">" +
                caption + "</a>";
	}
	
	/**
	 * The pattern needs at least one whitespace character after the keyword and captures the rest
	 * as the name. doRequest has already trimmed the command, so the trailing \s* rarely matters.
	 */
	protected void doDescribe( HttpServletRequest request, HttpServletResponse response, String cmd ) throws IOException {
		Pattern regex = Pattern.compile( "^(?:desc|describe)\\s+(.+)\\s*$", Pattern.CASE_INSENSITIVE );
		Matcher m = regex.matcher( cmd );
	    String name = null;
	    if( m.matches() ) {
			name = m.group( 1 );

	    	Collection<INamedElement> elements = null;
	    	
	    	if( name != null ) {
		    	// try to find fully qualified name
		    	INamedElement element;
		    	// A fully qualified name is tried first and yields exactly one element. Otherwise
		    	// the case-insensitive index is used, so "desc person" finds every element whose
		    	// short name lower-cases to "person".
		    	if( (element = Repository.getRepository().getModelElement(name) ) != null ) {
		    		elements = Collections.singletonList( element );
		    	}
		    	else 
		    		elements = getElementsByUQName( name );
	    	}
	    	
	        // With no match, neighbouring index keys are offered as suggestions. There is no
	        // filter and no first-letter restriction, and DescSuggestionFormatter turns each one
	        // into a DESC link.
	        if( elements == null || elements.isEmpty() ) {
	            renderPageStart( request, response );
	            renderPError( request, response, "No elements named " + StringEscapeUtils.escapeXml( name ) + " have been found." );
	            renderCommandForm( request, response, cmd );
	            renderSuggestions( request, response, name, null, false, new DescSuggestionFormatter(request) );
	            renderPageEnd( request, response );
	        }
	        else {
	            // Let's prioritize objects by some rules
	            List<INamedElement> sortedElements = new ArrayList<INamedElement>(elements);
	            // The sort is done on a copy, because the collection comes from the index that all
	            // requests share and must not be reordered.
	            Collections.sort( sortedElements, byDescRelevance() );
	            elements = sortedElements;
	            
	            
		        renderPageStart( request, response );
		        if( name != null )
		            renderPSuccess( request, response, 
		            		"Found " + elements.size() + " element(s) named " + StringEscapeUtils.escapeXml( name ) + "." );
		        renderCommandForm( request, response, cmd );
		        
		        // One visitor instance renders every element. accept dispatches each element to
		        // the visit method for its kind, and each result is wrapped in a bordered div.
		        DescribeElement renderElement = new DescribeElement( request, response );
		        PrintWriter out = response.getWriter();
		        for( INamedElement el : elements ) {
		        	out.println( "<div class=\"desc\">" );
		        	el.accept( renderElement );
		        	out.println( "</div>" );
		        }
		        
		        renderPageEnd( request, response );
	        }
		}
	    else {
	        renderPageStart( request, response );
	        renderPError( request, response, "Describe what? Syntax is: DESC name" );
	        renderCommandForm( request, response, cmd );
	        renderPageEnd( request, response );
	    }
    }
	
	/**
	 * Ranks elements in this order: classes, properties, data types, associations, packages, then
	 * everything else. Each test decides only when exactly one of the two elements matches it.
	 * Collections.sort is stable, so elements of equal rank keep their index order. Example: a
	 * class compared with a package returns -1 at the first test.
	 */
	private Comparator<INamedElement> byDescRelevance() {
		return new Comparator<INamedElement>() {
			
			@Override
			public int compare( INamedElement o1, INamedElement o2 ) {
				final int EQ = 0;
				
				int x;
				
				// prefer classes
				if( (x = compare( o1 instanceof IClass, o2 instanceof IClass ) ) != EQ ) return x;
				// prefer properties
				if( (x = compare( o1 instanceof IProperty, o2 instanceof IProperty ) ) != EQ ) return x;
				// prefer data types
				if( (x = compare( o1 instanceof IDataType, o2 instanceof IDataType ) ) != EQ ) return x;
				// prefer associations
				if( (x = compare( o1 instanceof IAssociation, o2 instanceof IAssociation ) ) != EQ ) return x;
				// prefer packages
				if( (x = compare( o1 instanceof IPackage, o2 instanceof IPackage ) ) != EQ ) return x;
				
				return EQ;
			}

			// Returns -1 when only the first flag is true, so elements matching the test sort
			// ahead of those that do not.
			private int compare( boolean first, boolean second ) {
				final int GT = 1;
				final int LT = -1;
				final int EQ = 0;
				
				if( first && !second )
					return LT;	// object1 less than object2
				if( !first && second )
					return GT;	// object1 greater than object2
				return EQ;
			}
		};
	}

	/**
	 * Looks up the lower-cased name in the shared index. It returns null when no short name
	 * matches, and doDescribe treats null the same as an empty result.
	 */
	private Collection<INamedElement> getElementsByUQName(String name) {
		if( name == null )
			return null;
		return getCaseInsensitiveIndexbyUQName().get( name.toLowerCase() );
	}

	/**
	 * Published together by getCaseInsensitiveIndexbyUQName. The index maps a lower-cased short
	 * name to its elements. The aliases map the same key to every original spelling. Both are
	 * built once from the repository and never refreshed.
	 */
	private volatile NavigableMap<String,Collection<INamedElement>> caseInsensitiveIndex;
	private volatile Map<String,Set<String>> caseInsensitiveAliases;
	/**
	 * Double-checked lazy initialisation. The maps are filled as local variables and assigned to
	 * the volatile fields only when complete, so a reader that sees a non-null index also sees its
	 * contents. A TreeMap is used so that renderSuggestions can walk keys in sorted order around a
	 * missing name.
	 */
	private NavigableMap<String,Collection<INamedElement>> getCaseInsensitiveIndexbyUQName() {
		if( caseInsensitiveIndex == null ) { 
			synchronized( this ) {
				if( caseInsensitiveIndex == null ) {
					Map<String, Collection<INamedElement>> caseSensitiveIndex = 
							Repository.getRepository().getElementsByUQName();
					
					NavigableMap<String,Collection<INamedElement>> caseInsensitiveIndex = 
							new TreeMap<String,Collection<INamedElement>>(); 
					Map<String,Set<String>> caseInsensitiveAliases =
							new HashMap<String,Set<String>>();
					
					// Names that differ only in case are merged. For example, "Order" and "order"
					// both map to "order": the first collection is stored as is, and the second is
					// combined with it in a new ArrayList, so the repository's own collections are
					// never modified.
					for( Map.Entry<String, Collection<INamedElement>> e : caseSensitiveIndex.entrySet() ) {
						String uqName = e.getKey();
						Collection<INamedElement> incomingCollection = e.getValue(); 
						String lcName = uqName.toLowerCase();

						// update index
						{
							Collection<INamedElement> existingCollection = caseInsensitiveIndex.get(lcName);
							if( existingCollection == null )
								caseInsensitiveIndex.put(lcName, incomingCollection);
							else if( incomingCollection == null )
								caseInsensitiveIndex.put(lcName, existingCollection);
							else {
								Collection<INamedElement> mergedCollection =
									new ArrayList<INamedElement>(existingCollection.size() + incomingCollection.size());
								mergedCollection.addAll(existingCollection);
								mergedCollection.addAll(incomingCollection);
								caseInsensitiveIndex.put(lcName, mergedCollection);
							}
						}
						
						// update aliases
						{
							// The first spelling is stored as an immutable singleton set. A second
							// spelling copies it into a HashSet before adding, giving for example
							// {"Order", "order"}.
							Set<String> aliases = caseInsensitiveAliases.get(lcName);
							if( aliases == null ) {
								aliases = Collections.singleton(uqName);
								caseInsensitiveAliases.put( lcName, aliases );
							}
							else {
								aliases = new HashSet<String>(aliases);
								aliases.add(uqName);
								caseInsensitiveAliases.put( lcName, aliases );
							}
						}
					}
					
					// synchronized swap
					this.caseInsensitiveIndex = caseInsensitiveIndex;
					this.caseInsensitiveAliases = caseInsensitiveAliases;
				}
			}
		}
		return caseInsensitiveIndex;
	}

	/**
	 * Accepts "show 5", "show object 5" and "show objects 5, 7". The ids are split on commas with
	 * optional surrounding spaces. A plain "show classes" never gets here, because doRequest
	 * catches it first.
	 */
	protected void doShowObjects( HttpServletRequest request, HttpServletResponse response, String cmd ) throws IOException {
		Pattern regex = Pattern.compile( "^show(?:(?:\\s+object(?:s?))?)\\s+(.+)\\s*$", Pattern.CASE_INSENSITIVE );
		Matcher m = regex.matcher( cmd );

	    List<Long> ids = new LinkedList<Long>();
	    List<String> unparseableIds = new LinkedList<String>(); 
	    if( m.matches() ) {
	    	String idsText = m.group(1);
			
			// One id that does not parse aborts the whole command with an error, even if the other
			// ids are valid.
			String idParts[] = idsText.split( "\\s*,\\s*" );
			for( String idText : idParts ) {
				try {
					long id = Long.parseLong(idText);
					ids.add( Long.valueOf(id) );
				}
				catch( NumberFormatException e ) {
					unparseableIds.add( idText );
				}
			}

			if( !unparseableIds.isEmpty() ) {
		        renderPageStart( request, response );
				renderPError( request, response, "Cannot parse ids in " + StringEscapeUtils.escapeXml( cmd ) );
				renderP( request, response, GLOBAL_HELP(request) );
				renderCommandForm( request, response, cmd );
				renderPageEnd( request, response );
				return;
			}

		    // instances stays parallel to ids, holding null where the lookup threw. found counts
		    // the lookups that completed without an exception.
		    List<IClassInstance> instances = new LinkedList<IClassInstance>();
		    int found = 0;
		    for( Long id : ids ) {
		    	IClassInstance instance;
				try {
					instance = Action.getClassInstance( new ObjectID(id.longValue()) );
			    	found++;
				} catch( Exception e ) {
					log.info( "Exception in getClassInstance", e );
					instance = null;
				}
		    	instances.add( instance );
		    }
		    
	        renderPageStart( request, response );

		    // Three outcomes. If nothing was found, an error is written for each id. If some were
		    // found, the missing ones are reported and dropped. If all were found, a success
		    // message is written. Objects are rendered only in the last two cases.
		    if( found == 0 ) {
		    	if( instances.size() == 1 ) {
			        renderPError( request, response, "There is no object with id = " + ids.get(0) );
					renderCommandForm( request, response, cmd );
		    	}
		    	else {
			    	Iterator<Long> i1 = ids.iterator();
			    	Iterator<IClassInstance> i2 = instances.iterator();
			    	while( i1.hasNext() && i2.hasNext() ) {
			    		Long id = i1.next();
			    		IClassInstance instance = i2.next();
			    		if( instance == null )
			    	        renderPError( request, response, "There is no object with id = " + id );
			    	}
		    	}
		    }
		    else {
		    	if( found < instances.size() ) {
			        renderP( request, response, "Some objects found, but not all:" );
			        
			    	// Both iterators advance together, and a missing entry is removed from both
			    	// lists. This keeps them parallel and leaves renderObjects with found
			    	// instances only. Example: ids [5, 9, 12] with 9 missing leave instances for 5
			    	// and 12.
			    	Iterator<Long> i1 = ids.iterator();
			    	Iterator<IClassInstance> i2 = instances.iterator();
			    	while( i1.hasNext() && i2.hasNext() ) {
			    		Long id = i1.next();
			    		IClassInstance instance = i2.next();
			    		if( instance == null ) {
			    	        renderPError( request, response, "There is no object with id = " + id );
			    	        i1.remove();
			    	        i2.remove();
			    		}
			    	}
		    	}
		    	else {
			        renderPSuccess( request, response, 
			        		instances.size() == 1 ? "Object found." : "All objects found." );
		    	}
				
		        renderCommandForm( request, response, cmd );
		        renderObjects( request, response, instances );
		        
		    }
		    renderPageEnd( request, response );
	    }
	    else {
	        renderPageStart( request, response );
	        renderPError( request, response, "Show what? Syntax is: SHOW CLASSES or SHOW OBJECT id" );
	        renderCommandForm( request, response, cmd );
	        renderPageEnd( request, response );
	    }
  }


	/**
	 * Runs in three timed phases: OQL text to QueryDefinition, QueryDefinition to a precompiled
	 * query and its SQL, and execution. A timing stays -1 when its phase did not run, and then it
	 * is not printed.
	 */
	protected void doOQL( HttpServletRequest request, HttpServletResponse response, String oql, String format ) throws IOException {
        long timeOQL2QD = -1;
        QueryDefinition qd = null;
		try {
			// Each Stopwatch.start is matched by a stop in a finally block, so the duration is
			// recorded even when the phase throws.
			Stopwatch.start();
			qd = Queries.getOQLCompilerImpl().compileToQueryDefinition(oql);
		} 
		catch( Exception e ) {
			// On a compile error the message is shown, and three exception kinds also get
			// suggestions. Each suggestion replaces the offending span of the source, from left to
			// right, and reruns the query. An undefined name is matched against classes that have
			// tables, restricted to keys sharing its first letter. An unknown property is matched
			// against the properties of the term's class.
			log.info( "OQL compile error: ", e );
			
	        renderPageStart( request, response );
	        renderPError( request, response, StringEscapeUtils.escapeXml( e.getMessage() ) );
	        renderCommandForm( request, response, oql );
	        if( e instanceof UndefinedOQLException ) {
	        	UndefinedOQLException ue = (UndefinedOQLException) e;
	        	renderSuggestions( request, response, ue.getName(), classesInDatabase(), true, 
	        						new ReplaceSuggestionFormatter( request, oql, ue.getLeft(), ue.getRight() ) );
	        }
	        else if( e instanceof HopOQLException ) {
	        	HopOQLException h = (HopOQLException) e;
	        	String name = h.getProperty();
	        	IType context = h.getTerm().getType();
	        	renderSuggestions( request, response, name, propertiesOf(context), false,
	        						new ReplaceSuggestionFormatter( request, oql, h.getLeft(), h.getRight() ) );
	        }
	        else if( e instanceof AmbiguousNameOQLException ) {
	        	// The alternatives come straight from the exception and are rendered without the
	        	// index walk, each as a replacement link.
	        	AmbiguousNameOQLException ana = (AmbiguousNameOQLException) e;
	        	ana.getName();
				List<?> alternatives = ana.getAlternatives();
	        	renderSuggestions( request, response, alternatives,
	        						new ReplaceSuggestionFormatter( request, oql, ana.getLeft(), ana.getRight() ) );
	        }
	        renderPageEnd( request, response );

			return;
		}
		finally {
			timeOQL2QD = Stopwatch.stop();
		}
		
		// === from now on we have qd, which means that parsing was successful ===
		
		
		// collect parameters
		Map<String,Parameter> params = Parameter.getParameters(qd);
        // Each query parameter is read from the request parameter of the same name. Missing ones
        // go into unresolvedParams. Values that fail to parse record their message under the
        // parameter name, in insertion order, for the parameter table.
        Set<Parameter> unresolvedParams = new HashSet<Parameter>();
        Map<String,String> paramErrors = new LinkedHashMap<String,String>();
		for( Parameter param : params.values() ) {
			String paramValueAsString = request.getParameter( param.getName() );
			if( paramValueAsString == null ) {
				unresolvedParams.add(param);
			}
			else {
				// try to parse it 
				try {
					qd.setParameterValues( param.getName(), getParameterValue( param, paramValueAsString ) );
				} catch (Exception e) {
					log.info( "Parameter (" + param + ") parse error: ", e );
					paramErrors.put( param.getName(), e.getMessage() );
				}
			}
		}

		// sql is around as a side-effect, for displaying        
		IQueryResult result = null;
		PrecompiledQuery pq = null;
		String sql = null;
		long timeQD2SQL = -1;
		long timeExecute = -1;
		
		try {
			// The query is compiled and executed only when every parameter has a valid value.
			// Otherwise result stays null, and the page asks for values through the parameter
			// table.
			if( unresolvedParams.isEmpty() && paramErrors.isEmpty() ) {
				try {
					Stopwatch.start();
					// SQL text is available only from a BasicPrecompiledQuery. For other
					// implementations sql stays null and no SQL section is shown.
					pq = Queries.compileQuery(qd);
					if( pq instanceof BasicPrecompiledQuery )
						sql = ((BasicPrecompiledQuery)pq).getSQL();

				}
				finally {
					timeQD2SQL = Stopwatch.stop();
				}

				try {
					Stopwatch.start();
					result = Queries.execute(pq);
				}
				finally {
					timeExecute = Stopwatch.stop();
				}
			}
		} 
		catch( Exception e ) {
			// An execution error keeps the parameter table and, if compilation got that far, the
			// SQL, so the failing query can be inspected and rerun. The execution time is never
			// printed on this path.
			log.info( "Query execution error: ", e );
			
	        renderPageStart( request, response );
	        renderPError( request, response, StringEscapeUtils.escapeXml( e.getMessage() ) );
	        renderCommandForm( request, response, oql );
	        renderQueryParameterTable( request, response, qd, params, unresolvedParams, paramErrors );
	        if( sql != null )
	        	renderSQL( request, response, sql, pq, qd ); 

	        // 16: hide timings
	        if( !hidden( request, 16 ) ) {
				if( timeOQL2QD >= 0 )
					renderP( request, response, "OQL to QueryDefinition time: " + timeOQL2QD + " ms" );
				if( timeQD2SQL >= 0 )
					renderP( request, response, "QueryDefinition to SQL time: " + timeQD2SQL + " ms" );
	        }
	        renderPageEnd( request, response );

			return;
		}

    	// The export must happen before renderPageStart writes anything, because it answers with a
    	// redirect and no page body. Without a result, the XLS format falls through to the HTML
    	// page.
    	if( result != null && format.equals(XLS) ) {
    		exportResultXLS( request, response, qd, result );
    		return;
    	}
		

		// === from now on, we are fine ===

        renderPageStart( request, response );

        // A null result at this point means some parameters are missing or invalid.
        if( result != null )
        	renderPSuccess( request, response, "Success. " );
        else 
        	renderP( request, response, "Please, provide parameter values." );

		renderCommandForm( request, response, oql );
        renderQueryParameterTable( request, response, qd, params, unresolvedParams, paramErrors );
        
		if( result != null )
			renderQueryResult( request, response, qd, result );

		if( sql != null )
        	renderSQL( request, response, sql, pq, qd );
        
		// 16: hide timings
		if( !hidden( request, 16 ) ) {
			if( timeOQL2QD >= 0 )
				renderP( request, response, "OQL to QueryDefinition time: " + timeOQL2QD + " ms" );
			if( timeQD2SQL >= 0 )
				renderP( request, response, "QueryDefinition to SQL time: " + timeQD2SQL + " ms" );
			if( timeExecute >= 0 )
				renderP( request, response, "Query execution time: " + timeExecute + " ms" );
		}
		
        renderPageEnd( request, response );
	}

    /**
     * Bit 8 hides the SQL together with its parameter mapping. The mapping table is written only
     * for a BasicPrecompiledQuery that has at least one mapped parameter.
     */
    private void renderSQL( HttpServletRequest request, HttpServletResponse response,
    		String sql, PrecompiledQuery pq, QueryDefinition qd ) throws IOException, UnsupportedEncodingException {

		// 8: hide SQL
		if( hidden( request, 8 ) )
    		return;
		
        renderP( request, response, "SQL:" );
        renderPre( request, response, StringEscapeUtils.escapeXml( sql ) );
        
        if( !( pq instanceof BasicPrecompiledQuery ) || 
        	 ( (BasicPrecompiledQuery)pq ).getParameterMapping().isEmpty() )
        	return;
        
        renderP( request, response, "Parameter mapping: " );
        
        // The keys are the 1-based positions of the SQL placeholders. Each row shows the OQL
        // parameter bound there, its type and the value currently set on the QueryDefinition.
        Map<Integer,Parameter> sqlParams = ( (BasicPrecompiledQuery)pq ).getParameterMapping();
	    PrintWriter out = response.getWriter();

	    out.println("<table>");
	    out.println("<thead><tr><th>SQL index</th><th>OQL name</th><th>OQL type</th><th>OQL value</th></tr></thead>");
	    out.println("<tbody>");
	    for( int i = 1; i <= sqlParams.size(); i++ ) {
	    	Parameter p = sqlParams.get(i);
		    out.print("<tr>");
		    out.print("<td>"); out.print( i ); out.print("</td>");
		    out.print("<td>"); out.print( StringEscapeUtils.escapeXml( p.getName() ) ); out.print("</td>");
		    out.print("<td>"); out.print( aDescribe( request, p.getType() ) ); out.print("</td>");
		    out.print("<td>"); out.print( value( request, qd.getParameterValues( p.getName() ) ) ); out.print("</td>");
		    out.print("</tr>");
    	}
	    out.println("</tbody>");
		out.println("</table>");
	}

    /**
     * For a class context, accepts the properties declared on that class or on any class it
     * conforms to, so inherited properties are suggested too. Any other type returns null, which
     * renderSuggestions treats as no filtering.
     */
    private IFilter<INamedElement> propertiesOf( IType context ) {
		if( context instanceof IClass ) {
			final IClass cls = (IClass) context;
			return new IFilter<INamedElement>() {
				public boolean accept( INamedElement obj ) {
					if( obj instanceof IProperty && cls.conformsTo( ((IProperty)obj).getUMLClass() ) )
						return true;
					return false;
				}
			};
		}
		else 
			return null;
	}

	/**
	 * Turns one submitted text into a single-element value collection for the parameter's type.
	 * Multi-valued parameters are rejected. Any exception thrown here becomes the parameter's
	 * error message in doOQL.
	 */
	private Collection<? extends IClassifierInstance> getParameterValue( Parameter param, String literal ) throws Exception {
		if( param.getMultiplicity().isMultiValued() )
			throw new IllegalArgumentException( "Multi-valued parameters not supported yet." );
		IClassifier type = (IClassifier) param.getType();
		// A qualified enumeration literal loses its prefix, so "CaseKind::AUTHORITATIVE" and
		// "pkg::CaseKind::AUTHORITATIVE" both become "AUTHORITATIVE". The stripped text then goes
		// to fromString below.
		if( type instanceof IEnumeration ) {
			String enumName = type.getFQName() + "::";
			if( literal.startsWith(enumName) )
				literal = literal.substring( enumName.length() );
			else {
				enumName = type.getUQName() + "::";
				if( literal.startsWith(enumName) )
					literal = literal.substring( enumName.length() );
			}
		}
		else if( type instanceof IClass ) {
			// A class-typed parameter is given as a numeric object id. Non-numeric text throws
			// NumberFormatException, which is reported as the parameter's error.
			IClassInstance val = Action.getClassInstance( new ObjectID( Long.parseLong( literal ) ) );
			return Collections.singleton(val);
		}
		
		try {
			// Other types are resolved by reflection: the UML name is mapped to a Java class, and
			// its static fromString(String) builds the value.
			Class<?> cls = Class.forName( JavaReflectionUtils.javaClassNameForUMLClassName( type.getFQName() ) );
			Method fromString = JavaReflectionUtils.findMethodOfClass( cls, "fromString", String.class );
			IClassifierInstance val = (IClassifierInstance) fromString.invoke( null, literal );
			return Collections.singleton(val);
		}
		catch( InvocationTargetException ite ) {
			// Unwraps the reflective wrapper so that the real cause, and its message, reach the
			// caller. Exceptions and Errors are rethrown unchanged. Any other Throwable is
			// wrapped, because the method declares only Exception.
			try {
				throw ite.getCause();
			}
			catch( Exception e ) { throw e; }
			catch( Error e ) { throw e; }
			catch( Throwable e ) { throw new UndeclaredThrowableException(e); }
		}
		catch( Exception e ) {
			throw e;
		}
	}
    			
	
	/**
	 * Sets the content type and writes the head, then opens the body and a form that renderPageEnd
	 * closes. Everything rendered in between sits inside that form, so the textarea and the
	 * parameter inputs are submitted together.
	 */
	private void renderPageStart( HttpServletRequest request, HttpServletResponse response ) throws IOException {
        PrintWriter out = response.getWriter();
        response.setContentType("text/html");
        out.println( "<!DOCTYPE html PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" \"http://www.w3.org/TR/html4/loose.dtd\">" );
        out.println( "<html>" );
        out.println( "<head>" );
        out.println( "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">" );
        out.println( "<title>" + title + "</title>" );
        // The inline styles are used only when no stylesheet was configured. Otherwise the
        // configured URL is linked.
        if( stylesheet == null ) {
            out.println( "<style>" );
            out.println( "\t.error { color: red; }" );
            out.println( "\t.doc { margin-left: 2em; }" );
            out.println( "\t.desc { margin-bottom: 2em; border: 1px solid gray; padding: 0.5em 2em; position: relative; }" );
            out.println( "\t.shortcuts { position: absolute; width: auto; top:0; right: 0; margin: 0 0em; padding: 0.5em; background-color: #F8F8F8; border: 1px solid gray; border-width: 0 0 1px 1px; }" );
            out.println( "\t.shortcuts p { margin: 0; }" );
            out.println( "\t.shortcuts ul { margin: 0; padding: 0; }" );
            out.println( "\t.shortcuts li { margin: 0.25em 0.5em; padding: 0; list-style: none; }" );
            out.println( "\tul.suggestions li { list-style: none; }" );
            out.println( "\ttable { border: 1px solid gray; border-collapse: collapse; width: auto; }" );
            out.println( "\ttd, th { border: 1px solid gray; padding: 2px 4px; } " );
            out.println( "\tth { text-align: center; } " );
            out.println( "\ttd { text-align: left; } " );
            out.println( "\t.members_table td { text-align: left; } " );
            out.println( "\t.members_table td.value { text-align: left; } " );
            out.println( "\tli ul { border: solid #ccc; border-width: 0 0 1px 1px; padding-left: 1em; margin-bottom: 0.5em; } " );
            out.println( "\tli { list-style-position: outside; margin-left: 0.5em;  } " );
            out.println( "\tdl {margin-left: 2em; }" );
            out.println( "\tdl dd { margin-bottom: 0.5em;}" );
            out.println( "   #branding { background-color: #FEB325; color: white; " );
            out.println( "\t\tposition: absolute; right: 0;  top: 0; width: auto; z-index: 100;" );
            out.println( "\t\ttext-align: center; font-weight: bold; " );
            out.println( "\t\tpadding: 1em 2em; border: 1px solid gray; margin: 2px; border-radius: 6px; }" );
            out.println( "\t#branding p { margin: 0; }" );
            out.println( "\t#branding #product { font-size: 16px;  margin-bottom: 0.5em; }" );
            out.println( "\t#branding #copyright { font-size: 10px;  }" );
            out.println( "\t#branding #link a { font-size: 10px; color: white; }" );
            out.println( "</style>" );
        } else {
        	out.println( "<link href=\"" + stylesheet + "\" type=\"text/css\" rel=\"stylesheet\">" );
        }
        
        // The script submits the form on Ctrl+Enter in the element with id "q", which is the
        // textarea written by renderCommandForm.
        out.println( "<script>" );
        out.println( "function on_ctrl_enter(e) {" );
        out.println( "\tif(e.ctrlKey && e.keyCode == 13) {" );
        out.println( "\t\te.preventDefault();" );
        out.println( "\t\te.stopPropagation();" );
        out.println( "\t\tvar form = e.target.form;" );
        out.println( "\t\tif( form && (!form.onsubmit || form.onsubmit.call( form ) != false) ) {" );
        out.println( "\t\t\tform.submit();" );
        out.println( "\t\t}" );
        out.println( "\t}" );
        out.println( "}" );
        out.println( "" );
        out.println( "function install_ctrl_enter() {" );
        out.println( "\tdocument.getElementById('q').addEventListener('keypress', on_ctrl_enter, true);" );
        out.println( "}" );
        out.println( "</script>" );
        
        out.println( "</head>" );
        out.println( "<body onload=\"install_ctrl_enter();\">" );
        
        // 2: hide branding
        if( !hidden( request, 2 ) ) {
	        // Branding box, which bit 2 hides.
	        out.println( "<div id=\"branding\">" +
	        				"<p id=\"product\">ZaldaTo&trade; Explorer</p>" +
                            "<p id=\"copyright\">Copyright &copy; 2011 by Acme Corp</p>" +
                            "<p id=\"link\"><a href=\"http://vendor.example\">vendor.example</a></p>" +
	        			"</div>" );
        }
        // The form posts to the bare request URI without its query string, so the submitted inputs
        // supply every parameter of the next request.
        out.println( "<form method=\"" + method + "\" action=\"" + request.getRequestURI() + "\">" );
    }	

    /**
     * Closes the form and the document opened by renderPageStart, so every handler must call it
     * last.
     */
    private void renderPageEnd( HttpServletRequest request, HttpServletResponse response ) throws IOException {
        PrintWriter out = response.getWriter();
        out.println( "</form>" );
        out.println( "</body>" );
        out.println( "</html>" );
    }

	/**
	 * Bit 4 hides info and success messages. Errors are never hidden.
	 */
	private void renderPSuccess( HttpServletRequest request, HttpServletResponse response, String text ) throws IOException {
		// 4: hide info messages
		if( !hidden( request, 4 ) )
			renderP( request, response, text );
	}
	/**
	 * Writes the text without escaping, so callers escape user-supplied text themselves, as the
	 * error paths do with escapeXml.
	 */
	private void renderP( HttpServletRequest request, HttpServletResponse response, String text ) throws IOException {
	    PrintWriter out = response.getWriter();
	    out.print( "<p>" );
	    out.print( text );
	    out.println( "</p>" );
	}
	
	private void renderPre( HttpServletRequest request, HttpServletResponse response, String text ) throws IOException {
	    PrintWriter out = response.getWriter();
	    out.print( "<pre>" );
	    out.print( text );
	    out.println( "</pre>" );
	}
	private void renderP( HttpServletRequest request, HttpServletResponse response, String htmlClass, String text ) throws IOException {
	    PrintWriter out = response.getWriter();
	    out.print( "<p class=\"" + htmlClass + "\">" );
	    out.print( text );
	    out.println( "</p>" );
	}
	/**
	 * Error paragraphs carry the "error" class, which the inline stylesheet colours red.
	 */
	private void renderPError( HttpServletRequest request, HttpServletResponse response, String text ) throws IOException {
		renderP( request, response, "error", text );
	}
	/**
	 * Bit 1 hides the textarea and the submit row. The command is escaped inside the textarea, so
	 * a query containing < or & comes back unchanged on the next submit.
	 */
	private void renderCommandForm( HttpServletRequest request, HttpServletResponse response, String command ) throws IOException {
		// 1: hide command form
		if( hidden( request, 1 ) )
			return;
	    PrintWriter out = response.getWriter();
	    out.print( "<textarea rows=\"10\" cols=\"120\" " +
	    		   "id=\"" + COMMAND + "\" name=\"" + COMMAND + "\">" );
	    out.print( StringEscapeUtils.escapeXml( command ) );
	    out.println( "</textarea>" );
	    // The radio buttons mirror the format of the current request and default to HTML, so the
	    // choice survives a resubmission.
	    String fmt = request.getParameter(FORMAT);
        if( fmt == null )
        	fmt = HTML;
	    
	    renderP( request, response, 
	    		"<input type=\"submit\" value=\"Execute\" /> &nbsp;&nbsp; Result format:" +
        			radio(FORMAT,HTML,fmt,"HTML") + 
        			radio(FORMAT,XLS,fmt,"XLS") );
	}

	
	/**
	 * Reads the mask that doRequest stored. It returns 0 when the attribute is missing or not an
	 * Integer.
	 */
	private int hide( HttpServletRequest request ) {
		Object hide = request.getAttribute(HIDE);
		return hide instanceof Integer ? ((Integer)hide).intValue() : 0;
	}
	
	/**
	 * True only when every bit of the mask is set. Example: with hide=6, mask 4 gives 6&4=4 and is
	 * hidden, while mask 8 gives 0 and is not.
	 */
	private boolean hidden( HttpServletRequest request, int mask ) {
		int hide = hide(request);
		if( ( hide & mask ) == mask )
			return true;
		return false;
		
	}

	/**
	 * Writes one row per parameter, with an input named after the parameter so that the next
	 * submission feeds doOQL again. Nothing is written when the query has no parameters.
	 */
	private void renderQueryParameterTable( HttpServletRequest request, HttpServletResponse response, 
				QueryDefinition qd, Map<String,Parameter> params, Set<Parameter> unresolvedParams, Map<String, String> paramErrors ) throws IOException {
		
		if( params.isEmpty() )
			return;
		
        PrintWriter out = response.getWriter();
	    
	    out.print( "<p>" );
	    out.print( "Parameters:" );
	    out.print( "</p>" );
	    out.println("<table class=\"params_table\">");
	    
	    out.println("<thead><tr>");
	    {
	        out.println( "<th>Name</th>" );
	        out.println( "<th>Type</th>" );
	        out.println( "<th>Value</th>" );
	        if( !paramErrors.isEmpty() ) {
	            out.println( "<th>Message</th>" );
	        }
	    }
	    out.println("</tr></thead>");

	    out.println("<tbody>");
	    String paramName;
    	String paramValue;
    	String error;
	    for( Map.Entry<String, Parameter> e : params.entrySet() ) {
	    	out.println("<tr>");
	    		paramName = e.getKey();
	    		Parameter param = e.getValue();
				// Unresolved parameters get an empty input. The others redisplay the submitted
				// text, escaped, including values that failed to parse.
				if( unresolvedParams.contains(param) )
					paramValue = "";
				else
					paramValue = StringEscapeUtils.escapeXml( request.getParameter( paramName ) ); 
	
				String htmlParamName = StringEscapeUtils.escapeXml( paramName );
		    	out.println( "<td>" + htmlParamName + "</td>" );
		    	out.println( "<td>" + param.getType().getUQName() + "</td>" );
		    	out.println( "<td>" + 
		    			"<input type=\"text\" id=\"" + htmlParamName + "\" " + 
		    				"name=\"" + htmlParamName + "\" " + 
		    				"value=\"" + paramValue + "\" " +
		    				"/>" + 
		    			"</td>" );
	            // The Message column appears only when some parameter failed. Rows without an
	            // error then get no cell in that column.
	            if( !paramErrors.isEmpty() ) {
	            	if( ( error = paramErrors.get(paramName) ) != null )
			    		out.println( "<td>" + StringEscapeUtils.escapeXml( error ) + "</td>" );
	            }
	    	out.println( "</tr>" );
	    }
	    out.println("</tbody>");
 		out.println("</table>");		
    }

	/**
	 * Builds a radio input that is checked when its value equals the currently selected one, for
	 * example value "xls" with checkedIf "xls".
	 */
	private String radio( String name, String value, String checkedIf, String caption ) {
		return (new StringBuilder()
			.append("<input type=\"radio\" name=\"").append(name)
			.append("\" value=\"").append(value).append("\"")
			.append(value.equals(checkedIf)?" checked=\"checked\"":"")
			.append(">").append(caption).append("</input>")
			.toString());
	}
	
	/**
	 * Writes a table with one header per projection column and one row per tuple. Each cell is
	 * rendered through value(), so objects become SHOW links and multi-valued cells become nested
	 * tables.
	 */
	private void renderQueryResult( HttpServletRequest request, HttpServletResponse response, 
						QueryDefinition qd, IQueryResult result ) throws IOException {
		
		ITupleType resultType = result.getType();
		int columnCount = resultType.getColumnCount();
		PrintWriter out = response.getWriter();
	    
	    out.print( "<p>" );
	    out.print( "Result (" + result.size() + " rows):" );
	    out.print( "</p>" );
	    out.println("<table class=\"result_table\">");
	    
	    // header:
	    List<String> projectionNames = new ArrayList<String>(columnCount);
	    Map<Integer,String> columnNames = qd.getColumnNames();
	    for( int col = 0; col < columnCount; col++ ) {
	    	// Columns without an alias are labelled by index and type, for example "_2: Integer".
	    	String name = columnNames.get(col);
	    	if( name == null ) 
	    		name = "_" + col + ": " + resultType.getTypeAt(col).getUQName();
	    	projectionNames.add( name );
	    }
	    
	    out.println("<thead><tr>");
	    {
			for( String p : projectionNames ) {
				out.println( "<th>" + StringEscapeUtils.escapeXml( p ) + "</th>" );
			}
	    }
	    out.println("</tr></thead>");

	    out.println("<tbody>");
	    for( ITuple t : result ) {
	    	out.println("<tr>");
		    for( int col = 0; col < columnCount; col++ ) {
		    	Collection<? extends IClassifierInstance> value = t.getCollectionAt(col);
		    	out.print( "<td>" );
		    	out.print( value( request, value ) );
		    	out.print( "</td>" );
		    }
	    	out.println("</tr>");
	    }
	    out.println("</tbody>");
 		out.println("</table>");		
    }


	
	
	/*************************************************
	 * Render element (for DESC function)
	 *************************************************/
	
	
	private class DescribeElement extends VisitorAdapter {
		/**
		 * Renders one model element for DESC. Visit methods cannot declare IOException, so each
		 * one rethrows runtime exceptions unchanged and wraps checked ones in WrappedException.
		 */
		private final HttpServletRequest request;
		private final HttpServletResponse response;
		public DescribeElement( HttpServletRequest request, HttpServletResponse response ) {
			this.request = request;
			this.response = response;
		}
		public void visitDataType( final IDataType dt ) {
			try {
        		renderP( request, response, "Data type: " + dt.getFQName() );
    			renderDocumentation( request, response, dt );
				
				// The built-in types are recognised by identity with their CLASSIFIER constants,
				// and their literal formats are listed. Other data types show only their name and
				// documentation.
				if( dt == Date.CLASSIFIER ) {
					renderP( request, response, "Format: yyyy-MM-dd" );
				}
				else if( dt == Time.CLASSIFIER ) {
					renderP( request, response, "Format (24h): HH:mm:ss" );
					renderP( request, response, "Format (24h, withmilliseconds): HH:mm:ss.SSS" );
				}
				else if( dt == DateTime.CLASSIFIER ) {
					renderP( request, response, "Format (24h): yyyy-MM-dd HH:mm:ss" );
					renderP( request, response, "Format (24h, with milliseconds): yyyy-MM-dd HH:mm:ss.SSS" );
				}

				else if( dt == rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer.CLASSIFIER ) {
					renderP( request, response, "Range: " + Integer.MIN_VALUE + " to " + Integer.MAX_VALUE );
				}
            }
            catch( RuntimeException e ) {
            	throw e;
            }
            catch( Exception e ) {
            	throw new WrappedException(e);
            }
		}
		public void visitEnumeration( final IEnumeration en ) {
			try {
        		renderP( request, response, "Enumeration: " + en.getFQName() );
    			renderDocumentation( request, response, en );

    			String htmlClass = "members_table";
    			String nameHeader = "Value";
    			String documentationHeader = "Description";
    			List<INamedElement> list = en.getMembers();
    			
    			renderNamesAndDocumentation( request, response, list, htmlClass, nameHeader, documentationHeader );
            }
            catch( RuntimeException e ) {
            	throw e;
            }
            catch( Exception e ) {
            	throw new WrappedException(e);
            }
		}
		public void visitEnumerationLiteral( IEnumerationLiteral val ) {
			try {
        		renderP( request, response, "Enumeration value: " + val.getFQName() );
    			renderDocumentation( request, response, val );
    			renderP( request, response, "Enumeration: " + aDescribe( request, val.getEnumeration() ) );
    			
            }
            catch( RuntimeException e ) {
            	throw e;
            }
            catch( Exception e ) {
            	throw new WrappedException(e);
            }
		}
		
		/**
		 * Shows the package link, documentation, ancestor chain, subclasses with tables, property
		 * tables for the class and each ancestor, and example queries.
		 */
		public void visitClass( final IClass cls ) {
			try {
            	renderP( request, response, "Class " + cls.getUQName() + 
            					" in package " + aDescribe( request, cls.getOwningPackage() ) );
    			renderDocumentation( request, response, cls, "(no documentation)" );
    			
				// Ancestors
				renderP( request, response, "Hierarchy: " );
				// The chain is built from the class up through getParent and prepended each time,
				// so it reads from the root down. Example: Dog extends Animal gives [Animal, Dog].
				LinkedList<IClass> ancestors = new LinkedList<IClass>();
				for( IClass a = cls; a != null; a = (IClass) ReflectionUtils.getParent(a) ) {
					ancestors.addFirst(a);
				}
				renderAncestors( request, response, ancestors );
				
				// Subclasses are filtered to classes with tables and sorted before they are
				// linked. The heading is written only when the unfiltered list is non-empty.
				List<IClassifier> children = cls.getDirectChildren();
				if( children.size() > 0 ) {
					StringBuilder sb = new StringBuilder();
					sb.append( "Subclasses: " );
					FilterUtility.filterList( children, classesInDatabase() );
					Collections.sort( children, byUQName() );
		            String prefix = "";
		            for( IClassifier child : children ) {
		                sb.append( prefix ).append( aDescribe( request, child ) );
		                prefix = ", ";
		            }
					renderP( request, response, sb.toString() );
				}
				
    			// Properties, owned first, then inherited
				Iterator<IClass> ait = ancestors.descendingIterator();
				// The descending iterator yields the class itself first, labelled as owned, and
				// then each ancestor from the nearest to the root, labelled as inherited.
				if( ait.hasNext() ) {
					IClass a = ait.next();
	        		renderP( request, response, "Properties (owned by " + a.getFQName() + "): " );
					renderOwnedProperties( request, response, a );
				}
				while( ait.hasNext() ) {
					IClass a = ait.next();
	        		renderP( request, response, "Properties (inherited from " + a.getFQName() + "): " );
					renderOwnedProperties( request, response, a );
				}
						
				// Example queries
				renderShortcuts( request, response, cls );
            }
            catch( RuntimeException e ) {
            	throw e;
            }
            catch( Exception e ) {
            	throw new WrappedException(e);
            }
		}
		/**
		 * An unnamed association is labelled with its owning package followed by "::(unnamed)".
		 * Its member ends are listed with an Owner column.
		 */
		public void visitAssociation(final IAssociation assoc) {
			try {
            	if( assoc.getUQName() != null && !assoc.getUQName().isEmpty() ) 
                	renderP( request, response, "Association: " + assoc.getFQName() );
        		else
                	renderP( request, response, "Association: " + 
                					assoc.getOwningPackage() + "::(unnamed)" );
    			
    			renderDocumentation( request, response, assoc );
    			
    			renderPropertyTable( request, response, assoc.getMemberEnds(), true );
            }
            catch( RuntimeException e ) {
            	throw e;
            }
            catch( Exception e ) {
            	throw new WrappedException(e);
            }
		}
		/**
		 * Shows a single attribute as a one-row property table, followed by a link to the
		 * classifier that features it.
		 */
		public void visitAttribute( IProperty attr ) {
			try {
            	renderP( request, response, "Attribute: " + attr.getFQName() );
    			renderPropertyTable( request, response, Collections.singleton(attr), false );
            	renderP( request, response, "Owned by: " + aDescribe( request, attr.getFeaturingClassifier() ) );
            }
            catch( RuntimeException e ) {
            	throw e;
            }
            catch( Exception e ) {
            	throw new WrappedException(e);
            }
		}
		/**
		 * Shows a single association end, the class that owns it, and its association, which is
		 * linked only when it has a name.
		 */
		public void visitAssociationEnd( IProperty assocEnd ) {
			try {
            	renderP( request, response, "Association end: " + assocEnd.getFQName() );
    			renderPropertyTable( request, response, Collections.singleton(assocEnd), false );
            	renderP( request, response, "Owned by: " + aDescribe( request, assocEnd.getUMLClass() ) );

    			IAssociation assoc = assocEnd.getAssociation();
            	if( assoc.getUQName() != null && !assoc.getUQName().isEmpty() ) 
                	renderP( request, response, "Association: " + aDescribe( request, assoc ) );
        		else
                	renderP( request, response, "Association: " + 
                					assoc.getOwningPackage() + "::(unnamed)" );
    			
            }
            catch( RuntimeException e ) {
            	throw e;
            }
            catch( Exception e ) {
            	throw new WrappedException(e);
            }
		}
		/**
		 * Shows documentation, the package chain from the root, and the owned elements split into
		 * sorted subpackages, types and commands.
		 */
		public void visitPackage( final IPackage pck ) {
			try {
            	renderP( request, response, "Package: " + pck.getFQName() );
    			renderDocumentation( request, response, pck, "(no documentation)" );

    			LinkedList<IPackage> ancestors = new LinkedList<IPackage>();
				for( IPackage a = pck; a != null; a = a.getOwningPackage() ) {
					ancestors.addFirst(a);
				}

				// collect
				List ownedElements = pck.getOwnedElements();
				// Subpackages are the owned packages.
				List<IPackage> subPackages = FilterUtility.copyAndfilterList( ownedElements, 
						new IFilter<IMElement>() {
							public boolean accept( IMElement obj ) {
								return obj instanceof IPackage;
							}
				} );
				Collections.sort( subPackages, byUQName() );
				
				// Types are the data types plus the classes that do not conform to Command, so
				// each class appears in exactly one of the last two lists.
				List<IPackage> classes = FilterUtility.copyAndfilterList( ownedElements, 
						new IFilter<IMElement>() {
							public boolean accept( IMElement obj ) {
								if( ( obj instanceof IClass && 
									  !((IClass)obj).conformsTo( Command.CLASSIFIER ) ) ||
									obj instanceof IDataType )	
									return true;
								return false;
							} 
				} );
				Collections.sort( classes, byUQName() );

				// Commands are the classes that conform to Command.
				List<IPackage> commands = FilterUtility.copyAndfilterList( ownedElements, 
						new IFilter<IMElement>() {
							public boolean accept( IMElement obj ) {
								if( obj instanceof IClass && 
									((IClass)obj).conformsTo( Command.CLASSIFIER ) )	
									return true;
								return false;
							}
				} );
				Collections.sort( commands, byUQName() );
				
				
				renderP( request, response, "Hierarchy:" );
	            renderAncestors( request, response, ancestors );

            	if( !subPackages.isEmpty() ) {
            		renderP( request, response, "Subpackages: " );
	            	renderNamesAndDocumentation( request, response, subPackages, "members_table", "Package", "Description" );
            	}	

            	if( !classes.isEmpty() ) {
            		renderP( request, response, "Types: " );
	            	renderNamesAndDocumentation( request, response, classes, "members_table", "Type", "Description" );
            	}	
				
            	if( !commands.isEmpty() ) {
            		renderP( request, response, "Commands: " );
	            	renderNamesAndDocumentation( request, response, commands, "members_table", "Type", "Description" );
            	}	
            }
            catch( RuntimeException e ) {
            	throw e;
            }
            catch( Exception e ) {
            	throw new WrappedException(e);
            }
		}
		/**
		 * Fallback for other element kinds. It prints the element's toString without escaping.
		 */
		public void visitMElement( IMElement el ) {
			try {
                renderP( request, response, el.toString() );
            }
            catch( RuntimeException e ) {
            	throw e;
            }
            catch( Exception e ) {
            	throw new WrappedException(e);
            }
		}
	}
    /**
     * Renders two example query links. Both alias the class by the lower-cased first letter of its
     * short name, so Person gives "SELECT p FROM pkg::Person p".
     */
    private void renderShortcuts( HttpServletRequest request, HttpServletResponse response, IClass cls ) throws IOException {
        PrintWriter out = response.getWriter();
        
       	String uqName = cls.getUQName();
       	// The first link runs the query on the fully qualified name, while its caption shows the
       	// short name.
       	char c = Character.toLowerCase( uqName.charAt(0) );
       	String selectAllInstancesOQL =  
       			"SELECT " + c + "\n" +
       			"FROM " + cls.getFQName() + " " + c;
       	String selectAllInstancesCaption = "SELECT " + c + "\n" +
					"FROM " + cls.getUQName() + " " + c;
       	String selectAllInstancesWithPropertiesCaption = "SELECT " + c + ", " + c + ".*" + "\n" +
					"FROM " + cls.getUQName() + " " + c;

       	// The second query lists every single-valued property explicitly, for example "SELECT p,
       	// p.name, p.age". Its caption shows the shorter "p, p.*" form.
       	StringBuilder sb = new StringBuilder();
			sb.append( "SELECT " + c );
			for( IProperty p : cls.getAllProperties() ) {
				if( p.isSingleValued() )
					sb.append( ", " + c + "." + p.getUQName() );	
			}
			sb.append( "\n" );
			sb.append( "FROM " + cls.getUQName() + " " + c );			
		String selectAllInstancesWithPropertiesOQL =  
				sb.toString();
       	
        out.println( "<div class=\"shortcuts\">" );
        out.println( "<p>Example queries:</p>" );
     	out.println( "<ul>" );

     	out.print( "<li>" );
     	out.print( aOQL( request, selectAllInstancesOQL, selectAllInstancesCaption ) );
    	out.print( "</li>" );
     	out.print( "<li>" );
     	out.print( aOQL( request, selectAllInstancesWithPropertiesOQL, selectAllInstancesWithPropertiesCaption ) );
    	out.print( "</li>" );
    	
     	out.println( "</ul>" );
        out.println( "</div>" );
	}
    /**
     * Copies the owned properties so they can be sorted without reordering the model's own list.
     */
    private void renderOwnedProperties( HttpServletRequest request, HttpServletResponse response, IClass cls ) throws IOException {
		List<IProperty> properties = new ArrayList<IProperty>(cls.getOwnedProperties());
		Collections.sort( properties, byUQName() );
		renderPropertyTable( request, response, properties, false );
	}
    /**
     * Writes "(none)" for an empty collection. Otherwise the Type heading spans three cells: the
     * type link, the bracketed multiplicity, and the ordering and uniqueness flags.
     */
    private void renderPropertyTable( HttpServletRequest request, HttpServletResponse response, 
    						Collection<IProperty> properties, boolean withOwnerClass ) throws IOException {
        PrintWriter out = response.getWriter();
        if( properties.isEmpty() ) {
        	out.println("(none)");
        	return;
        }
        
	    out.println("<table class=\"members_table\">");
	    out.println("<thead><tr>");
	    if( withOwnerClass )
	    	out.println( "<th>Owner</th>");
	    out.println("<th>Name</th>");
	    out.println("<th colspan=\"3\">Type</th>");
	    out.println("<th>Description</th>");
	    out.println("</tr></thead>");
	        
	    out.println("<tbody>");
	    String owner;
	    String type; 
	    String multiplicity;
	    StringBuilder ordering;
	    StringBuilder desc;
	    for( IProperty p : properties ) {
	    	owner = aDescribe( request, p.getUMLClass() );
	    	type  = aDescribe( request, p.getType() );	
			// Multiplicity text is wrapped in brackets, for example "[" + "0..*" + "]".
			multiplicity = "[" + Multiplicity.toString(p) + "]";

			// Flags are joined inside braces, giving "{ordered}", "{unique}" or
			// "{ordered,unique}". The cell stays empty when neither flag is set.
			ordering = new StringBuilder();
			if( p.isOrdered() || p.isUnique() ) {
				String prefix = "{";
				if( p.isOrdered() ) {
					ordering.append( prefix ).append( "ordered" );
					prefix = ",";
				}
				if( p.isUnique() ) {
					ordering.append( prefix ).append( "unique" );
					prefix = ",";
				}
				ordering.append( "}" );
			}

			desc = new StringBuilder();
			// For an association end, the opposite end is linked only when it is navigable. The
			// documentation follows it and is inserted as raw HTML.
			if( p.isAssociationEnd() ) {
				if( p.getOpposite().isNavigable() ) {
					desc.append( "Opposite end: ").append( aDescribe( request, p.getOpposite() ) ).append("<br/>");
				}
			}
			String doc = TaggedValues.getDocumentation( p );
			if( doc != null )
				desc.append( doc );
			
			out.println("<tr>");
			    if( withOwnerClass ) {
				    out.print( "<td>" ); out.print( owner ); out.println( "</td>" );
			    }
			    out.print( "<td>" ); out.print( p.getUQName() ); out.println( "</td>" );   
				out.print( "<td>" ); out.print( type ); out.println( "</td>" );
				out.print( "<td>" ); out.print( multiplicity ); out.println( "</td>" );
				out.print( "<td>" ); out.print( ordering ); out.println( "</td>" );
				out.print( "<td>" ); out.print( desc ); out.println( "</td>" );
			out.println("</tr>");
	        
	    }
	    out.println("</tbody>");
 		out.println("</table>");
	}

    /**
     * Opens one nested list per element and then closes them all, so each ancestor is indented
     * under the previous one. Example: [A, B, C] renders A containing B containing C.
     */
    private void renderAncestors( HttpServletRequest request, HttpServletResponse response, List<? extends INamedElement> ancestors ) throws IOException, UnsupportedEncodingException {
		PrintWriter out = response.getWriter();
		for( INamedElement a : ancestors ) {
			out.println( "<ul><li>" + aDescribe( request, a ) );
		}
		for( INamedElement a : ancestors ) {
			out.println( "</li></ul>" );
		}
	}
	
	/**
	 * Writes a two-column table of DESC links and documentation. An element without documentation
	 * gets an empty cell.
	 */
	private void renderNamesAndDocumentation( HttpServletRequest request, HttpServletResponse response, List<? extends INamedElement> list, String htmlClass, String nameHeader, String documentationHeader ) throws IOException {
		PrintWriter out = response.getWriter();
		out.println( "<table class=\"" + htmlClass + "\">" );
	    
	    out.println("<thead><tr>");
		    out.println( "<th>" + nameHeader + "</th>" );
		    out.println( "<th>" + documentationHeader + "</th>" );
	    out.println("</tr></thead>");
        out.print( "<tbody>" );
        
		for( INamedElement member : list ) {
			out.print( "<tr>" );
				out.print( "<td>" ); 
				out.print( aDescribe( request, member ) ); 
				out.print( "</td>" );
				
                String documentation = TaggedValues.getDocumentation(member);
                if( documentation  == null ) documentation = "";
                out.print( "<td>" ); 
				out.print( documentation ); 
				out.print( "</td>" );
			out.print( "</tr>" );
		}  
		out.println( "</tbody>" );
		out.println( "</table>" );
	}
	
	private void renderDocumentation( HttpServletRequest request, HttpServletResponse response, IMElement el ) throws IOException {
		renderDocumentation( request, response, el, "" );
	}
	/**
	 * Newlines in the documentation become line breaks. noDoc is shown when there is none, and the
	 * "doc" class indents the paragraph.
	 */
	private void renderDocumentation( HttpServletRequest request, HttpServletResponse response,	IMElement el, String noDoc ) throws IOException {
        String documentation = TaggedValues.getDocumentation(el);
        renderP( request, response, "doc",  documentation != null ? documentation.replaceAll("\\n", "<br/>") : noDoc );
	}
	
	
	/**
	 * A single instance gets the full per-object view. Several instances are shown side by side
	 * under the least common generalization of their classes.
	 */
	private void renderObjects( HttpServletRequest request, HttpServletResponse response, List<IClassInstance> instances ) throws IOException {
		if( instances.size() == 1 )
		{
			renderObject( request, response, instances.get(0) );
		}
		else {
			// The instances are adapted to their classifiers for the generalization. The result is
			// cast to IClass, because only classes are rendered below.
			IClass lcg = (IClass) VisitorUtility.leastCommonGeneralization( 
				new TransformingCollection<IClassInstance,IClassifier>( instances ) {
					@Override
					protected IClassifier transform(IClassInstance instance) {
						return instance.getClassifier();
					}
				} );
			renderObjects( request, response, lcg, instances );
		}
	}
	
	/**
	 * The list is homogeneous when every instance's class equals base. In either case only the
	 * properties of base and its ancestors are shown, since those are the ones every instance has.
	 */
	private void renderObjects( HttpServletRequest request, HttpServletResponse response, IClass base, List<IClassInstance> instances ) throws IOException {
		boolean homogenous = true;
		for( IClassInstance instance : instances ) {
			if( !base.equals( instance.getUMLClass() ) ) {
				homogenous = false;
				break;
			}
		}
		if( homogenous )
			renderPSuccess( request, response, "Showing " + instances.size() + " objects of class " +
					aDescribe( request, base ) );
		else renderPSuccess( request, response, "Showing " + instances.size() + 
				" objects of different classes (with the common superclass: " + aDescribe( request, base ) + ").<br/>" +
				"Showing only properties that are common to all classes. " +
				"To see more, click on a specific object.");

		// The chain runs from the root down to base, giving one table section per class. Classes
		// that own no properties are skipped.
		LinkedList<IClass> ancestors = new LinkedList<IClass>();
		for( IClass a = base; a != null; a = (IClass) ReflectionUtils.getParent(a) ) {
			ancestors.addFirst(a);
		}
		
		
        PrintWriter out = response.getWriter();
        out.println("<table class=\"members_table\">");
	    
        {
            out.println("<thead><tr>");
	        	out.println( "<th></th>" );
	            for( IClassInstance instance : instances ) {
	            	out.print( "<th>" );
	        		out.print( aObject( request, instance ) );
	        		out.print( "</th>" );
	        	}
		    out.println("</tr></thead>");
        }
		
	    List<IProperty> properties;
	    String name;
	    ISlot s;
	    List<IClassifierInstance> values;
	    String value;
	    String type; 
	    String multiplicity;
	    StringBuilder ordering;
	    StringBuilder desc;
	    
	    for( IClass cls : ancestors ) {
	    	properties = new ArrayList<IProperty>(cls.getOwnedProperties());
			Collections.sort( properties, byUQName() );
			if( properties.isEmpty() )
				continue;
		    out.println("<thead><tr>");
			    out.println( "<th>" + aDescribe( request, cls ) + "::</th>" );
			    for( @SuppressWarnings("unused") IClassInstance instance : instances ) {
				    out.println( "<th>Value</th>" );
			    }
			    out.println("<th colspan=\"3\">Type</th>");
			    out.println("<th>Description</th>");
		    out.println("</tr></thead>");
				
			out.println("<tbody>");
		    for( IProperty p : properties ) {
		    	name = aDescribe( request, p );
		    	type  = aDescribe( request, p.getType() );	
				multiplicity = "[" + Multiplicity.toString(p) + "]";
				
				ordering = new StringBuilder();
				if( p.isOrdered() || p.isUnique() ) {
					String prefix = "{";
					if( p.isOrdered() ) {
						ordering.append( prefix ).append( "ordered" );
						prefix = ",";
					}
					if( p.isUnique() ) {
						ordering.append( prefix ).append( "unique" );
						prefix = ",";
					}
					ordering.append( "}" );
				}
	
				desc = new StringBuilder();
				String doc = TaggedValues.getDocumentation( p );
				if( doc != null )
					desc.append( doc );
				
				out.println("<tr>");
				    out.print( "<td>" ); out.print( name ); out.println( "</td>" );   

				    // Each instance contributes one value column, in the same order as the
				    // instance links in the header row.
				    for( IClassInstance instance : instances ) {
						s = instance.getSlot(p);
						values = s.read();
						value = value( request, values );
						out.print( "<td class=\"value\">" ); 
							out.print( value ); 
						out.println( "</td>" );
				    }
				    out.print( "<td>" ); out.print( type ); out.println( "</td>" );
					out.print( "<td>" ); out.print( multiplicity ); out.println( "</td>" );
					out.print( "<td>" ); out.print( ordering ); out.println( "</td>" );
					out.print( "<td>" ); out.print( desc ); out.println( "</td>" );
				out.print("</tr>");
		    }		
			out.println("</tbody>");
	    }
	    out.println("</table>");
	}
	/**
	 * Shows one instance with a section for each class from the root down to its own class, and
	 * one value column.
	 */
	private void renderObject( HttpServletRequest request, HttpServletResponse response, IClassInstance instance ) throws IOException {
        renderP( request, response, "Instance of " + aDescribe( request, instance.getUMLClass() ) +
        		", with id = " + instance.getMyID() );			

		renderP( request, response, "Slot values: " );
		
		// Built like the chain in visitClass, so inherited properties appear before the class's
		// own.
		LinkedList<IClass> ancestors = new LinkedList<IClass>();
		for( IClass a = instance.getUMLClass(); a != null; a = (IClass) ReflectionUtils.getParent(a) ) {
			ancestors.addFirst(a);
		}
		
        PrintWriter out = response.getWriter();
        out.println("<table class=\"members_table\">");
	    
	    List<IProperty> properties;
	    String name;
	    ISlot s;
	    List<IClassifierInstance> values;
	    String value;
	    String type; 
	    String multiplicity;
	    StringBuilder ordering;
	    StringBuilder desc;
	    
	    for( IClass cls : ancestors ) {
	    	properties = new ArrayList<IProperty>(cls.getOwnedProperties());
			Collections.sort( properties, byUQName() );
			if( properties.isEmpty() )
				continue;
		    out.println("<thead><tr>");
			    out.println( "<th>" + aDescribe( request, cls ) + "::</th>" );
			    out.println( "<th>Value</th>" );
			    out.println("<th colspan=\"3\">Type</th>");
			    out.println("<th>Description</th>");
		    out.println("</tr></thead>");

			out.println("<tbody>");
		    for( IProperty p : properties ) {
		    	s = instance.getSlot(p);
		    	values = s.read();
		    		
				name = aDescribe( request, p );
				value = value( request, values );
		    	type  = aDescribe( request, p.getType() );	
				multiplicity = "[" + Multiplicity.toString(p) + "]";
				
				ordering = new StringBuilder();
				if( p.isOrdered() || p.isUnique() ) {
					String prefix = "{";
					if( p.isOrdered() ) {
						ordering.append( prefix ).append( "ordered" );
						prefix = ",";
					}
					if( p.isUnique() ) {
						ordering.append( prefix ).append( "unique" );
						prefix = ",";
					}
					ordering.append( "}" );
				}
	
				desc = new StringBuilder();
				String doc = TaggedValues.getDocumentation( p );
				if( doc != null )
					desc.append( doc );
				
				out.println("<tr>");
				    out.print( "<td>" ); out.print( name ); out.println( "</td>" );   
					out.print( "<td class=\"value\">" ); out.print( value ); out.println( "</td>" );
					out.print( "<td>" ); out.print( type ); out.println( "</td>" );
					out.print( "<td>" ); out.print( multiplicity ); out.println( "</td>" );
					out.print( "<td>" ); out.print( ordering ); out.println( "</td>" );
					out.print( "<td>" ); out.print( desc ); out.println( "</td>" );
				out.print("</tr>");
		    }		
			out.println("</tbody>");
	    }
	    out.println("</table>");
	}


	/**
	 * Returns "(null)" for a null or empty collection, or for a single null element.
	 */
	private String value(HttpServletRequest request, Collection<? extends IClassifierInstance> values) throws UnsupportedEncodingException {
		if( values == null || values.isEmpty() ) 
			return "(null)";
		if( values.size() == 1 ) { 
			IClassifierInstance instance = values.iterator().next();
			if( instance == null )
				return "(null)";				
			// Class instances become SHOW links, and files become a link to their download URL
			// with the size in bytes. Any other value is escaped through toString.
			if( instance instanceof IClassInstance )
				return aObject( request, (IClassInstance) instance );
			else if( instance instanceof File ) {
				File file = (File) instance;
				String url = FileService.makeURL( (File) instance );
				return "<a href=\"" + url + "\">" + 
							instance.getClassifierUQName() + 
							" (" + file.getFileSize() + " bytes)" + 
							"</a>"; 
			}
			else
				return StringEscapeUtils.escapeXml( String.valueOf( instance ) );
		}
		else {
			// Several values become a nested table. Each element is passed back in as a singleton
			// so that the single-value rules apply to it.
			StringBuilder table = new StringBuilder();

			table.append( "<table class=\"value_table\">" );

			table.append( "<tbody>" );
			for( IClassifierInstance instance : values ) {
				table.append( "<tr><td>" );
				table.append( value( request, Collections.singleton(instance) ) );
				table.append( "</td></tr>" );
			}
			table.append( "</tbody>" );

			table.append( "</table>" );
			
			return table.toString();
		}
	}

	

	/*************************************************
	 * Repairing broken input
	 *************************************************/

	private static final int SUGGESTIONS = 20;  

	/**
	 * Uses the default limit of SUGGESTIONS and walks in both directions. The limit is checked
	 * before each step, and one key can add several entries, so the list can end up somewhat
	 * longer.
	 */
	private void renderSuggestions( HttpServletRequest request, HttpServletResponse response, String symbol, IFilter<? super INamedElement> filter, boolean strictPrefix, ISuggestionFormatter formatter ) throws IOException {
		renderSuggestions( request, response, symbol, filter, strictPrefix, SUGGESTIONS, true, true, formatter );
	}
	/**
	 * Returns early for a null symbol, when both directions are off, or when bit 32 is set.
	 */
	private void renderSuggestions( HttpServletRequest request, HttpServletResponse response, String symbol, IFilter<? super INamedElement> filter, boolean strictPrefix, int howMany, boolean suggestLower, boolean suggestHigher, ISuggestionFormatter formatter ) throws IOException {
		if( symbol == null )
			return;
		if( !suggestLower && !suggestHigher )
			return;
		// 32: hide suggestions
		if( hidden( request, 32 ) )
			return;


		NavigableMap<String,Collection<INamedElement>> index = getCaseInsensitiveIndexbyUQName();
		LinkedList<Object> suggestions = new LinkedList<Object>();

		// parse symbol if it's in the form "FQ_NAME::UQ_NAME"
		String fqPrefix;
		String key;
		// Splits a name of at least three segments into owner and partial member. "pkg::sub::Na"
		// gives owner "pkg::sub" and key "na". A two-segment name such as "a::b" does not match
		// and is looked up whole.
		Pattern fqNamePattern = Pattern.compile( "^(\\w+(?:\\:\\:\\w+)+)\\:\\:(\\w*)$" );
		Matcher fqNameMatcher = fqNamePattern.matcher( symbol );
		if( fqNameMatcher.matches() ) {
			fqPrefix = fqNameMatcher.group(1);
			key = fqNameMatcher.group(2).toLowerCase();
		}
		else {
			fqPrefix = null;
			key = symbol.toLowerCase();
		}
		
		if( fqPrefix != null ) {
			// FQ_NAME, UQ_NAME => we need members of FQ_NAME that match UQ_NAME
			INamedElement owner = Repository.getRepository().getModelElement(fqPrefix);
			// When the owner resolves to a namespace, only its direct members are accepted. This
			// is combined with the caller's filter when one was given.
			if( owner instanceof INamespace ) {
				// members of owner
				IFilter<INamedElement> f2 = membersOf( (INamespace) owner );
				if( filter == null )
					filter = f2;
				else
					filter = FilterUtility.all( filter, f2 );
			}
		}
		
		// head yields the keys strictly below key, nearest first, and tail yields the keys from
		// key upwards. Each loop pass takes one step in each enabled direction.
		Iterator<String> head = 
			suggestLower ? index.headMap(key, false).descendingKeySet().iterator() : null;
		Iterator<String> tail =
			suggestHigher ? index.tailMap(key, true).keySet().iterator() : null;
		
		// walk outwards from the key in both directions
		while( suggestions.size() < howMany && ( 
				suggestLower && head.hasNext() || 
				suggestHigher && tail.hasNext() ) ) {
			
			// Lower neighbours are added at the front and higher ones at the back, so the final
			// list stays in alphabetical order around the missing name.
			if( suggestLower && head.hasNext() ) {
				String k = head.next();
				// With strictPrefix, a direction stops at the first key whose first letter
				// differs. Example: for key "perso", the tail's "person" is kept, while the head's
				// "order" ends the downward walk.
				if( !strictPrefix || k.charAt(0) == key.charAt(0) ) {
					// Without a filter, every original spelling of the key is suggested. With a
					// filter, the elements that pass it are suggested. A key whose elements all
					// fail still uses up a step.
					if( filter == null )
						for( String s : caseInsensitiveAliases.get(k) )
							suggestions.addFirst(s);
					else {
						Collection<INamedElement> elements = index.get(k);
						for( INamedElement e : elements ) {
							if( filter.accept(e) )
								suggestions.addFirst(e);
						}
					}
				}
				else {
					suggestLower = false;
				}
			}
			if( suggestHigher && tail.hasNext() ) {
				String k = tail.next();
				if( !strictPrefix || k.charAt(0) == key.charAt(0) ) {
					if( filter == null )
						for( String s : caseInsensitiveAliases.get(k) )
							suggestions.addLast(s);
					else {
						Collection<INamedElement> elements = index.get(k);
						for( INamedElement e : elements ) {
							if( filter.accept(e) )
								suggestions.addLast(e);
						}
					}
				}
				else {
					suggestHigher = false;
				}
			}
		}
		
		renderSuggestions( request, response, suggestions, formatter );
	}
	
	
	/**
	 * Bit 32 is checked here too, because doOQL calls this overload directly for ambiguous names.
	 * Without a formatter each suggestion is printed through String.valueOf.
	 */
	private void renderSuggestions( HttpServletRequest request, HttpServletResponse response, Iterable<?> suggestions, ISuggestionFormatter formatter ) throws IOException {
		// 32: hide suggestions
		if( hidden( request, 32 ) )
			return;
		PrintWriter out = response.getWriter();
        renderP( request, response, "Did you mean:" );
	    out.println("<ul class=\"suggestions\">");
	    for( Object suggestion : suggestions ) {
	    	out.print("<li>");
	    	if( formatter != null ) {
	    		out.print( formatter.format( suggestion ) );
	    	}
	    	else
	    		out.print( String.valueOf(suggestion) );
	    	out.println("</li>");
	    }
	    out.println("</ul>");		
	}
	
	/**
	 * Accepts elements whose owner is this exact namespace object, compared by identity. Deeper
	 * descendants are not accepted.
	 */
	private IFilter<INamedElement> membersOf( final INamespace owner ) {
		return new IFilter<INamedElement>() { 
			@Override
			public boolean accept(INamedElement obj) {
				if( obj.getOwner() == owner ) return true;
				return false;
			}
		};
	}

	/**
	 * Turns one suggestion, either a spelling String or an element, into the HTML list item
	 * content.
	 */
	private interface ISuggestionFormatter {
		String format( Object suggestion ) throws IOException;
	}

	/**
	 * Formats suggestions for a failed DESC as DESC links.
	 */
	private class DescSuggestionFormatter implements ISuggestionFormatter {
		private final HttpServletRequest request;
		public DescSuggestionFormatter( HttpServletRequest request ) { 
			this.request = request;
		}
		@Override
		public String format( Object suggestion ) throws IOException {
			// A spelling that names exactly one element links to that element's fully qualified
			// name. Otherwise the link runs DESC on the bare spelling, which the case-insensitive
			// index then resolves.
			if( suggestion instanceof String ) {
				// find first named element (arbitrary decision):
				String s = (String) suggestion;

				// first, try the simplest way - the most appropriate element is the one with this particular UQ name
				Collection<INamedElement> exact = Repository.getRepository().findElementsByUQName( s );
				if( exact.size() == 1 ) {
					INamedElement el = exact.iterator().next();
					return aDescribe( request, el );
				}
				
				// second, try anything that matches this name
				return aDescribe( request, s );
			}
			else if( suggestion instanceof INamedElement )
				return aDescribe( request, (INamedElement)suggestion );
			else 
				return String.valueOf(suggestion);
		}
	}

	/**
	 * Turns a suggestion into a link that reruns the original query with the span from left to
	 * right replaced by the suggested name.
	 */
	private class ReplaceSuggestionFormatter implements ISuggestionFormatter {
		private final HttpServletRequest request;
		private final String source;
		private final int left;
		private final int right;
		public ReplaceSuggestionFormatter( HttpServletRequest request, String source, int left, int right ) { 
			this.request = request;
			this.source = source;
			this.left = left;
			this.right = right;
		}
		@Override
		public String format(Object suggestion) throws IOException {
			// As in the DESC formatter, a unique element is preferred. Either way, only its short
			// name is spliced into the query.
			if( suggestion instanceof String ) {
				// find first named element (arbitrary decision):
				String s = (String) suggestion;

				// first, try the simplest way - the most appropriate element is the one with this particular UQ name
				Collection<INamedElement> exact = Repository.getRepository().findElementsByUQName( s );
				if( exact != null && exact.size() == 1 ) {
					INamedElement el = exact.iterator().next();
					return replacement( el );
				}
				
				// second, try anything that matches this name
				return replacement( (String) suggestion );
			}
			else if( suggestion instanceof INamedElement )
				return replacement( (INamedElement) suggestion );
			else 
				return String.valueOf(suggestion);
		}
		
		private String replacement( INamedElement el ) throws UnsupportedEncodingException {
			return replacement( el.getUQName() );
		}
		/**
		 * Example: source "SELECT x FROM Persn x" with left 14 and right 19 becomes "SELECT x FROM
		 * Person x". The caption shows only the replacement.
		 */
		private String replacement( String replacement ) throws UnsupportedEncodingException { 
			String modified = source.substring(0, left) + replacement + source.substring(right);
			return "<a href=\"" + commandURI( request, modified ) + "\">" + replacement + "</a>";
		}
	}

	
	
	/*************************************************
	 *  Filters
	 *************************************************/

	
	private Comparator<INamedElement> byFQName() {
		// Compares plain qualified-name strings, so the order is case-sensitive.
		return new Comparator<INamedElement>() {
			public int compare( INamedElement o1, INamedElement o2 ) {
				return o1.getFQName().compareTo( o2.getFQName() );
			}
		};
	}
	/**
	 * Case-sensitive String order, so every upper-case initial sorts before every lower-case one.
	 * Example: "Zone" comes before "address". It is used for every sorted list on the page.
	 */
	private Comparator<INamedElement> byUQName() {
		return new Comparator<INamedElement>() {
			public int compare( INamedElement o1, INamedElement o2 ) {
				return o1.getUQName().compareTo( o2.getUQName() );
			}
		};
	}	
	
	/**
	 * Accepts only classes for which the database mapper has a table. The mapper is fetched once,
	 * when the filter is created.
	 */
	private IFilter<INamedElement> classesInDatabase() {
		return new IFilter<INamedElement>() {
			private ZaldaToDBMapper mapper = ZaldaToDBMapper.getInstance(); 
			public boolean accept( INamedElement obj ) {
				if( obj instanceof IClass && mapper.getClassTable( (IClass) obj ) != null  )
					return true;
				return false;
			} 
		};
	}
	
	/*************************************************
	 * Rendering classes
	 *************************************************/
	
    private void renderClassesRecursive( HttpServletRequest request, HttpServletResponse response, List<? extends IClassifier> classes ) throws IOException {
        // Each level is filtered to classes with tables and sorted by short name, exactly like the
        // root list, and then recursed into. A class whose subclasses are all filtered out shows
        // an empty nested list.
        PrintWriter out = response.getWriter();
        out.println("<ul>");
        for( IClassifier cls : classes ) {
            out.print("<li>");
                out.println( aDescribe( request, cls ) );
                List<IClassifier> children = cls.getDirectChildren();
                if( children.size() > 0 ) {
                		FilterUtility.filterList( children, classesInDatabase() );
                		Collections.sort( children, byUQName() );
                		renderClassesRecursive( request, response, children );
                }
            out.print("</li>");
        }
        out.println("</ul>");
	}
    
    
    
	/**
	 * Exports the query result as an XLS download and redirects the client to it.
	 */
	private void exportResultXLS( HttpServletRequest request, HttpServletResponse response, QueryDefinition qd, IQueryResult result ) throws IOException {
		
		// Uses aliases as column names where they exist and falls back to "column_0", "column_1"
		// and so on.
		Map<Integer,String> colNameMap = qd.getColumnNames();
		String columnNames[] = new String[result.getType().getColumnCount()];
		for( int i = 0; i < columnNames.length; i++ ) {
			String name = colNameMap.get(i);
			if( name == null )
				name = "column_" + i;
			columnNames[i] = name;
		}

		// The job is registered with the one-time download manager, and the browser is redirected
		// to the URI it returns. No body is written, which is why doOQL calls this before
		// renderPageStart.
		ExportQueryResultJob job = new ExportQueryResultJob( null, result, columnNames );
		URI uri = OneTimeDownloadManager.getInstance().put(job);
		
		// redirect to uri
		response.sendRedirect( uri.toString() );	
	}



	
}
