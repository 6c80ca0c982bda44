/*
 * Decides whether an access point must be kept out of sorting results under a customization mode,
 * using a list of SSID substrings. CreateItf parses a semicolon-separated string once into a
 * lowercase substring list. IsAccessPointProhibited later switches on the mode and, for WCC_AIS,
 * scans that list against the tested SSID. The mode and the list are set only during construction
 * and are not changed afterwards.
 */
package com.bratenor.core.impl;

import com.bratenor.util.logger.WfLog;
import com.bratenor.types.sys.TAccessPointSorterCustomization;
import com.bratenor.util.lang.lang.WfStringUtils;

import java.util.ArrayList;

public class AccessPointSorterCustomization implements AccessPointSorterCustomizationItf
{
    // SEMI||-------------------------------------------------------------------------------------------------------
    // SEMI|| Private constants
    // SEMI||-------------------------------------------------------------------------------------------------------

    private static final String mModule = "AP Sorter";
    
    /**
     * Separator handed to WfStringUtils.Split when breaking the prohibited-substring string into
     * entries.
     */
    private static final String SUBSTRING_LIST_SEPARATOR = ";";
    
    
    

    // SEMI||-------------------------------------------------------------------------------------------------------
    // SEMI|| Members
    // SEMI||-------------------------------------------------------------------------------------------------------

    private TAccessPointSorterCustomization     mCustomization;
    
    /**
     * Lowercase entries to look for inside SSIDs. It stays null until the first non-blank entry is
     * added, so it is null when the input string is null, empty or made only of blank entries.
     */
    private ArrayList<String>                   mSubstringListForProhibitedAccessPoints;
    

    // SEMI||-------------------------------------------------------------------------------------------------------
    // SEMI|| Construction
    // SEMI||-------------------------------------------------------------------------------------------------------

    public static AccessPointSorterCustomizationItf CreateItf(TAccessPointSorterCustomization   customization, 
                                                              String                            prohibitedApSubstringsString)
    {
        // With no customization the factory returns null instead of an object, and the substring
        // string is never parsed.
        if (customization == TAccessPointSorterCustomization.WCC_NONE)
        {
            return null;
        }
        
        AccessPointSorterCustomization self = new AccessPointSorterCustomization();
        self.Construct(customization, prohibitedApSubstringsString);
        return self;
    } // CreateItf()


    
    private AccessPointSorterCustomization()
    {
        // Starts at WCC_NONE; BuildCustomization overwrites it during Construct.
        mCustomization = TAccessPointSorterCustomization.WCC_NONE;
    } // AccessPointSorterCustomization()
    

    
    private void Construct (TAccessPointSorterCustomization customization, 
                            String prohibitedApSubstringsString)
    {
        BuildCustomization(customization, prohibitedApSubstringsString);
    } // Construct()
    

    
    private void BuildCustomization (TAccessPointSorterCustomization    customization,
                                     String                             prohibitedApSubstringsString)
    {
        mCustomization = customization;
        
        BuildSubstringListForProhibitedAccessPoints(prohibitedApSubstringsString);
    }

    private void BuildSubstringListForProhibitedAccessPoints (String prohibitedApSubstringsString)
    {
        if ( (prohibitedApSubstringsString != null) && (prohibitedApSubstringsString.length() != 0) )
        {
            // Lowercasing here, together with lowercasing the SSID at match time, makes matching
            // case-insensitive: input "Free" and SSID "FREE-WIFI" become "free" and "free-wifi",
            // which match.
            prohibitedApSubstringsString = prohibitedApSubstringsString.toLowerCase();
            
            ArrayList<String>   substringList = WfStringUtils.Split(prohibitedApSubstringsString, SUBSTRING_LIST_SEPARATOR);
            
            if ( (substringList != null) && (substringList.size() > 0) )
            {
                String  substring;
                int     substringListSize;
                int     substringListIndex;
                
                substringListSize = substringList.size();
                
                for (substringListIndex = 0 ; substringListIndex < substringListSize ; ++substringListIndex)
                {
                    substring = substringList.get(substringListIndex);
                    
                    // trim only decides whether an entry is blank; the entry is stored untrimmed,
                    // so any surrounding spaces become part of the text that must appear in the
                    // SSID.
                    if ( (substring != null) && (substring.trim().length() > 0) )
                    {
                        if (mSubstringListForProhibitedAccessPoints == null)
                        {
                            mSubstringListForProhibitedAccessPoints = new ArrayList<String>();
                        }
                        
                        // The logged index is the list size before the add, which is the position
                        // the new entry takes.
                        WfLog.Debug(mModule, new StringBuilder("Customization prohibited substring [")
                                .append(mSubstringListForProhibitedAccessPoints.size()).append("]: ").append(substring));
                        
                        mSubstringListForProhibitedAccessPoints.add(substring);
                    }
                }
            }
        }
    }
    

    // SEMI||-------------------------------------------------------------------------------------------------------
    // SEMI|| AccessPointSorterCustomizationItf
    // SEMI||-------------------------------------------------------------------------------------------------------

    @Override
    public boolean IsAccessPointProhibited(AccessPoint accessPointToTest)
    {
        // A missing access point is reported as prohibited rather than allowed.
        if (accessPointToTest == null)
        {
            return true;
        }
        
        switch (mCustomization)
        {
            case WCC_NONE:
                return false;

            // Only this mode applies the substring list. Any other unlisted value reaches the
            // default branch, which logs an error and allows the access point.
            case WCC_AIS:
                return AccessPointSsidHasProhibitedSubstring(accessPointToTest);
                
            default:
                WfLog.Err(mModule, new StringBuilder("Unsupported enum in access point sorter customization: ")
                        .append(mCustomization));
                return false;
        }
    } // IsAccessPointProhibited()

    
    
    private boolean AccessPointSsidHasProhibitedSubstring (AccessPoint accessPointToTest)
    {
        // No list was built (null input or only blank entries), so nothing can match.
        if ( (mSubstringListForProhibitedAccessPoints == null) || (mSubstringListForProhibitedAccessPoints.isEmpty()) )
        {
            return false;
        }
        
        String  substring;
        String  ssidString;
        String  lowerSsidString;
        int     substringListIndex;
        int     substringListSize;
        
        // The SSID text is lowercased to compare against the lowercase entries; the original text
        // is kept only for the log line.
        ssidString            = accessPointToTest.GetSsid().toString();
        lowerSsidString       = ssidString.toLowerCase();
        
        substringListSize = mSubstringListForProhibitedAccessPoints.size();
                
        for (substringListIndex = 0 ; substringListIndex < substringListSize ; ++substringListIndex)
        {
            substring = mSubstringListForProhibitedAccessPoints.get(substringListIndex);

            // Plain substring search: entry "guest" prohibits SSID "MyGuestNet" because
            // "myguestnet" contains it. The first matching entry ends the scan.
            if (lowerSsidString.indexOf(substring) != -1)
            {
                WfLog.Debug(mModule, new StringBuilder("AP with SSID=\"").append(ssidString)
                        .append("\" is prohibited by customization due to substring \"").append(substring).append("\""));
                return true;
            }
        }
        
        return false;
    } // AccessPointSsidHasProhibitedSubstring()
}
