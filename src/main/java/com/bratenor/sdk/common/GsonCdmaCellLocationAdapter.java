/*
 * Converts an Android CdmaCellLocation to and from a flat Gson JSON object. serialize writes the
 * class name under "type" plus the base station id, latitude, longitude, system id and network id
 * as numbers. deserialize reads those five numeric members back through get and builds a new
 * location from them, without reading "type". typeForName turns a class-name element, such as the
 * "type" value, into a Class.
 */
package com.bratenor.sdk.common;

import android.telephony.cdma.CdmaCellLocation;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.bratenor.base.BaseLogger;
import com.bratenor.util.base.LogChannel;

import java.lang.reflect.Type;

class GsonCdmaCellLocationAdapter implements JsonSerializer<CdmaCellLocation>,JsonDeserializer<CdmaCellLocation> 
{
	private static final LogChannel LOG = BaseLogger.getLogger();
		
    @Override
    public JsonElement serialize(CdmaCellLocation cdmaCellLocation, Type type, JsonSerializationContext jsc) 
    {
        JsonObject wrapper = new JsonObject();
         
        // These member names must match the ones read in deserialize; renaming only one side
        // breaks the round trip.
        wrapper.addProperty("type", cdmaCellLocation.getClass().getName()); //$NON-NLS-1$
        wrapper.addProperty("baseStId", cdmaCellLocation.getBaseStationId()); //$NON-NLS-1$
        wrapper.addProperty("baseStLat", cdmaCellLocation.getBaseStationLatitude()); //$NON-NLS-1$
        wrapper.addProperty("baseStLng", cdmaCellLocation.getBaseStationLongitude()); //$NON-NLS-1$
        wrapper.addProperty("sysId", cdmaCellLocation.getSystemId()); //$NON-NLS-1$
        wrapper.addProperty("netId", cdmaCellLocation.getNetworkId()); //$NON-NLS-1$
        
        LOG.d("GsonCdmaCellLocationAdapter::serialize - wrapper=",wrapper); //$NON-NLS-1$
        
        return wrapper;
    }
    
	@Override
    public CdmaCellLocation deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jdc) throws JsonParseException 
    {
        // The cast throws ClassCastException when the element is not a JSON object, such as an
        // array or a primitive.
        JsonObject wrapper = (JsonObject) jsonElement;
        JsonElement baseStIdJe = get(wrapper, "baseStId"); //$NON-NLS-1$
        JsonElement baseStLatJe = get(wrapper, "baseStLat"); //$NON-NLS-1$
        JsonElement baseStLngJe = get(wrapper, "baseStLng"); //$NON-NLS-1$
        JsonElement sysIdJe = get(wrapper, "sysId"); //$NON-NLS-1$
        JsonElement netIdJe = get(wrapper, "netId"); //$NON-NLS-1$
        
        // getAsInt throws when a member is not convertible to an int. An absent member has already
        // failed in get.
        int baseStId = baseStIdJe.getAsInt();
        int baseStLat = baseStLatJe.getAsInt();
        int baseStLng = baseStLngJe.getAsInt();
        int sysId = sysIdJe.getAsInt();
        int netId = netIdJe.getAsInt();
        
        CdmaCellLocation cdmaCellLocation =  new CdmaCellLocation();
        
        // The argument order follows setCellLocationData: base station id, latitude, longitude,
        // system id, network id.
        cdmaCellLocation.setCellLocationData(baseStId,baseStLat,baseStLng,sysId,netId);
        
        LOG.d("GsonCdmaCellLocationAdapter::deserialize - cdmaCellLocation=",cdmaCellLocation);//$NON-NLS-1$
        
        return cdmaCellLocation;
    }

    /**
     * Resolves a class-name string, such as the "type" value written by serialize, to a Class. It
     * wraps ClassNotFoundException in JsonParseException so that callers see a Gson parse error.
     */
    public Type typeForName(final JsonElement typeElem) 
    {
        try {
            return Class.forName(typeElem.getAsString());
        } catch (final ClassNotFoundException e) {
            throw new JsonParseException(e);
        }
    }
    
    /**
     * Turns an absent member into a JsonParseException that names the member, rather than a
     * NullPointerException later at getAsInt.
     */
    private JsonElement get(JsonObject wrapper, String memberName) 
    {
        final JsonElement elem = wrapper.get(memberName);
        if (elem == null) 
        {
            throw new JsonParseException("no '" + memberName + "' member found in CdmaCellLocation wrapper"); 
        }
        return elem;
    }
}
