/*
 * Shared client-side constants: status codes, message strings, timing values, and image URLs that
 * solResource builds under the GWT module base URL. The static URL fields are computed once, when
 * the class is initialised, by joining the module base URL, the sol/ folder and a relative path.
 * The button captions belong to a lazily created single instance and are read through its getters.
 */
package rs.sol.zaldato.client;

import com.google.gwt.core.client.GWT;

public class Properties {

	/**
	 * Example: solResource("close.png") yields the module base URL followed by sol/close.png;
	 * GWT's base URL ends in a slash, so no separator is added here.
	 */
	public static String solResource(String string) {
		return GWT.getModuleBaseURL() + "sol/" + string;
	}
	
	
	public static String FQNAME_SPLITTER = "::";
	
	public static String BINDING_SOURCE = "debug-sender";
	public static String BINDING_DESTINATION = "debug-receiver";
	
	public static String DEBUGGER_ON 	= solResource("debugger_images/on.png");
	public static String DEBUGGER_OFF 	= solResource("debugger_images/off.png");
	
	public static String DEBUGGER_OPEN 	= solResource("debugger_images/open.png");
	public static String DEBUGGER_CLOSE	= solResource("debugger_images/close.png");
	
	public static String DEBUGGER_STEP_ON 	= solResource("debugger_images/stepOn.png");
	public static String DEBUGGER_STEP_OFF 	= solResource("debugger_images/stepOff.png");
	
	public static int  IRRELEVANT_REQUEST_INDEX 	= 0;
	
	public static int SNAKE_PIXEL_SIZE = 16;
	public static int SNAKE_LAZY_PIXEL_SIZE = 64;
	public static String SPINNING_WAIT_SNAKE_URL = solResource("spinning_wait-snake.gif");
	public static String SPINNING_WAIT_SNAKE_LAZY_URL = solResource("lazypanelloading.gif");
	public static String CLOSE_BUTTON_URL = solResource("close.png");
		
	public static String VALIDATION_FAILED = "validation_failed";
	public static String OPERATION_FAILED = "operation_failed";
	
	public static String LOWER_MULTIPLICITY_VIOLATION = "Lower multiplicity violation!";
	public static String UPPER_MULTIPLICITY_VIOLATION = "Upper multiplicity violation!";
	
	public static String MULTIPLICITY_VIOLATION = "Multiplicity violation!";
	/**
	 * Integer.MAX_VALUE stands for an unbounded upper multiplicity, since no int count can exceed
	 * it.
	 */
	public static int MULTIPLICITY_INFINITY = Integer.MAX_VALUE;
	
	public static final int STATUS_BAR_MIDDLE_TIME = 400;	
	public static final int STATUS_BAR_SHORT_TIME = 100;
	public static final int STATUS_BAR_LONG_TIME = 2000;
	public static final int STATUS_BAR_VERY_LONG_TIME = 5000;

	/**
	 * Status codes; SUGGESTION and BULK share the value 6, so comparing by value cannot tell them
	 * apart, while NETWORK_FAILURE stands apart at 99.
	 */
	public static final int FAILURE = 1;
	public static final int SUCCESS = 2;
	public static final int READING = 3;
	public static final int WRITING = 4;
	public static final int COMMAND = 5;
	public static final int SUGGESTION = 6;	
	public static final int BULK = 6;
	public static final int DANGLING_REFERENCE = 7;	

	public static final int NETWORK_FAILURE = 99;	
	
	/**
	 * One icon URL per status code above, except BULK and NETWORK_FAILURE, which have none.
	 */
	public static final String SUGGESTION_BALL_URL = solResource("status_icons/purple.png");
	public static final String COMMAND_BALL_URL = solResource("status_icons/dark_blue.png");
	public static final String WRITING_BALL_URL= solResource("status_icons/blue.png");
	public static final String READING_BALL_URL = solResource("status_icons/yellow.png");
	public static final String SUCCESS_BALL_URL = solResource("status_icons/green.png");
	public static final String FAILURE_BALL_URL = solResource("status_icons/red.png");
	public static final String DANGLING_REFERENCE_URL = solResource("status_icons/dangling-reference.png");
	
	public static final String PROGRESS_BAR_URL = solResource("ajax-loader.gif");
	
	public static final String DELTED_OBJECT_URL = solResource("deletedObject.png");
	
	private static Properties instance;
	
	/**
	 * Provides lazy solution for unique instance of Properties.
	 *  
	 * @return
	 * 			Unique instance of properties class.
	 */
	public static Properties Instance() {
		// Created on the first call and reused afterwards; the private constructor makes this the
		// only way to get an instance.
		if(instance == null) {
			instance = new Properties();
		}
		return instance;
	}
	
	private Properties() {
		
	}
	
	
	
	/**
	 * Button captions; submit and add are protected while the other three are public and can be
	 * reassigned directly, and each getter returns the current value.
	 */
	protected String submitButtonText = "Submit";
	protected String multiplicityAddButtonText = "+";
	public String multiplicityRemoveButtonText = "-";	
	public String multiplicityUpButtonText = "˄";
	public String multiplicityDownButtonText = "˅";	
	
	
	public String getSubmitButtonText() {
		return submitButtonText;
	}
	
	public String getMultiplicityAddButtonText() {
		return multiplicityAddButtonText;
	}
	
	public String getMultiplicityRemoveButtonText() {
		return multiplicityRemoveButtonText;
	}
	
	public String getMultiplicityUpButtonText() {
		return multiplicityUpButtonText;
	}
	
	public String getMultiplicityDownButtonText() {
		return multiplicityDownButtonText;
	}
	
	public static final String COMMAND_FAILED = "Common.commandFailed";
	
	
}
