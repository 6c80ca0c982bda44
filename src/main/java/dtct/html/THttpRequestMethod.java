/*
 * HTTP verb for a request; only GET and POST are represented.
 */
package dtct.html;

public enum THttpRequestMethod
{
    HRM_GET,
    HRM_POST
}
