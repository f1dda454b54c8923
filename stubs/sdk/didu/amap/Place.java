// Part of the stand-in for AMap search, not a class of the AMap search SDK: one place of /amap-places.json, the data that the
// working replacement of Inputtips and GeocodeSearch searches.
package didu.amap;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

public final class Place {
    public String name, address, province, city, district, township, towncode, adcode;
    public double lat, lng;

    public static List<Place> all() {
        try (Reader reader = new InputStreamReader(Place.class.getResourceAsStream("/amap-places.json"), StandardCharsets.UTF_8)) {
            return Arrays.asList(new Gson().fromJson(reader, Place[].class));
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
