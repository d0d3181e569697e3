package com.garbelix.wrapper.util;

import android.content.Context;

import com.unity3d.player.UnityPlayer;

public class UtilTool {
    /** Name of the app string that holds the word; the game sets its value. */
    private static final String CONCEAL_WORD_RES = "gpc_conceal_word";

    /**
     * The word the game keeps in its app string resource, read through the current activity.
     */
    public static String getConcealWord() {
        // Read through the Unity activity, so this throws if the activity is null.
        Context context = UnityPlayer.currentActivity;
        // getIdentifier returns 0 when the game defines no such string, and an empty word is
        // returned then.
        int id = context.getResources().getIdentifier(CONCEAL_WORD_RES, "string", context.getPackageName());
        return id == 0 ? "" : context.getString(id);
    }
}
