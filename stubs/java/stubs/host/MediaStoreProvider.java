/*
 * The phone's media store (Android's MediaProvider, authority "media"), which Robolectric does not have: the rows of
 * the pictures and videos on the shared storage, kept in SQLite, for MediaStore.Images.Media.EXTERNAL_CONTENT_URI and
 * MediaStore.Video.Media.EXTERNAL_CONTENT_URI (content://media/external/{images|video}/media[/ID]), and the phone's
 * own sounds (content://media/internal/audio/media[/ID]: the notification sound of PhoneSupport.SOUND). It answers
 * query, insert, update and delete with the caller's selection, as the phone's provider does. The start command's
 * HostApplication installs it; tests install it with Robolectric.setupContentProvider(MediaStoreProvider.class,
 * MediaStore.AUTHORITY). addPicture puts a picture or video on the phone as the app's live view saves them.
 */
package stubs.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

import javax.imageio.ImageIO;

public class MediaStoreProvider extends ContentProvider {

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // The rows live in an in-memory database, so they are gone whenever the provider is
        // created again, unlike the phone's media store, which keeps them across restarts; the
        // files written by addPicture stay on disk without rows.
        db = SQLiteDatabase.create(null);
        for (String table : new String[] {"images", "video"}) {
            // Only these six columns exist, far fewer than in Android's media tables, so a query
            // or insert naming any other column fails in SQLite instead of working as on a phone.
            db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, title TEXT,"
                    + " _display_name TEXT, datetaken INTEGER, mime_type TEXT)");
        }
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, _data TEXT, title TEXT, mime_type TEXT)");
        ContentValues sound = new ContentValues();
        sound.put(MediaStore.MediaColumns._ID, ContentUris.parseId(PhoneSupport.SOUND));
        sound.put(MediaStore.MediaColumns.DATA, "/system/media/audio/notifications/Notification.ogg");
        sound.put(MediaStore.MediaColumns.TITLE, "Notification");
        sound.put(MediaStore.MediaColumns.MIME_TYPE, "audio/ogg");
        db.insert("audio", null, sound);
        return true;
    }

    /** The table of content://media/external/images/media, .../video/media or .../internal/audio/media, with an optional row id. */
    private static String table(Uri uri) {
        List<String> p = uri.getPathSegments();
        if (p.size() < 3 || p.size() > 4 || !p.get(2).equals("media")
                || !(p.get(1).equals("images") || p.get(1).equals("video") || p.get(1).equals("audio"))) {
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        return p.get(1);
    }

    private static String where(Uri uri, String selection) {
        if (uri.getPathSegments().size() < 4) {
            return selection;
        }
        String id = "_id=" + ContentUris.parseId(uri);
        return selection == null ? id : id + " AND (" + selection + ")";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return db.query(table(uri), projection, where(uri, selection), args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update(table(uri), values, where(uri, selection), args);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete(table(uri), where(uri, selection), args);
    }

    @Override
    public void shutdown() {
        db.close();
    }

    @Override
    public String getType(Uri uri) {
        // Always null here, where Android's media provider answers with the MIME type of the URI's
        // rows.
        return null;
    }

    /**
     * Puts a picture (NAME.jpg, a plain JPEG in a colour of its own) or a recording (NAME.mp4) taken at the time NAME
     * (yyyyMMddHHmmss) into dir (the user's screenshot folder), and its row into the media store, as live view saves
     * them. Returns the file.
     */
    public static File addPicture(Context context, File dir, String name, boolean video) throws IOException {
        long taken;
        try {
            taken = new SimpleDateFormat("yyyyMMddHHmmss").parse(name).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException("the name is the time it was taken, yyyyMMddHHmmss: " + name);
        }
        dir.mkdirs();
        File file = new File(dir, name + (video ? ".mp4" : ".jpg"));
        if (video) {
            // no player reads it here: the system player is another app
            Files.write(file.toPath(), ("recording " + name).getBytes(StandardCharsets.UTF_8));
        } else {
            BufferedImage picture = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = picture.createGraphics();
            g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.6f, 0.9f));
            g.fillRect(0, 0, 320, 240);
            g.dispose();
            ImageIO.write(picture, "jpg", file);
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.TITLE, name);
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.MediaColumns.DATE_TAKEN, taken);
        values.put(MediaStore.MediaColumns.MIME_TYPE, video ? "video/mp4" : "image/jpeg");
        values.put(MediaStore.MediaColumns.DATA, file.getPath());
        context.getContentResolver().insert(video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return file;
    }
}
