/*
 * Three states of credential use: none available, still in use, or already used.
 */
package dtct.html;

public enum THtmlLoginCredsUseStatus
{
    CUS_NO_CREDS,
    CUS_CREDS_STILL_IN_USE,
    CUS_CREDS_USED,
}
