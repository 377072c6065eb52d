/*
 * Loads the nickname and the numeric player id that the app keeps as small files in its private
 * storage. Both getters go through one helper that reads a whole file into memory and turns any
 * read failure into an empty string, so callers never see an exception.
 */
package ja203.jasim.alqasab.set.file;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Reads back the two app-private files that Write keeps: the nickname and the player id.
 */
public class Read {
    String SECRETFILENAME = "secret";
    String NICKNAMEFILENAME = "nickname";

    private Context mContext;

    public Read(Context ctx) {
        mContext = ctx;
    }

    /**
     * The stored nickname, or "" when none was stored.
     */
    public String getNickname() {
        return readFile(NICKNAMEFILENAME);
    }

    /**
     * The stored player id, or 0 when none was stored or it is not a number.
     */
    public int getSecret() {
        try {
            // An empty or missing file gives "", which parseInt rejects, so that case also ends as
            // 0. Surrounding whitespace such as a trailing newline, or a number beyond int range,
            // gives 0 as well.
            return Integer.parseInt(readFile(SECRETFILENAME));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * A file that is missing or can't be read gives "". The platform default charset decodes the
     * text, as Write encodes it.
     */
    private String readFile(String fileName) {
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        try {
            FileInputStream inputStream = mContext.openFileInput(fileName);
            // Reads in 1 KB chunks and appends only the length actually read each time, so a short
            // last chunk adds no stale bytes from an earlier pass.
            byte[] buffer = new byte[1024];
            int length;
            while ((length = inputStream.read(buffer)) != -1) {
                content.write(buffer, 0, length);
            }
            inputStream.close();
        } catch (IOException e) {
            // nothing stored, or it can't be read
        }
        // If a read fails partway, the bytes copied before the failure are still returned, so the
        // result is partial text rather than "".
        return content.toString();
    }
}
