/*
 * Models one parsed HTML element as a tag name, an attribute map and optional text content.
 * Callers build it with Create, fill it through AddAttribute and SetContent, then read values back
 * or render the whole element as a one-line log string with ElementLog. The element creates and
 * owns its attribute map, and nothing in this class removes entries from it.
 */
package dtct.html;

import com.bratenor.ext.util.base.BaseUtilExt;
import com.bratenor.lang.util.WfHashMapIterator;
import com.bratenor.util.lang.lang.WfStringUtils;

import java.util.Map;

public class WfHtmlElement
{
	// a tag is just a name of the HTML element
	private String				mTag;
	
	// mAttributes is a list of element attributes
	private Map<String, String> mAttributes;
	
	// or the contents between the tag
	private String				mContent;
	//=================================================================================//
	//
	//
	//
	//=================================================================================//	
	public static WfHtmlElement Create(String tag)
	{
		// Create is the only way to build an element, because the constructor is private.
		return new WfHtmlElement(tag);
	}
	//=================================================================================//
	//
	//
	//
	//=================================================================================//	
	/**
	 * Constructs an empty element with no attributes
	 */
	private WfHtmlElement(String tag)
	{
		mTag        = tag;
		// The map comes from BaseUtilExt.createMap and is never replaced, so every attribute added
		// stays for the element's lifetime.
		mAttributes = BaseUtilExt.createMap();
	}
	//=================================================================================//
	//
	//
	//
	//=================================================================================//	
	/**
	 * Returns WfStringUtils.NullString() if the attribute does not exist
	 */
	public String GetAttribute(String key)
	{
		// Absence is reported through WfStateUtils-style placeholder WfStringUtils.NullString()
		// rather than null, so callers need no null check on the result.
		String value = mAttributes.get(key);
		
		if (value == null)
		{
			value = WfStringUtils.NullString();
		}
		
		return value;
	}
	//=================================================================================//
	//
	//
	//
	//=================================================================================//	
	public void AddAttribute(String key, String value)
	{
		// A repeated key overwrites the earlier value, so the last AddAttribute call for a name
		// wins.
		mAttributes.put(key, value);
	}
	//=================================================================================//
	//
	//
	//
	//=================================================================================//	
	public String Tag()
	{
		return mTag;
	}
	//=================================================================================//
	//
	//
	//
	//=================================================================================//	
    public String ElementLog()
    {
        // debugSet becomes true after the first attribute, so separators go only between items and
        // never before the first one.
        boolean             debugSet = false;
        StringBuilder       sb = new StringBuilder(mTag);
        
        sb.append(" element: ");
        // Attributes appear in whatever order the map's iterator yields them.
        WfHashMapIterator<String, String>  iterHrefAttr = new WfHashMapIterator<String, String>(mAttributes);
        for ( ;iterHrefAttr.hasNext(); )
        {
            Map.Entry<String, String>    att =  iterHrefAttr.next();
            
            if ( debugSet )
            {
                sb.append(",");
            }
            debugSet = true;
            String name  = att.getKey();
            String value = att.getValue();
            
            sb.append(name);
            sb.append("=");
            sb.append(value);
        }
        // Content is added only when it is non-empty, after ", " if any attribute was written. For
        // tag input with type=submit and content Go the result is: input element: type=submit,
        // content: "Go".
        if ( mContent != null && mContent.length() > 0 )
        {
            if ( debugSet )
            {
                sb.append(", ");
            }
            sb.append("content: \"");
            sb.append(mContent);
            sb.append("\"");
            
        }
        
        return sb.toString();
    }
    //=================================================================================//
    //
    //
    //
    //=================================================================================//  
    public void SetContent(String content)
    {
        // Replaces any earlier content; an empty string hides the content part of ElementLog, just
        // as null does.
        mContent = content;
    }
    //=================================================================================//
    //
    //
    //
    //=================================================================================//  
    public String Content()
    {
        // Null until SetContent has been called.
        return mContent;
    }
}
