/*
 * Saves short strings into the app's private internal storage, with one fixed file for the
 * nickname and another for the value passed as player_id. Each call opens its file with
 * MODE_PRIVATE, which replaces any earlier content. It then writes the string's bytes in the
 * platform default charset and closes the file. I/O errors are printed and swallowed, so callers
 * get no signal that a write failed.
 */
package ja203.jasim.alqasab.set.file;

import android.content.Context;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class Write {
    String SECRETFILENAME = "secret";
    String NICKNAMEFILENAME = "nickname";

    private Context mContext;

    public Write(Context ctx) {
        mContext = ctx;
    }

    public void writeName(String name) {
        FileOutputStream outputStream;

        try {
            outputStream = mContext.openFileOutput(NICKNAMEFILENAME, Context.MODE_PRIVATE);
            outputStream.write(name.getBytes());
            outputStream.close();
            System.out.println("Wrote name to file: " + name);


        } catch (FileNotFoundException e) {
            System.out.println("Could not write" + e.toString());
            e.printStackTrace();
        } catch (IOException e) {
            System.out.println("Could not write" + e.toString());
            e.printStackTrace();
        }

    }

    /**
     * PacketHandler calls this with the register reply's value; a null argument throws
     * NullPointerException, which neither catch handles.
     */
    public void writeSecret(String player_id) {
        FileOutputStream outputStream;
        try {
            outputStream = mContext.openFileOutput(SECRETFILENAME, Context.MODE_PRIVATE);
            outputStream.write(player_id.getBytes());
            Log.e("Writing into file: ", "Wrote a secret");
            outputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
