package com.bratenor.ui.base;

import android.content.Context;
import android.text.TextUtils;

import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Builds the license agreement page shown by WeFiEulaActivity. The text is taken from
 * assets/Eula/Eula.txt when the app ships one, else the built-in text below is used; in both,
 * {COMPANY}, {APP} and {URL} are replaced by the company name, the app's label and the address of
 * the full agreement.
 */
public class WeFiEulaText
{
    private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.Gui);

    private static final String EULA_ASSET = "Eula/Eula.txt";

    private static final String DEFAULT_TEXT =
            "This End User License Agreement is between you and {COMPANY}, the maker of {APP}.\n"
            + "By accepting it you may install and use {APP} on your device for your own use.\n"
            + "{APP} manages your device's Wi-Fi: it scans for networks, connects to them, turns Wi-Fi on and off, "
            + "and sends anonymous network quality and location information to {COMPANY} to rank networks.\n"
            + "You may not copy, modify or redistribute {APP}.\n"
            + "{APP} is provided \"as is\", without warranty of any kind.\n"
            + "The full agreement is at {URL}.";

    public static String getHtmlString(Context context, String packageName, String companyName, String eulaUrl)
    {
        String text = readAsset(context);
        if (TextUtils.isEmpty(text))
        {
            text = DEFAULT_TEXT;
        }
        String appName = packageName;
        try
        {
            appName = context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
        }
        catch (Exception e)
        {
            LOG.w("WeFiEulaText: no application label, using the package name");
        }
        text = TextUtils.htmlEncode(text)
                .replace("{COMPANY}", TextUtils.htmlEncode(companyName))
                .replace("{APP}", TextUtils.htmlEncode(appName))
                .replace("{URL}", "<a href=\"" + TextUtils.htmlEncode(eulaUrl) + "\">" + TextUtils.htmlEncode(eulaUrl) + "</a>");

        StringBuilder html = new StringBuilder("<html><head><meta charset=\"UTF-8\"></head><body>");
        for (String paragraph : text.split("\n"))
        {
            html.append("<p>").append(paragraph).append("</p>");
        }
        return html.append("</body></html>").toString();
    }

    private static String readAsset(Context context)
    {
        try (InputStream in = context.getAssets().open(EULA_ASSET))
        {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0)
            {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
        catch (Exception e)
        {
            return null;
        }
    }
}
