/*
 * Sends GET requests for towns, an address near a point, and an address's schedule to the server.
 * Each public call builds a path and hands it, with a JSON parser and an error value, to get. get
 * starts a new thread that downloads, parses and then calls the callback once with the parsed
 * value. If download or parse throws, the callback gets the error value instead. Only getCities
 * checks the network first.
 */
package pl.drarilor.ecoharmonogram.restapi;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.preference.PreferenceManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import pl.drarilor.ecoharmonogram.R;
import pl.drarilor.ecoharmonogram.UiCallback;
import pl.drarilor.ecoharmonogram.model.AddressModel;
import pl.drarilor.ecoharmonogram.model.AddressModelWrapper;
import pl.drarilor.ecoharmonogram.model.ScheduleDateModel;
import pl.drarilor.ecoharmonogram.model.SchedulePeriodModel;
import pl.drarilor.ecoharmonogram.restapi.response.AddressTownResponse;

/**
 * Client of the schedule server (HTTP, JSON). Requests run on a background thread, and callbacks
 * are called on that thread. The server's address is the "api_url" preference, else
 * R.string.api_url.
 */
public class RestApiClient {
    /**
     * Read on each download, so a changed preference takes effect with the next request.
     */
    private static final String API_URL_KEY = "api_url";
    private final Context context;

    public RestApiClient(Context context) {
        this.context = context;
    }

    /**
     * Turns the response body into the result; anything it throws makes get hand on the error
     * value.
     */
    private interface Parser<T> {
        T parse(String body) throws Exception;
    }

    /**
     * Returns false, starting nothing, when there is no network connection.
     */
    public boolean getCities(String name, final UiCallback<Void, AddressTownResponse> callback) {
        // Checked only here; the other two calls go straight to the network and fail into their
        // error value.
        if (!isConnected()) {
            return false;
        }
        get("api/towns?name=" + encode(name), new Parser<AddressTownResponse>() {
            @Override
            public AddressTownResponse parse(String body) throws Exception {
                // The body must be a JSON array of town objects; any other shape throws and yields
                // the error response.
                JSONArray towns = new JSONArray(body);
                AddressModelWrapper[] models = new AddressModelWrapper[towns.length()];
                for (int i = 0; i < towns.length(); i++) {
                    JSONObject town = towns.getJSONObject(i);
                    // A missing numberRequired field or a missing town field makes getBoolean or
                    // readAddress throw, which turns the whole search into an error.
                    models[i] = new AddressModelWrapper(readAddress(town), town.getBoolean("numberRequired"));
                }
                // A successful search yields a response with the error flag off; the error value
                // passed beside it has the flag on and no models.
                return new AddressTownResponse(models, false);
            }
        }, new AddressTownResponse(null, true), callback);
        return true;
    }

    /**
     * The known address nearest to the point, or null on any failure.
     */
    public void locationToAddress(String lat, String lon, UiCallback<Void, AddressModel> callback) {
        get("api/address?lat=" + encode(lat) + "&lon=" + encode(lon), new Parser<AddressModel>() {
            @Override
            public AddressModel parse(String body) throws Exception {
                // The body is one address object, read like each town of a search.
                return readAddress(new JSONObject(body));
            }
        }, null, callback);
    }

    /**
     * The address's schedule periods, or null on any failure.
     */
    public void getSchedule(AddressModel address, UiCallback<Void, List<SchedulePeriodModel>> callback) {
        // For a town-only address, street and number are null and go as empty parameters through
        // encode.
        String query = "api/schedule?town=" + encode(address.getCityName())
                + "&street=" + encode(address.getStreetName()) + "&number=" + encode(address.getStreetNumber());
        get(query, new Parser<List<SchedulePeriodModel>>() {
            @Override
            public List<SchedulePeriodModel> parse(String body) throws Exception {
                JSONArray periods = new JSONArray(body);
                List<SchedulePeriodModel> result = new ArrayList<>();
                for (int i = 0; i < periods.length(); i++) {
                    // Each period object must carry a dates array; one malformed period fails the
                    // whole schedule into null.
                    JSONArray dates = periods.getJSONObject(i).getJSONArray("dates");
                    List<ScheduleDateModel> models = new ArrayList<>();
                    for (int j = 0; j < dates.length(); j++) {
                        JSONObject date = dates.getJSONObject(j);
                        // Month is taken as the server sends it and kept as 1 to 12 by
                        // ScheduleDateModel.
                        models.add(new ScheduleDateModel(date.getString("name"), date.getInt("day"),
                                date.getInt("month"), date.getInt("year")));
                    }
                    result.add(new SchedulePeriodModel(models));
                }
                return result;
            }
        }, null, callback);
    }

    /**
     * Town, community and region are required and throw when missing; a missing street or number
     * gives null, which marks a town-only address.
     */
    private static AddressModel readAddress(JSONObject json) throws Exception {
        return new AddressModel(json.getString("town"), json.optString("street", null),
                json.optString("number", null), json.getString("community"), json.getString("region"));
    }

    /**
     * The callback is called exactly once for each request, with the parsed value or with onError.
     */
    private <T> void get(final String path, final Parser<T> parser, final T onError, final UiCallback<Void, T> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                T result;
                try {
                    // Download and parse are in one try, so a network failure and a bad body are
                    // treated alike.
                    result = parser.parse(download(path));
                } catch (Exception e) {
                    e.printStackTrace();
                    // The same onError value is handed to every failed request of this call.
                    result = onError;
                }
                // The callback is outside the try, so an exception it throws is not turned into
                // onError.
                callback.call(result);
            }
        }).start();
    }

    /**
     * Returns the whole body as text, or throws IOException for a connection problem or a non-200
     * status.
     */
    private String download(String path) throws IOException {
        String baseUrl = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(API_URL_KEY, context.getString(R.string.api_url));
        // The path has no leading slash, so the base must end with one; a base ending in "/" plus
        // "api/towns?name=x" gives a valid address.
        HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + path).openConnection();
        // Ten seconds to connect and ten to wait for data, so a silent server fails the request
        // instead of blocking the thread.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            // Any status other than 200, redirects and 204 included, becomes an IOException and so
            // the error value.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + path);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // Copies the stream in 4 KB chunks until read returns -1 at the end.
                for (int read; (read = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, read);
                }
                // The body is decoded as UTF-8 whatever charset the server declares.
                return out.toString("UTF-8");
            }
        } finally {
            // In finally, so the connection is also released when the status check throws.
            connection.disconnect();
        }
    }

    /**
     * Null, as the flavour's search name or a town's street may be, is sent as "".
     */
    private static String encode(String value) {
        // Form encoding: "Nowa Huta" becomes "Nowa+Huta", and non-ASCII letters become their UTF-8
        // bytes as %XX.
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when no network is active, which counts as not connected.
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }
}
