/*
 * Holds app-wide state in public static fields (shared lists, login key names and the active user)
 * along with static helpers. parseCountries reads a language-specific raw JSON resource and
 * appends a placeholder entry and then each country to countries. checkForRequiredPermissions asks
 * for whichever of a fixed set of permissions are not yet granted. convertDate turns yyyy-MM-dd
 * into a display form whose order depends on the default language, and restoreDate reverses it.
 * Because every field is static, all callers in the process share the same instances.
 */
package it.solvenor.myfamilypet.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import it.solvenor.myfamilypet.R;
import it.solvenor.myfamilypet.models.MFPBloodType;
import it.solvenor.myfamilypet.models.MFPCountry;
import it.solvenor.myfamilypet.models.MFPFriend;
import it.solvenor.myfamilypet.models.MFPSpecie;
import it.solvenor.myfamilypet.models.MFPStoreCountry;
import it.solvenor.myfamilypet.models.MFPUser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

public class MFPHelper {
    /**
     * These lists are shared, mutable process-wide state, and every reader and writer works on the
     * same instance.
     */
    public static List<MFPFriend> friends = new ArrayList<>();
    public static List<MFPSpecie> dogSpecies = new ArrayList<>();
    public static List<MFPSpecie> catSpecies = new ArrayList<>();
    public static List<MFPBloodType> dogBloodTypes = new ArrayList<>();
    public static List<MFPBloodType> catBloodTypes = new ArrayList<>();
    public static List<MFPCountry> countries = new ArrayList<>();
    public static List<MFPStoreCountry> storeCountries = new ArrayList<>();
    public static String USERNAME_KEY = "k_username";
    public static String PASSWORD_KEY = "k_password";
    public static final String APPLICATION_NAME = "MemoPetIdentity";
    /**
     * Stays null until some caller assigns the logged-in user.
     */
    public static MFPUser activeUser = null;

    private static final String TAG = "MFPHelper";

    // The system property mfp.imgBaseUrl points the photos at another server (the stand-in in stubs/).
    public static final String IMG_BASE_URL = System.getProperty("mfp.imgBaseUrl", "https://www.petstore.example/Plugins/PetId/Content/Uploads/");

    // PERMESSI
    public static final String[] IO_REQUIRED_PERMISSIONS = new String[]{
        android.Manifest.permission.READ_EXTERNAL_STORAGE,
        android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
        android.Manifest.permission.INTERNET,
        android.Manifest.permission.CAMERA,
        android.Manifest.permission.ACCESS_FINE_LOCATION,
        android.Manifest.permission.GET_ACCOUNTS
    };

    /**
     * Calling this more than once appends the entries again, because countries is never cleared.
     */
    public static void parseCountries(Context ctx) {
        String lc = Locale.getDefault().getLanguage();
        // English is the fallback: language "it" selects countries_it, while any language missing
        // from the chain, such as "nl", keeps countries_en.
        int resFile = R.raw.countries_en;
        if ("de".equals(lc)) resFile = R.raw.countries_de;
        else if ("es".equals(lc)) resFile = R.raw.countries_es;
        else if ("fr".equals(lc)) resFile = R.raw.countries_fr;
        else if ("it".equals(lc)) resFile = R.raw.countries_it;
        else if ("pt".equals(lc)) resFile = R.raw.countries_pt;

        //get the text from the json file
        InputStream is = ctx.getResources().openRawResource(resFile);
        // The whole resource is gathered into this writer 1024 chars at a time, and the text is
        // parsed only after reading ends.
        Writer writer = new StringWriter();
        char[] buffer = new char[1024];
        try {
            Reader reader = new BufferedReader(
                    new InputStreamReader(is, "UTF-8")
            );

            int n;
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
        } catch (UnsupportedEncodingException e) {
            // After a read error, the text read so far is still parsed below.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // Closing the raw stream in finally frees the resource even when reading failed.
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        try {
            // If the text is not a valid JSON array, the exception is thrown here, before the
            // placeholder is added, so countries is left unchanged.
            JSONArray jsonArray = new JSONArray(writer.toString());//build the array from the json file
            // The first entry, with id 0, is a placeholder label. It is Italian only for Italian,
            // and every other language, including de, es, fr and pt, gets the English word.
            if ("it".equals(Locale.getDefault().getLanguage())) {
                countries.add(new MFPCountry(0, "Seleziona"));
            } else {
                countries.add(new MFPCountry(0, "Select"));
            }

            for (int i = 0; i < jsonArray.length(); i++) {
                // Each element needs an "id" that parses as an int and a "name". A non-numeric id
                // throws NumberFormatException, which the JSONException handler does not catch.
                countries.add(new MFPCountry(Integer.parseInt(jsonArray.getJSONObject(i).getString("id")), jsonArray.getJSONObject(i).getString("name")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // PERMISSION CONTROL
    public static boolean checkForRequiredPermissions(Activity targetActivity) {
        // Returns true only when all six permissions are already granted. Otherwise it starts the
        // system request and returns false straight away, and the user's answer reaches the
        // activity later through its permission-result callback.
        List<String> neededPermissions = new ArrayList<String>();
        for(String permission : IO_REQUIRED_PERMISSIONS) {
            if(ContextCompat.checkSelfPermission(targetActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                neededPermissions.add(permission);
            }
        }

        Log.d(TAG, Arrays.toString(neededPermissions.toArray()));
        if(!neededPermissions.isEmpty()) {
            String[] params = new String[neededPermissions.size()];
            params = neededPermissions.toArray(params);
            // The activity has to recognise request code 99 in its permission-result callback.
            ActivityCompat.requestPermissions(targetActivity, params, 99);
            return false;
        }

        return true;
    }

    /**
     * Turns yyyy-MM-dd into MM/dd/yyyy when the language is "en" and into dd/MM/yyyy for every
     * other language. Null input and unparseable input both return an empty string.
     */
    public static String convertDate (String oldFormat) {
        String result = oldFormat;
        if(oldFormat == null) {
            result = "";
        } else {
            String lc = Locale.getDefault().getLanguage();
            // SimpleDateFormat is lenient by default and parse reads only a leading match, so
            // out-of-range fields roll over and trailing text is ignored.
            SimpleDateFormat oldDf = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date od = oldDf.parse(oldFormat);
                if("en".equals(lc)) {
                    SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy");
                    result = df.format(od);

                } else {
                    SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
                    result = df.format(od);
                }

            } catch (ParseException e) {
                e.printStackTrace();
                result = "";
            }
        }
        return result;
    }

    /**
     * Does the reverse of convertDate, and it must run under the same default language: text made
     * with the "en" order and read as day-first swaps day and month, or fails.
     */
    public static String restoreDate(String oldFormat) {
        String result = oldFormat;
        if(oldFormat == null) {
            result = "";
        } else {
            String lc = Locale.getDefault().getLanguage();
            try {
                Date od;
                if("en".equals(lc)) {
                    SimpleDateFormat oldDf = new SimpleDateFormat("MM/dd/yyyy");
                    od = oldDf.parse(oldFormat);
                } else {
                    SimpleDateFormat oldDf = new SimpleDateFormat("dd/MM/yyyy");
                    od = oldDf.parse(oldFormat);
                }

                // Whatever the language, the result is always in yyyy-MM-dd order, the same form
                // that convertDate accepts.
                SimpleDateFormat newDf = new SimpleDateFormat("yyyy-MM-dd");
                result = newDf.format(od);

            } catch (ParseException e) {
                e.printStackTrace();
                result = "";
            }
        }
        return result;
    }
}
