package dtct.html;

/**
 * Kinds of text a login value may be taken from: literals, credentials, URL parts, or text found
 * in the page.
 */
public enum THtmlTextType
{
    HTT_LITERAL,
    HTT_USERAME,
    HTT_PASSWORD,
    HTT_SCHEME,                 // http, https etc
    HTT_HOST,                   // ww.domain.com, get host from URL
    HTT_USERNAME_DOMAIN,        // user name decoded from HTML and then divided.
    HTT_QUOTED_FOLLOWING_HTML_TEXT,
    HTT_TEXT_BETWEEN_TWO_QUOTES,
    HTT_QUOTED_FOLLOWING_HREF,
    HTT_FOLLOWING_HTML_TEXT_AFTER_1ST_CHAR_DELIM,
    HTT_FOLLOWING_URL_TEXT_TO_END_OF_SEARCHED_STRING,
    HTT_PARAMETER_FOLLOWING_URL_TEXT,
    HTT_FOLLOWING_URL_TEXT_QUESTION_DELIMITER,
    HTT_FOLLOWING_URL_TEXT_URL_DECODE,                   // get the section that in the URL and apply URL decoding
    HTT_QUOTED_FOLLOWING_AJAX_TEXT_URL_DECODE,
    HTT_JSON_STRING_BY_REALM,
    HTT_TWC_LAST_VISIT,
    HTT_TWC_NEW_REPEAT,
    HTT_TWC_FID_NEW,
    HTT_TWC_FID_SAME,
    HTT_CHECKBOX_IGNORE,
    HTT_START_CONDITIONAL_SEQUENCE,
    HTT_END_CONDITIONAL_SEQUENCE
}
