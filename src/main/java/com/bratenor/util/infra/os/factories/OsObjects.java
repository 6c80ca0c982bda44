/*
 * Holds one process-wide OsObjectsItf: init stores it, factory returns it, destroy clears it, so
 * factory returns null before init and after destroy.
 */
package com.bratenor.util.infra.os.factories;

import com.bratenor.infra.os.factories.OsObjectsItf;

public class OsObjects {
    private static OsObjectsItf m_unique;

    public static OsObjectsItf factory() {
        return m_unique;
    }

    public static void init(OsObjectsItf unique) {
        m_unique = unique;
    }

    public static void destroy() {
        m_unique = null;
    }
}
