/*
 * Wraps Editor.apply() in one static call so every preference save goes through the same place.
 */
package org.draterio.pckeyboard;

import android.content.SharedPreferences;

/**
 * Saves preference edits: apply() writes the in-memory values at once and the file in the
 * background.
 */
public final class EditorCompat {

    public static void apply(SharedPreferences.Editor editor) {
        editor.apply();
    }
}
