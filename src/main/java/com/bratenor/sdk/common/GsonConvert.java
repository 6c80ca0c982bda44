package com.bratenor.sdk.common;

import android.telephony.cdma.CdmaCellLocation;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;

import java.lang.reflect.Type;

/**
 * JSON form of the SDK data objects, used for parcels (WeFiParcelable) and for the small state
 * files of the engine (one object per line, so the output holds no line breaks). Null fields are
 * written too, so reading a text back gives the same object, not one that kept a field's default.
 */
public class GsonConvert {

    private static final Gson s_gson = builder().create();

    /**
     * A JSON text read by a plain Gson gives a blank instance of any class, with or without a
     * no-arg constructor.
     */
    private static final Gson s_blankMaker = new Gson();

    private static GsonBuilder builder() {
        return new GsonBuilder()
                .serializeNulls()
                .serializeSpecialFloatingPointValues()
                .registerTypeAdapter(CdmaCellLocation.class, new GsonCdmaCellLocationAdapter());
    }

    public static String writeToJson(Object obj) {
        return s_gson.toJson(obj);
    }

    /**
     * A new object of the given class, filled from the JSON text.
     */
    public static <T> T fromJson(String json, Class<T> cls) {
        return s_gson.fromJson(json, cls);
    }

    /**
     * Fills the given object (fields of its whole class chain) from the JSON text. Fields that the
     * text does not hold keep their value. Objects of the same class nested inside get instances
     * of their own.
     */
    @SuppressWarnings("unchecked")
    public static <T> T readFromJson(String json, final T target) {
        final Class<T> cls = (Class<T>) target.getClass();
        Gson gson = builder().registerTypeAdapter(cls, new InstanceCreator<T>() {
            private boolean m_targetGiven = false;

            @Override
            public T createInstance(Type type) {
                if (!m_targetGiven) {
                    m_targetGiven = true;
                    return target;
                }
                return s_blankMaker.fromJson("{}", cls);
            }
        }).create();
        gson.fromJson(json, cls);
        return target;
    }
}
