/*
 * Wraps the pet app's backend REST API in one Retrofit client, which initClient rebuilds. Each
 * request carries Basic credentials when a username is set, a fixed user agent, a language header
 * and a shared cookie store. Each public call method enqueues one asynchronous request and sends
 * non-2xx replies down the same failure path as network errors. It then reports the outcome
 * through an MFPCallbackListener, and some lookups also cache their lists in static fields of
 * MFPHelper, several with a localized "select" row at index 0. login and changePassword rewrite
 * the credentials and rebuild the client, so later calls use the new values.
 */
package it.solvenor.myfamilypet.networking;

import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import it.solvenor.myfamilypet.helpers.MFPHelper;
import it.solvenor.myfamilypet.models.MFPBloodType;
import it.solvenor.myfamilypet.models.MFPFriend;
import it.solvenor.myfamilypet.models.MFPSpecie;
import it.solvenor.myfamilypet.models.MFPStore;
import it.solvenor.myfamilypet.models.MFPStoreCity;
import it.solvenor.myfamilypet.models.MFPStoreCountry;
import it.solvenor.myfamilypet.models.MFPStoreProvince;
import it.solvenor.myfamilypet.models.MFPStoreState;
import it.solvenor.myfamilypet.models.MFPUser;

import java.io.File;
import java.io.IOException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpCookie;
import java.util.List;
import java.util.Locale;

