/*
 * Writes each Date as a JSON string in DATE_FORMAT, the same pattern that CustomDateDeserializer
 * reads back.
 */
package com.renrerex.rest;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes dates in the fleet server's format, with milliseconds and the zone offset.
 */
public class CustomDateSerializer implements JsonSerializer<Date> {

    /**
     * XXX writes the offset as +02:00, or Z at UTC; the zone is the JVM default because no zone is
     * set on the format.
     */
    static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX";

    @Override
    public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(new SimpleDateFormat(DATE_FORMAT, Locale.US).format(src));
    }
}
