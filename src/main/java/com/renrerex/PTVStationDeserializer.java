/*
 * Gson deserializer for PTVStation that turns the string field wayPointType into a number before
 * normal binding: START becomes 0, VIA 1, END 2 and any other text 0, so {"wayPointType":"VIA"} is
 * bound with 1.
 */
package com.renrerex;

import com.renrerex.model.PTVStation;
import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;

public class PTVStationDeserializer implements JsonDeserializer<PTVStation> {
	@Override
	public PTVStation deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		String wayPointType = json.getAsJsonObject().get("wayPointType").getAsString();
		Integer wayPointTypeInt = 0;
		switch (wayPointType) {
			case "START":
				wayPointTypeInt = 0;
				break;
			case "VIA":
				wayPointTypeInt = 1;
				break;
			case "END":
				wayPointTypeInt = 2;
				break;
		}
		JsonObject object = json.getAsJsonObject();
		object.add("wayPointType", new JsonPrimitive(wayPointTypeInt));
		// A new Gson without this deserializer does the binding, so the call does not come back
		// here; the input object has already been changed in place.
		return new Gson().fromJson(object, PTVStation.class);
	}
}
