package dtct;

/**
 * Status of the HTTP request an internet tester is running (WfStateEnv.mStatus). Any value other
 * than IT_STATUS_OK stops the body from being analysed.
 */
public enum InternetTesterStatus
{
	IT_STATUS_OK,
	IT_STATUS_HTTP_ERROR,
	IT_STATUS_MESSAGE_BODY_OVERFLOW,
	IT_STATUS_MESSAGE_BODY_ENCODING_UNSUPPORTED,
}
