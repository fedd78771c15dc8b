package com.galvemex.car_treasure.util;

import com.galvemex.car_treasure.model.Add.User;
import com.galvemex.car_treasure.model.BaseModel;
import com.galvemex.car_treasure.model.CarLocation;
import com.galvemex.car_treasure.model.CarState;
import com.galvemex.car_treasure.model.JourneyLocation;
import com.galvemex.car_treasure.model.JourneyLocationList;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Parses the API replies; each method returns null when the reply is not JSON of its shape
 * (or is empty).
 */
public class GsonParseUtil {

    private static final Gson GSON = new Gson();

    private static <T> T parse(String json, Type type) {
        try {
            return GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            LogUtil.e("unparsable reply: " + json);
            return null;
        }
    }

    public static BaseModel parseBase(String json) {
        return parse(json, BaseModel.class);
    }

    public static User parseUser(String json) {
        return parse(json, User.class);
    }

    public static CarState parseCarState(String json) {
        return parse(json, CarState.class);
    }

    public static CarLocation parseCarLocation(String json) {
        return parse(json, CarLocation.class);
    }

    /** The reply is a JSON array of points. */
    public static List<JourneyLocation> parseJourneyLocation(String json) {
        return parse(json, new TypeToken<List<JourneyLocation>>() {
        }.getType());
    }

    /** The reply is a JSON array of trips. */
    public static List<JourneyLocationList> parseJourneyLocationList(String json) {
        return parse(json, new TypeToken<List<JourneyLocationList>>() {
        }.getType());
    }
}
