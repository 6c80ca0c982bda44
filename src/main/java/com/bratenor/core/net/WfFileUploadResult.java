/*
 * Receives the HTTP response of a file post and turns it into one status message for the upload's
 * status interface. Return codes, headers and redirections are accepted without action. Body parts
 * are accumulated in mResultBody up to MAX_RESPONSE_SIZE bytes. On completion the result code is
 * mapped to text, which for success is the decoded body, the buffer is dropped and the message is
 * passed on. Body accumulation and completion both lock on this, so they cannot interleave.
 */
package com.bratenor.core.net;

import com.bratenor.behave.BehaviorFileUploadStatusItf;
import com.bratenor.net.THttpProgressDecision;
import com.bratenor.net.TWfHttpResult;
import com.bratenor.net.WfHttpDataReceiverItf;
import com.bratenor.util.lang.lang.WfByteArray;
import com.bratenor.util.lang.lang.WfStringUtils;
import com.bratenor.util.lang.lang.WfUnknownItf;

import java.io.UnsupportedEncodingException;

/**
 * IWfHttpDataReceiver structure to handle an HTTP file post
 * 
 *
 */
public class WfFileUploadResult implements WfHttpDataReceiverItf
{
    private BehaviorFileUploadStatusItf mFileUploadStatus;
    // HTTP response body
    private WfByteArray        mResultBody;
    /**
     * 0x1000 is 4096 bytes; response bytes beyond that are dropped.
     */
    private static int         MAX_RESPONSE_SIZE = 0x1000;
    public static WfFileUploadResult Create( BehaviorFileUploadStatusItf fileUploadStatus )
    {
        return new WfFileUploadResult( fileUploadStatus );
    }

    private WfFileUploadResult( BehaviorFileUploadStatusItf fileUploadStatus )
    {
        mFileUploadStatus = fileUploadStatus;
    }

    @Override
    public THttpProgressDecision HttpDataReceiver_OnReturnCode( int returnCode, String actualUrl, WfUnknownItf reserved )
    {
        return THttpProgressDecision.HPD_CONTINUE;
    }

    @Override
    public THttpProgressDecision HttpDataReceiver_OnHeader( String headerName, String headerValue, WfUnknownItf reserved )
    {
        return THttpProgressDecision.HPD_CONTINUE;
    }

    /*
     * A part of the response body arrived
     */
    @Override
    public THttpProgressDecision HttpDataReceiver_OnBodyPart( byte[] data, int dataLength, boolean last, WfUnknownItf reserved )
    {
        // Each part reallocates the buffer and copies everything into it. Example: 4000 bytes held
        // and a 200-byte part give newTotal 4200, capped to 4096, so dataLength becomes 96 and
        // only the part's first 96 bytes are kept.
        synchronized( this )
        {
            int previousLength = mResultBody != null ? mResultBody.GetLength() : 0;
            // Limit total size of response body at @MAX_RESPONSE_SIZE
            int newTotal = previousLength + dataLength;
            newTotal = newTotal > MAX_RESPONSE_SIZE ? MAX_RESPONSE_SIZE : newTotal;
            // Once the buffer is full, dataLength becomes 0 and the copy below adds nothing,
            // though a new 4096-byte array is still built.
            dataLength = newTotal - previousLength;
            WfByteArray totalResponse = WfByteArray.Create( newTotal );
            byte[] bDest = totalResponse.GetArray();

            // Copy previous content first (if any)
            if( previousLength > 0 )
            {
                byte[] bPrevious = mResultBody.GetArray();
                for( int i = 0; i < previousLength; i++ )
                {
                    bDest[i] = bPrevious[i];
                }
            }

            for( int i = 0; i < dataLength; i++ )
            {
                bDest[previousLength + i] = data[i];
            }

            mResultBody = totalResponse;
        }
        // The transfer always continues, even after the cap, so excess data is read and discarded
        // rather than aborting the upload.
        return THttpProgressDecision.HPD_CONTINUE;
    }

    /**
     * Returns a string generated from result body. 
     * Should be called after Complete
     * 
     * @return a string from HTTP body
     */
    private String HttpBodyToString()
    {
        String result;
        // A null body means no body part arrived, while a zero length means parts arrived empty;
        // the two give different messages.
        if( mResultBody == null )
        {
            result = "Response contained no body";
        }
        else
        {
            byte[] bodyData = mResultBody.GetArray();
            int bodyLength = mResultBody.GetLength();
            if( bodyLength > 0 )
            {
                // Preset so this text remains if decoding throws UnsupportedEncodingException.
                result = "Got an HTTP body which is not a UTF-8 string";
                try
                {
                    result = WfStringUtils.BytesToString( bodyData, 0, bodyLength, "UTF-8" );
                }
                catch( UnsupportedEncodingException e )
                {
                    // Should never occur as UTF8 is supported
                }
            }
            else
            {
                result = "Response contained an empty body";
            }
        }
        return result;
    }
    
    /*
     * file upload ended
     */
    @Override
    public void HttpDataReceiver_OnComplete( TWfHttpResult result, WfUnknownItf reserved )
    {
        String message = WfStringUtils.NullString();
        synchronized( this )
        {
            // Only WF_HTTP_OK uses the response body; every other code gets fixed text, and codes
            // not listed fall to the default.
            switch( result )
            {
            case WF_HTTP_OK:
            {
                message = HttpBodyToString();
                break;
            }
            case WF_HTTP_UNRESOLVED_HOST:
            {
                message = "Cannot resolve upload host name";
                break;
            }
            case WF_HTTP_CONNECTION_REFUSED:
            {
                message = "Connection refused";
                break;
            }
            case WF_HTTP_TIMEOUT:
            {
                message = "Timeout waiting for upload to complete";
                break;
            }
            case WF_HTTP_CONNECTION_CLOSED:
            {
                message = "Server closed connection while uploading";
                break;
            }
            case WF_HTTP_GENERAL_ERROR:
            {
                message = "General error";
                break;
            }
            default:
            {
                // Most probably we do not support the given result code
                message = UnsupportedHttpResultMessage( result );
                break;
            }
            }
            // The body is dropped once the message is built, so a later body part would start a
            // new buffer.
            mResultBody = null;
            // end critical section
        }
        // The status callback runs after the synchronized block, so its handler does not run while
        // this lock is held.
        mFileUploadStatus.BehaviorFileUploadStatus_OnComplete( message );
    }

    private static String UnsupportedHttpResultMessage( TWfHttpResult result )
    {
        // The result's string form is appended so the unhandled code is named in the message.
        return "Unsupported WeFi HTTP result code: " + result;
    }

    @Override
    public void HttpDataReceiver_OnFollowingRedirection( String targetURL, WfUnknownItf reserved )
    {
        // Redirections are ignored
    }
}
