package com.bratenor.datacollect.database;

import android.content.Context;

import com.bratenor.datacollect.model.dao.EnginePrefsDao;
import com.bratenor.datacollect.model.entity.EnginePrefs;

import java.util.List;

/**
 * Stores the engine variant in the database.
 */
class WeFiDatabase {

    private static volatile WeFiDatabase mInstance = null;
    private static EnginePrefsDao enginePrefs;
    private WeFiDatabase(Context context) {
        enginePrefs = WeFiDatabaseHelper.getDatabase(context, "wefi_database").enginePrefsDao();
    }

    /**
     * Checks again under the class lock so that threads racing past the first check build only one
     * instance.
     */
    private static WeFiDatabase instanceInit(Context context) {
        if (mInstance == null) {
            synchronized (WeFiDatabase.class) {
                if (mInstance == null) {
                    mInstance = new WeFiDatabase(context);

                }
            }
        }
        return mInstance;
    }

    /**
     * Throws UnsupportedOperationException until init has run; setVariant and getVariant both pass
     * through here.
     */
    private static WeFiDatabase instance() {
        if (mInstance == null) {
            throw new UnsupportedOperationException("WeFiDatabase is not initialized");
        } else {
            return mInstance;
        }
    }

    /**
     * The function that initializes database
     * @param context - application context
     */
    public static void init(Context context)
    {
        if (mInstance==null)
        {
            instanceInit(context);
        }
    }

    /**
     * The function that stores current variant in DataBase
     * @param variant - variant to store
     */
    public static void setVariant(int variant) {
        EnginePrefs prefs = new EnginePrefs();
        prefs.setVariant(variant);
        instance().insertOrUpdate(prefs);
    }

    /**
     * The function that gives the last stored variant
     * @return stored variant, or -1 if none is stored
     */
    public static int getVariant() {
        return instance().getVariantFromDB();
    }

    /**
     * The insert ignores conflicts and returns -1 for a row that already exists, so that row is
     * updated instead.
     */
    private void insertOrUpdate(EnginePrefs prefs) {
        long insertion_code = enginePrefs.insert(prefs);
        if (insertion_code == -1L) {
            enginePrefs.update(prefs);
        }
    }
    /**
     * Returns the variant of the last row the query yields, or -1 when the query gives null or no
     * rows.
     */
    private int getVariantFromDB() {
        int variant = -1;
        List<EnginePrefs> lst = enginePrefs.getEnginePrefs();
        if (lst != null) {
            if (!lst.isEmpty()) {
                EnginePrefs prefs = lst.get(lst.size() - 1);
                variant = prefs.getVariant();
            }
        }
        return variant;
    }
}
