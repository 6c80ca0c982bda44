/*
 * Declares accessors for the typed configuration branch views, each returning a branch object or
 * failing with WfException; WfConfigWrapper implements it by looking up fixed paths.
 */
package conf.wrap;

import com.bratenor.util.lang.lang.WfUnknownItf;
import com.bratenor.util.lang.xcpt.WfException;

public interface WfConfigWrapperItf extends WfUnknownItf
{
    public WfInstallParamsItf GetInstallParams() throws WfException;

    public WfPreferencesItf GetPreferencesConfig() throws WfException;
    public WfGlobalConfigItf GetGlobalConfig() throws WfException;
    public WfRuntimeConfigItf GetRuntimeConfig() throws WfException;
    public WfConfidentialConfigItf GetConfidentialConfig() throws WfException;
    public WfPremiumResolverItf GetPremiumResolver() throws WfException;
}
