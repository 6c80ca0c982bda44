/*
 * Serves the behavior layer's file upload request by posting the file as "binary/octet-stream"
 * through an HTTP client allocated for the requested connection type. The file's base name is sent
 * in a "Filename" request property. The outcome is delivered through a WfFileUploadResult that
 * wraps the caller's status interface, while a WfException from issuing the post is reported to
 * that status interface here.
 */
package com.bratenor.core.net;

import com.bratenor.behave.BehaviorFileUploadProviderItf;
import com.bratenor.behave.BehaviorFileUploadStatusItf;
import com.bratenor.file.WeFiFileUtils;
import com.bratenor.net.WfHttpClientItf;
import com.bratenor.net.WfNetGlobals;
import com.bratenor.net.fgate.TFloodgation;
import com.bratenor.net.util.WfHttpFileSupplier;
import com.bratenor.types.hes.TConnType;
import com.bratenor.util.lang.xcpt.WfException;

/**
 * Post a file to an HTTP server
 * 
 *
 */
public class WfFileUpload implements BehaviorFileUploadProviderItf
{
    /**
     * 120000 ms, i.e. two minutes, passed as the post timeout.
     */
    private static int FILE_UPLOAD_TIMEOUT_MILLI = 120000;

    public static WfFileUpload Create( )
    {
        return new WfFileUpload();
    }


    private WfFileUpload( )
    {
    }

    // Upload the given file on the given interface to the given Url. Report upload status to the given client
    @Override
    public void BehaviorFileUploadProvider_UploadFile( String filePath, String uploadUrl, TConnType connType, BehaviorFileUploadStatusItf uploadStatus )
    {
        WfHttpClientItf client = WfNetGlobals.AllocateHttpClient( connType, TFloodgation.FGN_REPORT_AND_STOP_ON_LIMIT, true );
        WfFileUploadResult resultHandler = WfFileUploadResult.Create( uploadStatus );

        String filename = WeFiFileUtils.FileNameFromPath( filePath );
        client.SetRequestProperty( "Filename", filename );
        try
        {
            // Success and HTTP failures reach the status interface through resultHandler; only an
            // exception thrown while issuing the post is reported by the catch block.
            client.IssueHttpPost( uploadUrl, "binary/octet-stream", WfHttpFileSupplier.CreateItf( filePath ), resultHandler, FILE_UPLOAD_TIMEOUT_MILLI, null, null );
        }
        catch( WfException e )
        {
            uploadStatus.BehaviorFileUploadStatus_OnComplete( "HttpClient.UploadFile exception: " + e.getMessage() );
        }
    }
}
