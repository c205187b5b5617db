/*
 * Runs blocking GETs against the host from Settings and parses the JSON reply with Gson; getStreet
 * queries /streets with the encoded text and unwraps its results, and get is shared with
 * RequestManagerHistory. A network failure and a malformed body both come back as null, so callers
 * cannot tell them apart.
 */
package ru.quarorel.dpsorder.server;

import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import ru.quarorel.dpsorder.server.model.CitySearch;
import ru.quarorel.dpsorder.utils.Settings;

public class RequestManagerStreet {
    private static final RequestManagerStreet instance = new RequestManagerStreet();

    public static RequestManagerStreet getInstance() {
        return instance;
    }

    public List<CitySearch.Result> getStreet(String query) {
        CitySearch search = get("/streets?query=" + Uri.encode(query), CitySearch.class);
        return search == null ? null : search.results;
    }

    /** Blocking GET of a path on the app's server, parsed from JSON; null when the request fails. */
    static <T> T get(String path, Type type) {
        // The path is appended as is, so the host must not end in a slash; calls must run off the
        // main thread, since Android's NetworkOnMainThreadException is not caught here.
        try (Reader reader = new InputStreamReader(new URL(Settings.getHost() + path).openStream(), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, type);
        } catch (IOException | JsonParseException e) {
            return null;
        }
    }
}
