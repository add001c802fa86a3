package com.teldatix.sopragroupmobile.trophy;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.teldatix.sopragroupmobile.R;
import com.teldatix.sopragroupmobile.SopraGroupMobileApplication;
import com.teldatix.sopragroupmobile.utils.ModeUtils;
import com.teldatix.sopragroupmobile.utils.Utils;

import java.util.ArrayList;

/**
 * Shows a trophy message at most once per trophy id, and never in corporate mode. The "shown" flag
 * is kept in the default shared preferences under TrophyActivity's win prefix plus the id.
 */
@SuppressLint("ViewConstructor")
public class TrophyToast extends Toast {
    private TextView tv;
    private Context context;
    private int trophyId;
    private boolean alreadyShown;
    private ImageView customToastImageView;

    public TrophyToast(Context context, int trophyId) {
        super(context);

        this.context = context;
        this.trophyId = trophyId;

        // Find if the toast has already been shown (once is enough)
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Read only once, here, so a flag written after construction does not affect this
        // instance; only a newly built toast sees it.
        alreadyShown = prefs.getBoolean(TrophyActivity.PREFIX_OF_TROPHY_WIN_PREF_NAME + this.trophyId, false);

        // Define the view that the toast will show
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because the toast window hosts the view through setView.
        View layout = inflater.inflate(R.layout.custom_toast_layout, null);
        this.customToastImageView = (ImageView) layout.findViewById(R.id.custom_toast_image);
        this.tv = (TextView) layout.findViewById(R.id.custom_toast_text);
        
        // Define the custom font
        tv.setTypeface(Utils.getTextFont(context));

        setGravity(Gravity.BOTTOM, 0, 0);
        setDuration(Toast.LENGTH_LONG);
        setView(layout);
    }

    @Override
    public void setText(CharSequence s) {
        tv.setText(s);
    }

    @Override
    public void setText(int resId) {
        setText(context.getResources().getText(resId));
    }

    public void setType(Trophy.Type type) {
        int customToastImageResource = getImageResourceFromType(type);
        customToastImageView.setImageResource(customToastImageResource);
    }

    /**
     * The toast is always returned. When it was already shown, the app is in corporate mode or no
     * trophy has this id, its text and icon stay as the layout defines them.
     */
    public static TrophyToast makeTextForTrophyId(Context context, CharSequence s, int trophyId) {
        // Create the toast
        TrophyToast trophyToast = new TrophyToast(context, trophyId);

        // Only if toast is sent for the first time 
        if (!trophyToast.alreadyShown && !ModeUtils.applicationIsInCorporateMode(context)) {
            // Find the type of Trophy given its id
            Trophy trophyWon = getTrophy(context, trophyId);
            
            if (trophyWon != null) {
                // Set the right icon
                int customToastImageResource = getImageResourceFromType(trophyWon.getType());
                trophyToast.customToastImageView.setImageResource(customToastImageResource);

                // Set the text
                trophyToast.tv.setText(s);
                
                // Set the font
                trophyToast.tv.setTypeface(Utils.getTextFont(context));
            }
        }
        return trophyToast;
    }

    public static TrophyToast makeTextForTrophyId(Context context, int textResId, int trophyId) {
        return makeTextForTrophyId(context, context.getResources().getText(textResId), trophyId);
    }

    /**
     * Returns the first trophy whose id matches, or null. Requires the application object to be a
     * SopraGroupMobileApplication.
     */
    private static Trophy getTrophy(Context context, int id) {
        // Retrieve the trophies
        ArrayList<Trophy> trophies = ((SopraGroupMobileApplication) context
                .getApplicationContext()).getTrophiesList();
        
        // Find the type of Trophy given its id
        Trophy trophyWon = null;
        for (Trophy trophy : trophies) {
            if (trophy.getId() == id) {
                trophyWon = trophy;
                break;
            }
        }
        return trophyWon;
    }

    /**
     * Any type other than bronze or silver uses the gold image; a null type throws from the
     * switch.
     */
    private static int getImageResourceFromType(Trophy.Type type) {
        int customToastImageResource;
        switch (type) {
            case bronze:
                customToastImageResource = R.drawable.bronze_trophy_big;
                break;
            case silver:
                customToastImageResource = R.drawable.silver_trophy_big;
                break;
            case gold:
                customToastImageResource = R.drawable.gold_trophy_big;
                break;
            default:
                customToastImageResource = R.drawable.gold_trophy_big;
                break;
        }
        return customToastImageResource;
    }
    
    @Override
    public void show() {
        // Only if toast is sent for the first time 
        if (!alreadyShown && !ModeUtils.applicationIsInCorporateMode(context) && trophyId >= 0) {
            // Set the preferences
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = prefs.edit();
            // The flag is committed before showing, so the same trophy cannot appear twice. A
            // negative id is never shown or recorded.
            editor.putBoolean(TrophyActivity.PREFIX_OF_TROPHY_WIN_PREF_NAME + trophyId, true).commit();

            // Show the Toast
            super.show();
        }
    }
}