import okhttp3.Interceptor;
import okhttp3.JavaNetCookieJar;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public class MFPSyncManager {

    // The system property mfp.baseUrl points the app at another backend (the stand-in in stubs/).
    private static final String BASE_URL = System.getProperty("mfp.baseUrl", "https://www.petregistry.example/Plugins/");
    /**
     * The shared instance is built eagerly when the class loads, so its constructor's initClient
     * runs then. The constructor stays public, and each extra instance builds its own client and
     * also replaces the JVM-wide default CookieHandler.
     */
    private static MFPSyncManager _syncManager = new MFPSyncManager();
    /**
     * Cookie store of the current client. It is replaced on every initClient, so it holds only
     * cookies received since the last rebuild; getFriends reads it to print the stored cookies.
     */
    private CookieManager mCookieManager;
    /**
     * Retrofit proxy for MFPRestService, replaced on each initClient. Calls already enqueued keep
     * the old client, while new calls use the new one.
     */
    private MFPRestService mService;
    /**
     * An empty username means requests go out without an Authorization header. The interceptor
     * reads this field and mPassword on each request, not when the client is built.
     */
    private String mUsername = "";
    private String mPassword = "";
    /**
     * Label for the placeholder row put at index 0 of some cached lists. initClient sets it from
     * the device language at that moment, so a later locale change only shows after the next
     * rebuild.
     */
    private String selectStr = "";


    public String getUsername() {
        return mUsername;
    }

    /**
     * Builds the HTTP client straight away with empty credentials, so mService is set once
     * construction returns.
     */
    public MFPSyncManager(){
        initClient();
    }

    public static MFPSyncManager sharedInstance(){
        return _syncManager;
    }

    /**
     * Takes effect on the next request without rebuilding the client, because the interceptor
     * reads the field each time.
     */
    public void setUsername(String username) {
        this.mUsername = username;
    }

    public void setPassword(String password) {
        this.mPassword = password;
    }

    /**
     * Rebuilds the whole network stack: a new cookie store that also becomes the JVM-wide default,
     * a new OkHttp client, Gson and Retrofit service, then recomputes selectStr. Cookies from the
     * previous store are not copied over, so any server session kept in cookies starts anew.
     */
    public void initClient(){
        // Adds Basic auth, user agent and language headers to every request
        Interceptor requestInterceptor = new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Request.Builder requestBuilder = chain.request().newBuilder();
                // For "a:b", Base64.DEFAULT gives "YTpi" plus a trailing newline, and DEFAULT also
                // wraps long output every 76 characters. The replace strips those newlines, so the
                // header is the single line "Basic YTpi".
                if(mUsername.length() > 0) {
                    requestBuilder.addHeader("Authorization", "Basic "+Base64.encodeToString((mUsername + ":" + mPassword).getBytes(), Base64.DEFAULT).replace("\n",""));
                }
                else{
                    requestBuilder.removeHeader("Authorization");
                }
                // Removing before adding replaces any value set elsewhere instead of sending the
                // header twice.
                requestBuilder.removeHeader("User-Agent");
                requestBuilder.addHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/41.0.2228.0 Safari/537.36");
                requestBuilder.removeHeader("x-myfamilyapp-lang");
                // Sends the current device language code, such as "it" or "en", read per request
                // so it follows locale changes without a rebuild.
                requestBuilder.addHeader("x-myfamilyapp-lang", Locale.getDefault().getLanguage());
                System.out.println("Language = "+ Locale.getDefault().getLanguage());

                return chain.proceed(requestBuilder.build());
            }
        };

        CookieManager cookieManager = new CookieManager();
        // ACCEPT_ALL stores cookies from any host, not only the server the request went to.
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
        // setDefault makes this store process-wide, so other java.net HTTP code in the app shares
        // it.
        CookieHandler.setDefault(cookieManager);
        mCookieManager = cookieManager;

        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        // HEADERS level logs request and response lines and headers but no bodies; redactHeader
        // hides the Authorization value in those logs.
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.HEADERS);
        httpLoggingInterceptor.redactHeader("Authorization");

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        // Application interceptors run in the order added, so the logger runs after the header
        // interceptor and logs the headers it added.
        httpClient.interceptors().add(requestInterceptor);
        httpClient.interceptors().add(httpLoggingInterceptor);
        // JavaNetCookieJar bridges OkHttp to the CookieManager, so cookies set by responses go out
        // on later requests to matching URLs.
        httpClient.cookieJar(new JavaNetCookieJar(cookieManager));

        OkHttpClient client = httpClient.build();

        // setLenient lets Gson accept non-strict JSON in replies. serializeNulls makes null fields
        // of request objects such as MFPFriend or MFPUser go out as explicit JSON nulls instead of
        // being left out.
        Gson gson = new GsonBuilder()
                .setLenient()
                .serializeNulls()
                .create();

        // Retrofit needs the base URL to end with "/". The endpoint paths below are resolved
        // relative to it, so "MemoPetId/Get" lands under ".../Plugins/".
        Retrofit adapter = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(client)
                .build();

        mService = adapter.create(MFPRestService.class);

        // Only Italian gets a translated label; every other language falls back to English.
        if("it".equals(Locale.getDefault().getLanguage())) {
            selectStr = "Seleziona";
        }
        else{
            selectStr = "Select";
        }

    }

    /**
     * Fetches the friend list, caches it in MFPHelper.friends and hands it to the listener. Unlike
     * the lookup methods below, the listener must not be null here.
     */
    public void getFriends(final MFPCallbackListener listener){
        Call<List<MFPFriend>> call = mService.getFriends();
        // Prints the name, max-age and path of each stored cookie to stdout before the request
        // goes out; the store is only read.
        List<HttpCookie> cookies = mCookieManager.getCookieStore().getCookies();
        for (HttpCookie cookie : cookies) {
            System.out.println("Name = " + cookie.getName());
            System.out.println("Lifetime (seconds) = " + cookie.getMaxAge());
            System.out.println("Path = " + cookie.getPath());
            System.out.println();
        }
        call.enqueue(new Callback<List<MFPFriend>>() {
            @Override
            public void onResponse(Call<List<MFPFriend>> call, retrofit2.Response<List<MFPFriend>> response) {
                // Same pattern in the methods below: a non-2xx status is wrapped in HttpException
                // and sent through onFailure. Callers therefore see HTTP errors and network errors
                // the same way.
                if (!response.isSuccessful()) { onFailure(call, new HttpException(response)); return; }
                MFPHelper.friends = response.body();
                // On success onFriendsReceived comes before onResponse(true). On failure the order
                // is reversed: onResponse(false), then onFriendsReceived(null).
                listener.onFriendsReceived(response.body());
                listener.onResponse(true);
            }

            @Override
            public void onFailure(Call<List<MFPFriend>> call, Throwable t) {
                t.printStackTrace();
                listener.onResponse(false);
                listener.onFriendsReceived(null);
            }
        });

    }

    /**
     * Loads the list for idSpecies=1 and caches it in MFPHelper.dogSpecies with a placeholder
     * first; listener may be null.
     */
    public void getDogSpecies(final MFPCallbackListener listener){
        Call<List<MFPSpecie>> call = mService.getDogSpecies();
        call.enqueue(new Callback<List<MFPSpecie>>() {
            @Override
            public void onResponse(Call<List<MFPSpecie>> call, retrofit2.Response<List<MFPSpecie>> response) {
                if (!response.isSuccessful()) { onFailure(call, new HttpException(response)); return; }
                MFPHelper.dogSpecies = response.body();
                // Gson builds List results as ArrayList, so add works. A server list of 12 entries
                // becomes 13, with the selectStr row (all numeric fields 0) at position 0. Each
                // successful call replaces the cached list, so placeholders do not pile up.
                MFPHelper.dogSpecies.add(0, new MFPSpecie(0, 0, selectStr,0));
                if(listener != null){
                    listener.onResponse(true);
                }
            }

            @Override
            public void onFailure(Call<List<MFPSpecie>> call, Throwable t) {
                if(listener != null){
                    listener.onResponse(false);
                }
            }
        });

    }

    /**
     * Same flow as getDogSpecies but for idSpecies=2, cached in MFPHelper.catSpecies with the same
     * placeholder row.
     */
    public void getCatSpecies(final MFPCallbackListener listener){
        Call<List<MFPSpecie>> call = mService.getCatSpecies();
        call.enqueue(new Callback<List<MFPSpecie>>() {
            @Override
            public void onResponse(Call<List<MFPSpecie>> call, retrofit2.Response<List<MFPSpecie>> response) {
                if (!response.isSuccessful()) { onFailure(call, new HttpException(response)); return; }
                MFPHelper.catSpecies = response.body();
                MFPHelper.catSpecies.add(0, new MFPSpecie(0, 0, selectStr,0));
                if(listener != null){
                    listener.onResponse(true);
                }
            }

            @Override
            public void onFailure(Call<List<MFPSpecie>> call, Throwable t) {
                if(listener != null){
                    listener.onResponse(false);
                }
            }
        });

    }

    /**
     * Blood types for idSpecies=1, cached in MFPHelper.dogBloodTypes with the selectStr row at
     * index 0.
     */
    public void getDogBloodTypes(final MFPCallbackListener listener){
        Call<List<MFPBloodType>> call = mService.getDogBloodTypes();
        call.enqueue(new Callback<List<MFPBloodType>>() {
            @Override
            public void onResponse(Call<List<MFPBloodType>> call, retrofit2.Response<List<MFPBloodType>> response) {
                if (!response.isSuccessful()) { onFailure(call, new HttpException(response)); return; }
                MFPHelper.dogBloodTypes = response.body();
                MFPHelper.dogBloodTypes.add(0, new MFPBloodType(0, 0, selectStr));
                if(listener != null){
                    listener.onResponse(true);
                }
            }

            @Override
            public void onFailure(Call<List<MFPBloodType>> call, Throwable t) {
                if(listener != null){
                    listener.onResponse(false);
                }
            }
        });

    }

    public void getCatBloodTypes(final MFPCallbackListener listener){
        Call<List<MFPBloodType>> call = mService.getCatBloodTypes();
        call.enqueue(new Callback<List<MFPBloodType>>() {
            @Override
            public void onResponse(Call<List<MFPBloodType>> call, retrofit2.Response<List<MFPBloodType>> response) {
                if (!response.isSuccessful()) { onFailure(call, new HttpException(response)); return; }
                // The cat blood type list is cached exactly as received, with no placeholder row,
                // so index 0 here is a server entry.
                MFPHelper.catBloodTypes = response.body();
                if(listener != null){
                    listener.onResponse(true);
                }
            }

            @Override
            public void onFailure(Call<List<MFPBloodType>> call, Throwable t) {
                if(listener != null){
                    listener.onResponse(false);
                }
            }
        });

    }

    /**
     * Posts the whole friend object as JSON, and the reply's lowercase "success" flag decides the
     * outcome. On false, the "error" string is passed back through the two-argument onResponse.
     */
    public void saveFriend(MFPFriend theFriend, final MFPCallbackListener listener){
        Call<JsonObject> call = mService.saveFriend(theFriend);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, retrofit2.Response<JsonObject> response) {
                if (!response.isSuccessful()) { onFailure(call, new HttpException(response)); return; }
                Log.d("DEBUG", response.body().toString());
                if(response.body().get("success").getAsBoolean()) {
                    listener.onResponse(true, null);
                }
                else{
                    listener.onResponse(false, response.body().get("error").getAsString());
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // For HTTP errors t is the HttpException built above, whose message holds the
                // status, such as "HTTP 500 Internal Server Error". For network errors it is the
                // IO exception's message.
                listener.onResponse(false, t.getMessage());
            }
        });
    }

    /**
     * Sends only the friend's id as {"idFriend": id} and maps the reply's "success" flag to
     * onResponse(boolean), so any error text is dropped.
     */
    public void deleteFriend(MFPFriend theFriend, final MFPCallbackListener listener){
        JsonObject theJson = new JsonObject();
        theJson.addProperty("idFriend", theFriend.getIdFriend());
        Call<JsonObject> call = mService.deleteFriend(theJson);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, retrofit2.Response<JsonObject> response) {
                if (!response.isSuccessful()) { onFailure(call, new HttpException(response)); return; }
                if(response.body().get("success").getAsBoolean()) {
                    listener.onResponse(true);
                }
                else{
                    listener.onResponse(false);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                listener.onResponse(false);
            }
        });
    }

    /**
     * Fetches the authenticated user's profile, caches it in MFPHelper.activeUser and passes it
     * on. A failure gives onUserReceived(null) and leaves the cached user untouched; listener may
     * be null.
     */
    public void getUser(final MFPCallbackListener listener){
        Call<MFPUser> call = mService.getUser();
        call.enqueue(new Callback<MFPUser>() {
            @Override
            public void onResponse(Call<MFPUser> call, retrofit2.Response<MFPUser> response) {
                if (!response.isSuccessful()) { onFailure(call, new HttpException(response)); return; }
                MFPHelper.activeUser = response.body();
                if (listener!=null)
                    listener.onUserReceived(response.body());
            }

            @Override
            public void onFailure(Call<MFPUser> call, Throwable t) {
                if (listener!=null)
                    listener.onUserReceived(null);
            }
        });
    }

    /**
     * Unlike saveFriend, this endpoint replies with a capitalized "Success" and an "Errors" array.
     * Only the first error string is reported, and a transport or HTTP failure reports a null
     * message.
     */
    public void registerUser(MFPUser theUser, final MFPCallbackListener listener){
        Call<JsonObject> call = mService.registerUser(theUser);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, retrofit2.Response<JsonObject> response) {
                if (!response.isSuccessful()) { onFailure(call, new HttpException(response)); return; }
                if(response.body().get("Success").getAsBoolean()) {
                    listener.onRegisterUser(true, null);
                }
                else{
                    listener.onRegisterUser(false, response.body().get("Errors").getAsJsonArray().get(0).getAsString());
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                listener.onRegisterUser(false, null);
            }
        });
    }

    /**
     * Reads the capitalized "Success" key, like the registration reply, and reports only a
     * boolean.
     */
    public void updateUser(MFPUser theUser, final MFPCallbackListener listener){
        Call<JsonObject> call = mService.updateUser(theUser);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, retrofit2.Response<JsonObject> response) {
                if (!response.isSuccessful()) { onFailure(call, new HttpException(response)); return; }
                if(response.body().get("Success").getAsBoolean()) {
                    listener.onResponse(true);
                }
                else{
                    listener.onResponse(false);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                listener.onResponse(false);
            }
        });
    }

    /**
     * Builds the JSON body {"Email": email, "Address": address}; this endpoint's reply uses
     * lowercase "success".
     */
    public void sendResellerRequest(String address, String email, final MFPCallbackListener listener){
        JsonObject body = new JsonObject();
        body.addProperty("Email", email);
        body.addProperty("Address", address);
        Call<JsonObject> call = mService.sendResellerRequest(body);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, retrofit2.Response<JsonObject> response) {
                if (!response.isSuccessful()) { onFailure(call, new HttpException(response)); return; }
                if(response.body().get("success").getAsBoolean()) {
                    listener.onResponse(true);
                }
                else{
                    listener.onResponse(false);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                listener.onResponse(false);
            }
        });
    }

    /**
     * Forwards the given JSON unchanged and reports only the "Success" flag; credentials and
     * client are left as they are.
     */
    public void fbAuthorize(JsonObject fbJson, final MFPCallbackListener listener){
        Call<JsonObject> call = mService.fbAuthorize(fbJson);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, retrofit2.Response<JsonObject> response) {
                if (!response.isSuccessful()) { onFailure(call, new HttpException(response)); return; }
                if(response.body().get("Success").getAsBoolean()) {
                    listener.onResponse(true);
                }
                else{
                    listener.onResponse(false);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                listener.onResponse(false);
            }
        });
    }

    /**
     * Same handling as fbAuthorize, against the FacebookConnect endpoint.
     */
    public void fbConnect(JsonObject fbJson, final MFPCallbackListener listener){
        Call<JsonObject> call = mService.fbConnect(fbJson);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, retrofit2.Response<JsonObject> response) {
                if (!response.isSuccessful()) { onFailure(call, new HttpException(response)); return; }
                if(response.body().get("Success").getAsBoolean()) {
                    listener.onResponse(true);
                }
                else{
                    listener.onResponse(false);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                listener.onResponse(false);
            }
        });
    }

    /**
     * Sends the stored username as Email and the stored password as OldPassword, form-encoded, so
     * setUsername and setPassword or login must have run first.
     */
    public void changePassword(final String newPassword, final MFPCallbackListener listener){
        Call<JsonObject> call = mService.changePassword(mUsername, mPassword, newPassword);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, retrofit2.Response<JsonObject> response) {
                if (!response.isSuccessful()) { onFailure(call, new HttpException(response)); return; }
                if(response.body().get("Success").getAsBoolean()) {
                    // The password is updated before initClient, so requests after this use the
                    // new Basic credentials. The rebuild also starts a fresh cookie store, and
                    // only then is the listener told.
                    mPassword = newPassword;
                    initClient();
                    listener.onResponse(true);
                }
                else{
                    listener.onResponse(false);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                listener.onResponse(false);
            }
        });
    }

    public void registerDeviceToken(){
    }

    /**
     * Uploads one file as multipart form data. A "files" part carries the file under its own name,
     * and a "GeneratedFilename" part holds that name minus its last extension.
     */
    public void uploadImage(File imageFile, final MFPCallbackListener listener){
        // create RequestBody instance from file
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), imageFile);

        // MultipartBody.Part is used to send also the actual file name
        MultipartBody.Part body =
                MultipartBody.Part.createFormData("files", imageFile.getName(), requestFile);

        // add another part within the multipart request
        String fname = imageFile.getName();
        // For "rex.photo.jpg" pos is 9, giving "rex.photo". For ".hidden" pos is 0 and for "rex"
        // it is -1, so both names stay whole.
        int pos = fname.lastIndexOf(".");
        if (pos > 0) {
            fname = fname.substring(0, pos);
        }
        RequestBody namePart =
                RequestBody.create(
                        MediaType.parse("multipart/form-data"), fname);

        Call<ResponseBody> call = mService.uploadImage(namePart, body);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                // Only status 200 counts as success; any other code, including other 2xx codes,
                // reports false, and the body is never read.
                listener.onResponse(response.code() == 200);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                listener.onResponse(false);
            }
        });
    }

    /**
     * Fetches the country list, puts a row built from 0 and selectStr first, then caches it in
     * MFPHelper.storeCountries; the listener must not be null.
     */
    public void getStoreCountries(final MFPCallbackListener listener){
        Call<List<MFPStoreCountry>> call = mService.getStoreCountries();
        call.enqueue(new Callback<List<MFPStoreCountry>>() {
            @Override
            public void onResponse(Call<List<MFPStoreCountry>> call, retrofit2.Response<List<MFPStoreCountry>> response) {
                if (!response.isSuccessful()) { onFailure(call, new HttpException(response)); return; }
                List<MFPStoreCountry> countries = response.body();
                countries.add(0, new MFPStoreCountry(0, selectStr));
                MFPHelper.storeCountries = countries;
                listener.onResponse(true);
            }

            @Override
            public void onFailure(Call<List<MFPStoreCountry>> call, Throwable t) {
                listener.onResponse(false);
                t.printStackTrace();
                // Logs the method, URL and headers of the request as Retrofit built it, before the
                // interceptor added its headers.
                Log.d("Debug", call.request().toString());
                Log.d("Debug", call.request().headers().toString());
            }
        });
    }

    /**
     * Posts the country id as idCountry and hands the states straight to the listener without
     * caching them. A failure reports false with a null list.
     */
    public void getStoreStates(MFPStoreCountry country, final MFPCallbackListener listener){
        Call<List<MFPStoreState>> call = mService.getStoreStates(country.getCountryId());
        call.enqueue(new Callback<List<MFPStoreState>>() {
            @Override
            public void onResponse(Call<List<MFPStoreState>> call, retrofit2.Response<List<MFPStoreState>> response) {
                if (!response.isSuccessful()) { onFailure(call, new HttpException(response)); return; }
                listener.onStoreStatesReceived(true, response.body());
            }

            @Override
            public void onFailure(Call<List<MFPStoreState>> call, Throwable t) {
                listener.onStoreStatesReceived(false, null);
            }
        });
    }

    /**
     * Needs both the country id and the region id of the chosen state, sent as idCountry and
     * idRegion.
     */
    public void getStoreProvinces(MFPStoreState state, final MFPCallbackListener listener){
        Call<List<MFPStoreProvince>> call = mService.getStoreProvinces(state.getCountryId(), state.getRegionId());
        call.enqueue(new Callback<List<MFPStoreProvince>>() {
            @Override
            public void onResponse(Call<List<MFPStoreProvince>> call, retrofit2.Response<List<MFPStoreProvince>> response) {
                if (!response.isSuccessful()) { onFailure(call, new HttpException(response)); return; }
                listener.onStoreProvincesReceived(true, response.body());
            }

            @Override
            public void onFailure(Call<List<MFPStoreProvince>> call, Throwable t) {
                listener.onStoreProvincesReceived(false, null);
            }
        });
    }

    /**
     * Cities are looked up by country alone, sent as idCountry, skipping the state and province
     * levels.
     */
    public void getStoreCities(MFPStoreCountry country, final MFPCallbackListener listener){
        Call<List<MFPStoreCity>> call = mService.getStoreCities(country.getCountryId());
        call.enqueue(new Callback<List<MFPStoreCity>>() {
            @Override
            public void onResponse(Call<List<MFPStoreCity>> call, retrofit2.Response<List<MFPStoreCity>> response) {
                if (!response.isSuccessful()) { onFailure(call, new HttpException(response)); return; }
                listener.onStoreCitiesReceived(true, response.body());
            }

            @Override
            public void onFailure(Call<List<MFPStoreCity>> call, Throwable t) {
                listener.onStoreCitiesReceived(false, null);
            }
        });
    }


    public void getStores(MFPStoreCity city, final MFPCallbackListener listener){
        Call<List<MFPStore>> call = mService.getStores(city.getCountryId(),
                                                        city.getRegionId() == null ? null : city.getRegionId().toString(),
                                                        city.getCountyId() == null ? null : city.getCountyId().toString(),
                                                        city.getCityName());
        call.enqueue(new Callback<List<MFPStore>>() {
            @Override
            public void onResponse(Call<List<MFPStore>> call, retrofit2.Response<List<MFPStore>> response) {
                if (!response.isSuccessful()) { onFailure(call, new HttpException(response)); return; }
                listener.onStoresReceived(true, response.body());
            }

            @Override
            public void onFailure(Call<List<MFPStore>> call, Throwable t) {
                listener.onStoresReceived(false, null);
            }
        });
    }

    /**
     * Posts to the same GetAll path as getStores but with no form fields; results arrive through
     * onStoresReceived in the same way.
     */
    public void getAllStores(final MFPCallbackListener listener){
        Call<List<MFPStore>> call = mService.getAllStores();
        call.enqueue(new Callback<List<MFPStore>>() {
            @Override
            public void onResponse(Call<List<MFPStore>> call, retrofit2.Response<List<MFPStore>> response) {
                if (!response.isSuccessful()) { onFailure(call, new HttpException(response)); return; }
                listener.onStoresReceived(true, response.body());
            }

            @Override
            public void onFailure(Call<List<MFPStore>> call, Throwable t) {
                listener.onStoresReceived(false, null);
            }
        });
    }

    /**
     * The Retrofit interface describing the backend endpoints.
     */
    public interface MFPRestService {


        /**
         * The three values go as Email, OldPassword and NewPassword fields of an
         * application/x-www-form-urlencoded body.
         */
        @FormUrlEncoded
        @POST("MemoPetId/ChangePassword")
        Call<JsonObject> changePassword(
                @Field("Email") String username,
                @Field("OldPassword") String password,
                @Field("NewPassword") String newPassword
        );


        /**
         * Also used by login as its credential check.
         */
        @GET("MemoPetId/Get")
        Call<List<MFPFriend>> getFriends();

        @POST("MemoPetId/Delete")
        Call<JsonObject> deleteFriend(@Body JsonObject friendObj);

        @POST("MemoPetId/Save")
        Call<JsonObject> saveFriend(@Body MFPFriend friend);

        /**
         * The dog and cat lookups differ only in the fixed idSpecies query value, 1 or 2.
         */
        @GET("MemoPetId/GetBreeds?idSpecies=1")
        Call<List<MFPSpecie>> getDogSpecies();

        @GET("MemoPetId/GetBreeds?idSpecies=2")
        Call<List<MFPSpecie>> getCatSpecies();

        @GET("MemoPetId/GetBloodTypes?idSpecies=1")
        Call<List<MFPBloodType>> getDogBloodTypes();

        @GET("MemoPetId/GetBloodTypes?idSpecies=2")
        Call<List<MFPBloodType>> getCatBloodTypes();

        @GET("MemoPetId/GetUserInfo")
        Call<MFPUser> getUser();

        @POST("MemoPetId/RegisterUser")
        Call<JsonObject> registerUser(@Body MFPUser user);

        @POST("MemoPetId/UpdateUser")
        Call<JsonObject> updateUser(@Body MFPUser user);

        @POST("MemoPetId/SendResellerRequest")
        Call<JsonObject> sendResellerRequest(@Body JsonObject body);

        @POST("MemoPetId/FacebookAuthorize")
        Call<JsonObject> fbAuthorize(@Body JsonObject fbJson);

        @POST("MemoPetId/FacebookConnect")
        Call<JsonObject> fbConnect(@Body JsonObject fbJson);

        @Multipart
        @POST("MemoPetId/Upload")
        Call<ResponseBody> uploadImage(
                @Part("GeneratedFilename") RequestBody name,
                @Part MultipartBody.Part file);


        /**
         * A POST with no body fields.
         */
        @POST("Resellers/GetCountries")
        Call<List<MFPStoreCountry>> getStoreCountries();

        @FormUrlEncoded
        @POST("Resellers/GetRegions")
        Call<List<MFPStoreState>> getStoreStates(@Field("idCountry") int idCountry);

        @FormUrlEncoded
        @POST("Resellers/GetCounties")
        Call<List<MFPStoreProvince>> getStoreProvinces(@Field("idCountry") int idCountry, @Field("idRegion") int idRegion);

        @FormUrlEncoded
        @POST("Resellers/GetCities")
        Call<List<MFPStoreCity>> getStoreCities(@Field("idCountry") int idCountry);

        /**
         * Form-encoded; idRegion, idCounty and cityName are left out of the body when null.
         */
        @FormUrlEncoded
        @POST("Resellers/GetAll")
        Call<List<MFPStore>> getStores(@Field("idCountry") int nIdCountry, @Field("idRegion") String idRegion, @Field("idCounty") String idCounty, @Field("cityName") String cityName);

        /**
         * Same path as getStores, but with no parameters and no form encoding.
         */
        @POST("Resellers/GetAll")
        Call<List<MFPStore>> getAllStores();
    }

    /**
     * Stores the credentials and rebuilds the client, then uses the friends request as the
     * credential check. The listener is told only through onLoginResponse.
     */
    public void login(String username, String password, final MFPCallbackListener listener){
        mUsername = username;
        mPassword = password;
        initClient();

        Call<List<MFPFriend>> call = mService.getFriends();
        call.enqueue(new Callback<List<MFPFriend>>() {
            @Override
            public void onResponse(Call<List<MFPFriend>> call, retrofit2.Response<List<MFPFriend>> response) {
                // Non-2xx replies are not routed to onFailure here. body() is then null, so
                // MFPHelper.friends is cleared and the listener gets false.
                MFPHelper.friends = response.body();
                listener.onLoginResponse(response.isSuccessful());
            }

            @Override
            public void onFailure(Call<List<MFPFriend>> call, Throwable t) {
                t.printStackTrace();
                listener.onLoginResponse(false);
            }
        });
    }

    /**
     * An abstract listener template.
     */
    public static abstract class MFPCallbackListener {
        /**
         * Called when the friends list is received from the API.
         *
         * @param friends
         */
        public void onFriendsReceived(List<MFPFriend> friends){};

        /**
         * Called by getUser with the fetched user, or null on failure.
         */
        public void onUserReceived(MFPUser theUser) {
        }

        /**
         * Called with the outcome of a login attempt.
         */
        public void onLoginResponse(boolean success){};

        /**
         * The one-argument overload used by most methods; saveFriend reports through the
         * two-argument one instead, so override the overload your call uses.
         */
        public void onResponse(boolean success) {
        }

        public void onResponse(boolean success, String error) {
        }

        /**
         * Called only by registerUser; error is the first server message, or null on success or
         * transport failure.
         */
        public void onRegisterUser(boolean success, String error){};

        /**
         * Each store callback receives the outcome and the list, which is null on failure.
         */
        public void onStoreStatesReceived(boolean success, List<MFPStoreState> states){};
        public void onStoreProvincesReceived(boolean success, List<MFPStoreProvince> provinces){};
        public void onStoreCitiesReceived(boolean success, List<MFPStoreCity> cities){};
        /**
         * Used by both getStores and getAllStores.
         */
        public void onStoresReceived(boolean success, List<MFPStore> stores){};
    }
}
