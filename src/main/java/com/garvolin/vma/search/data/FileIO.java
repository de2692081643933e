package com.garvolin.vma.search.data;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Keeps the device location in a private file, as "latitude,longitude", the form the back end
 * reads from X-Geolocation.
 */
public class FileIO {

    private static final String LOCATION_FILE = "location";

    public static void setLocation(Context mContext, String location) {
        // MODE_PRIVATE replaces the file on each write, so only the latest location is kept.
        try (FileOutputStream out = mContext.openFileOutput(LOCATION_FILE, Context.MODE_PRIVATE)) {
            out.write(location.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // Failures are printed, not rethrown; this method never throws.
            e.printStackTrace();
        }
    }

    /**
     * An empty string until a location has been stored.
     */
    public static String getLocation(Context mContext) {
        try (FileInputStream in = mContext.openFileInput(LOCATION_FILE)) {
            // The buffer is sized from available(), and one read fills it for this short string.
            byte[] data = new byte[in.available()];
            int read = in.read(data);
            // read gives -1 on an empty file; Math.max turns that into "".
            return new String(data, 0, Math.max(read, 0), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // A file never written throws FileNotFoundException, an IOException, so this gives "".
            return "";
        }
    }
}
