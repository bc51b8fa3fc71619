/*
 * Base class for JSON-backed objects. The string constructor and deserialize parse the text into
 * Jobject and pass it to the deserializeFromObj hook that subclasses override. Only that path
 * stores Jobject, so after the JSONObject or no-argument constructor serializeToObj returns null
 * unless a subclass sets it.
 */
package com.privolix.busing.database;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public abstract class DataObject {

    protected JSONObject Jobject;

    protected JSONObject Jitem;

    protected JSONArray Jitems;

    private XmlPullParser parser;

    public DataObject() {
    }

    /**
     * Calling the hook from a constructor runs subclass code before the subclass's own field
     * initializers.
     */
    public DataObject(JSONObject obj) throws JSONException {
	deserializeFromObj(obj);
    }

    public DataObject(String serializedObj) throws JSONException {
	deserialize(serializedObj);
    }

    public void deserialize(String serializedObj) throws JSONException {
	Jobject = new JSONObject(serializedObj);
	deserializeFromObj(Jobject);
    }

    public String serialize() throws JSONException {
	return serializeToObj().toString();
    }

    public JSONObject serializeToObj() throws JSONException {
	return Jobject;
    }

    public void deserializeFromObj(JSONObject obj) throws JSONException {
    }

}
