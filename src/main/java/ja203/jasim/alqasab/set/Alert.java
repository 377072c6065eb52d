/*
 * Shows the app's dialogs and turns the user's choices into calls that start a game or save a
 * nickname. Each dialog method except showPublicGameOptions first checks that the held activity is
 * neither finishing nor destroyed, and the methods that return a dialog return null when it is.
 * Game choices go through the shared FireActivity, which opens PlayActivity with a level, an
 * option and a game id. Nickname entry is handed to the Write helper. The winning-set dialog turns
 * three card numbers into drawable images.
 */
package ja203.jasim.alqasab.set;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import ja203.jasim.alqasab.set.file.Write;

import java.io.File;
import java.util.Collection;
import java.util.Iterator;

/**
 * One instance is bound to one activity, and its helpers are built from that same activity, so it
 * should not outlive it.
 */
public class Alert {
    private Activity mActivity;
    private Write write;
    private FireActivity fireActivity;

    // Constructor
    public Alert(Activity activity) {
        this.mActivity = activity;
        write = new Write(activity);
        fireActivity = new FireActivity(activity);
    }

    // Get new nickname
    public void showGetName() {
        if (!mActivity.isFinishing() && !mActivity.isDestroyed()) {
            // The path is relative, so the check looks for a file named "nickname" relative to the
            // process working directory, not in the app's own storage.
            File file = new File("nickname");
            if (!file.exists()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                builder.setTitle("What is your name?");
                final EditText nickname = new EditText(mActivity);
                nickname.setInputType(InputType.TYPE_CLASS_TEXT);
                builder.setView(nickname);
                builder.setMessage("Enter your nickname:");
                builder.setPositiveButton("Set", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The raw text is passed on as typed; an empty field still reaches
                        // writeName.
                        write.writeName(nickname.getText().toString());
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.show();
            }
        }
    }

    /**
     * Uses the given context for the builder but the held activity for the lifecycle check, so
     * both should normally be the same activity.
     */
    public AlertDialog showAlert(Context context, String message) {
        if (!mActivity.isFinishing() && !mActivity.isDestroyed()) {
            return new AlertDialog.Builder(context)
                    .setTitle("About")
                    .setMessage(message)
                    .setPositiveButton("Dismiss", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    })
                    .show();
        }
        return null;
    }

    // Alert to choose a level in public game
    public void showPublicGameOptions(Context context, final String option) {
        // Unlike the other dialogs, this one does not check whether the activity is finishing
        // before it shows.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Game levels:")
                .setItems(R.array.levels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int levelInt) {
                        String f_level = null;
                        // List rows map by position: 0 gives "easy", 1 "medium", 2 "hard"; any
                        // other index would leave the level null. The game id is always "0" here
                        // because the server side is expected to assign one.
                        switch (levelInt) {
                            case 0:
                                f_level = "easy";
                                break;
                            case 1:
                                f_level = "medium";
                                break;
                            case 2:
                                f_level = "hard";
                                break;
                        }
                        fireActivity.firePlayActivity(f_level, option, "0");
                    }
                });
        builder.show();
    }

    // Join private game
    public void showPrivateGameJoin(Context context) {
        if (!mActivity.isFinishing() && !mActivity.isDestroyed()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("Private game options");
            final EditText gameIDinput = new EditText(mActivity);
            // A numeric keyboard limits the id to digits, but an empty field still passes "" as
            // the game id.
            gameIDinput.setInputType(InputType.TYPE_CLASS_NUMBER);
            builder.setView(gameIDinput);
            builder.setMessage("Enter the game id:");
            builder.setPositiveButton("Join", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The level is left empty because a joined game takes its level from the game
                    // it joins.
                    fireActivity.firePlayActivity("", "private", gameIDinput.getText().toString());
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.show();
        }
    }

    // Show an alert box
    public AlertDialog showAlert(final String title, String message) {
        if (!mActivity.isFinishing() && !mActivity.isDestroyed()) {
            return new AlertDialog.Builder(mActivity)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton("Dismiss", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // A "Failure!" title makes Dismiss close the whole activity, for
                            // example after the connectivity check fails; "The end!" and any other
                            // title only close the dialog. The title must not be null, since
                            // switching on a null String throws when Dismiss is pressed.
                            switch (title) {
                                case "Failure!":
                                    mActivity.finish();
                                    break;
                                case "The end!":
                                    break;
                            }
                        }
                    })
                    .show();
        }
        return null;
    }

    // the set that found first
    public AlertDialog showAlertSetFound(Object winner, Collection<Integer> set) {
        if (!mActivity.isFinishing() && !mActivity.isDestroyed()) {
            // The layout is inflated without a parent because the dialog becomes its parent
            // through setView.
            View view = LayoutInflater.from(mActivity).inflate(R.layout.set_found_alert, null);

            // Exactly three elements are read in iteration order; fewer than three throws
            // NoSuchElementException and any extras are ignored.
            Iterator<Integer> i = set.iterator();

            // Builds a drawable name from the card number, so card 7 becomes "card_7";
            // getIdentifier returns 0 when no such drawable exists.
            String imageID1 = "card_" + String.valueOf(i.next());
            int resourceID1 = mActivity.getResources().getIdentifier(imageID1, "drawable", mActivity.getPackageName());
            ImageView image1 = (ImageView) view.findViewById(R.id.imageViewCard1);
            image1.setImageResource(resourceID1);

            String imageID2 = "card_" + String.valueOf(i.next());
            int resourceID2 = mActivity.getResources().getIdentifier(imageID2, "drawable", mActivity.getPackageName());
            ImageView image2 = (ImageView) view.findViewById(R.id.imageViewCard2);
            image2.setImageResource(resourceID2);

            String imageID3 = "card_" + String.valueOf(i.next());
            int resourceID3 = mActivity.getResources().getIdentifier(imageID3, "drawable", mActivity.getPackageName());
            ImageView image3 = (ImageView) view.findViewById(R.id.imageViewCard3);
            image3.setImageResource(resourceID3);

            // Checked again because inflating and resolving the images happens before the dialog
            // is shown.
            if (!mActivity.isFinishing()) {
                return new AlertDialog.Builder(mActivity)
                        .setTitle("Fastest set found by: " + winner)
                        .setView(view)
                        .setPositiveButton("Dismiss", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        }).show();
            }
        }
        return null;
    }


}
