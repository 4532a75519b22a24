package org.az.clr;

/**
 * Interface fields are implicitly public static final, so these values act as constants shared by
 * every implementer.
 */
public interface ActivityConstants
{

	/** Intent param name: Which activity initiated current one. String constant: {@value}. */
	public static String CALLING_ACTIVITY_PARAM = "calling-activity";
	
	/** ID of the activity: list of current adapters. {@value}. */
	public static int ACTIVITY_LIST = 1001;
	
	/** ID of the activity: main form with controls. {@value}. */
	public static int ACTIVITY_MAIN = 1002;
	
	/** ID of the activity: extract colour from image. {@value}. */
	public static int ACTIVITY_EXTRACT = 1003;
	
}
