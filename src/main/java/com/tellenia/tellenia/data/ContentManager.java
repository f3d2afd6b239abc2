/*
 * Keeps the app-wide lists of tutorial videos and products, which it builds from a version.json
 * file bundled in the app's assets. initialize must be called first: it stores the Context,
 * registers on the default EventBus and calls initLists. initLists then runs loadJson,
 * loadFromAssets, parseJson and finally loadVideos and loadProducts. After each list is filled, a
 * LabeledFlagHolder labelled TUTO_VIDEOS_LOADED or TUTO_PRODUCT_LOADED is posted so screens can
 * refresh. An enabled ToggleHolder event reloads everything, and the JSON version is kept in
 * SharedPreferences.
 */
package com.tellenia.tellenia.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.tellenia.tellenia.holders.LabeledFlagHolder;
import com.tellenia.tellenia.holders.ToggleHolder;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import de.greenrobot.event.EventBus;

public class ContentManager {
    private static final String TAG = ContentManager.class.getName();
    /**
     * Created on the first getInstance call and shared from then on.
     */
    private static ContentManager instance;
    final EventBus eventBus = EventBus.getDefault();
    /**
     * Null until initialize runs, so reading preferences, assets or the connectivity service, and
     * addVideo or addProduct, all need initialize first.
     */
    private Context context;
    /**
     * initLists replaces this with a new empty list each time, so a reload does not append to
     * entries already loaded.
     */
    private ArrayList<VideoEntry> videos;
    private ArrayList<TutoProduct> products;
    /**
     * Lets loadJson run once; only an enabled ToggleHolder sets it back to false.
     */
    private Boolean requested = false;
    private String jsonUrl;

    private ContentManager() {
    }

