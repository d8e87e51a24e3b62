/*
 * Turns a JSON string into a Date using the pattern shared with CustomDateSerializer, so a date
 * written by one reads back with the other.
 */
package com.renrerex.rest;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Reads dates in the format that CustomDateSerializer writes.
 */
public class CustomDateDeserializer implements JsonDeserializer<Date> {

    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        try {
            // A new SimpleDateFormat is made on each call because that class is not thread-safe;
            // text that does not match the pattern becomes a JsonParseException, which Gson passes
            // on.
            return new SimpleDateFormat(CustomDateSerializer.DATE_FORMAT, Locale.US).parse(json.getAsString());
        } catch (ParseException e) {
            throw new JsonParseException(e);
        }
    }
}