    /**
     * Writes the version under key JsonVersion in the private PREFS_NAME file; commit writes it
     * synchronously.
     */
    private void saveJsonVersion(int version) {
        Log.d(TAG,"saveJsonVersion");
        SharedPreferences settings = context.getSharedPreferences("PREFS_NAME", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("JsonVersion", version);
        editor.commit();
    }

    private void loadJson(String url) {
        // The flag is set before loading, so a load that fails to read or parse still counts as
        // done until the next reset.
        if (!requested) {
            jsonUrl = url;
            // The content is read from the bundled assets; the url is only stored
            requested = true;
            loadFromAssets();
        }
    }

    /**
     * Each entry needs id, name, description, url, youku_id and thumbnail. A missing key throws
     * JSONException, and that entry is logged and skipped while the rest still load. The thumbnail
     * gets the folder as a prefix: folder "tuto/" with "a.png" gives "tuto/a.png".
     */
    private void loadVideos(String folder, JSONArray videosArray) {
        for (int i = 0; i < videosArray.length(); i++) {
            try {
                JSONObject thisObject = videosArray.getJSONObject(i);
                String id = thisObject.getString("id");
                String name = thisObject.getString("name");
                String description = thisObject.getString("description");
                String url = thisObject.getString("url");
                String youkuId = thisObject.getString("youku_id");
                String thumbnail = thisObject.getString("thumbnail");
                getInstance().addVideo(id, name, description, url, youkuId, folder + thumbnail, folder);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Posted after the loop even when entries were skipped, so listeners may refresh on a
        // partial or empty list.
        eventBus.post(new LabeledFlagHolder("TUTO_VIDEOS_LOADED", true));
    }

    /**
     * A missing version, folder, videos or images key throws before either list is touched.
     * version is cast to Integer, so a non-integer value throws ClassCastException rather than
     * JSONException.
     */
    private void parseJson(JSONObject json) throws JSONException {
        int currentVersion = getJsonVersion();
        int version = (Integer) json.get("version");
        String folder = (String) json.get("folder");
        JSONArray videosArray = json.getJSONArray("videos");
        JSONArray productsArray = json.getJSONArray("images");
        // Only the stored number changes here; videos and products are loaded whether or not the
        // version differs. For example, stored -1 and file 3 saves 3 and then loads.
        if (version != currentVersion) {
            saveJsonVersion(version);
        }
        loadVideos(folder, videosArray);
        loadProducts(folder, productsArray);
    }

    /**
     * Works like loadVideos, but each library path also gets the folder as a prefix; a product
     * missing a key is skipped.
     */
    private void loadProducts(String folder, JSONArray productsArray) {
        for (int i = 0; i < productsArray.length(); i++) {
            try {
                JSONObject thisObject = productsArray.getJSONObject(i);
                String id = thisObject.getString("id");
                String name = thisObject.getString("name");
                String description = thisObject.getString("description");
                JSONArray library = thisObject.getJSONArray("library");
                String thumbnail = thisObject.getString("thumbnail");
                ArrayList<String> libraryArray = new ArrayList<String>();
                for (int j = 0; j < library.length(); j++) {
                    try {
                        // A single unreadable library entry is dropped, and the product keeps its
                        // other images.
                        libraryArray.add(folder + library.getString(j));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                getInstance().addProduct(id, name, description, libraryArray, folder + thumbnail, folder);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        eventBus.post(new LabeledFlagHolder("TUTO_PRODUCT_LOADED", true));

    }

    public static ContentManager getInstance() {
        if (instance == null) {
            instance = new ContentManager();
        }
        return instance;
    }

    /**
     * The new empty lists are created before loading so that a reload starts from nothing.
     */
    private void initLists() {
        videos = new ArrayList<VideoEntry>();
        products = new ArrayList<TutoProduct>();
        loadJson("https://s3.ap-northeast-2.amazonaws.com/sample-bucket/version.json");
    }

    /**
     * Reads the whole asset into a buffer sized by available(), decodes it as UTF-8 and parses it.
     * Returns null when the asset cannot be read; after a JSON error it still returns the text,
     * though nothing was loaded.
     */
    private String loadFromAssets() {
        String json = null;

        try {
            InputStream is = context.getAssets().open("version.json");

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");
            JSONObject jsObj = new JSONObject(json);
            Log.d(TAG, "JSON FROM ASSETS");

            parseJson(jsObj);

        } catch (IOException ex) {
            ex.printStackTrace();
            json = null;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Returns -1 when no version was ever saved, so the first parse always stores the file's
     * version.
     */
    public int getJsonVersion(){
        SharedPreferences settings = context.getSharedPreferences("PREFS_NAME", Context.MODE_PRIVATE);
        return settings.getInt("JsonVersion", -1);
    }

    /**
     * Only the first call does anything; later calls, even with another Context, are ignored. The
     * isRegistered check prevents a second EventBus registration.
     */
    public void initialize(Context context) {
        if (this.context == null){
            if(!eventBus.isRegistered(this))
                eventBus.register(this);
            this.context = context;

            initLists();
        }
    }

    /**
     * The arguments are reordered here, because the VideoEntry constructor takes thumbnail,
     * youkuId and url in that order.
     */
    public void addVideo(String id, String name, String description, String url, String youkuId, String thumbnail, String folder) {
        videos.add(new VideoEntry(context, id, name, description, thumbnail, youkuId, url, folder));
    }

    public void addProduct(String id, String name, String description, ArrayList<String> library, String thumbnail, String folder) {
        products.add(new TutoProduct(context, id, name, description, thumbnail, library, folder));
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // False when there is no active network or when it is not connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public ArrayList<VideoEntry> getVideos() {
        return videos;
    }

    public ArrayList<TutoProduct> getProducts() {
        return products;
    }

    /**
     * EventBus calls this for each posted ToggleHolder, and disabled ones are ignored. Clearing
     * requested first lets loadJson run again.
     */
    public void onEvent(ToggleHolder e) {
        if(e.isEnabled()){
            requested = false;
            initLists();
        }
    }
}
