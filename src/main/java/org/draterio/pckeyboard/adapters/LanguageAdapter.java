/*
 * Shows each language label as a checkbox in a RecyclerView and records toggles in
 * AugsLanguageSelectionActivity's static languageSelectionMap and selectedLanguageCount.
 * onCreateViewHolder inflates the item and keeps the checkbox's inflated left padding.
 * onBindViewHolder sets the label, derives the language code, reads the checked state from the map
 * and installs a click listener that updates the map and the count together. The listener lets at
 * most four languages be selected, and every derived code is expected to have a value in the map
 * before binding.
 */
package org.draterio.pckeyboard.adapters;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import quavoria.appslab.com.R;

import org.draterio.pckeyboard.augsactivities.AugsLanguageSelectionActivity;

/**
 * Each language label must be at least three characters long, or the substring taken in onBindViewHolder()
 * throws.
 */
public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.LanguageViewHolder> {
    String[] languages;
    Context context;
    /**
     * Shared by every bind and click and overwritten by each, so the click handler recomputes it
     * rather than relying on whichever row was bound last.
     */
    String currentLang = "en";
    public LanguageAdapter(Context context, String[] languages) {
        this.context = context;
        this.languages = languages;
    }
    @Override
    public int getItemCount() {
        return languages.length;
    }

    @Override
    public void onBindViewHolder(LanguageViewHolder holder, final int position) {
        // Below API 17 the left padding is the inflated one plus 50 dp in pixels, e.g. 100 px at
        // density 2.0, however often the holder is bound.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
            holder.checkBox.setPadding(holder.paddingLeft + (int) (50 * context.getResources().getDisplayMetrics().density), holder.checkBox.getPaddingTop(), holder.checkBox.getPaddingRight(), holder.checkBox.getPaddingBottom());

        holder.checkBox.setText(languages[position]);
        // the two characters before the last one hold the language code
        currentLang = languages[position].substring(languages[position].length() - 3, languages[position].length() - 1);
        // The map, not the recycled checkbox, decides the checked state, so a reused holder shows
        // the selection of its new row.
        if (AugsLanguageSelectionActivity.languageSelectionMap.get(currentLang)) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
        holder.checkBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Uses the position captured at bind time; a label ending in "(en)" yields "en".
                currentLang = languages[position].substring(languages[position].length() - 3, languages[position].length() - 1);
                CheckBox cb = (CheckBox) v;
                // By the time onClick runs the CheckBox has already toggled itself, so each branch
                // sets the checked state explicitly to match the map.
                if (AugsLanguageSelectionActivity.languageSelectionMap.get(currentLang)) {
                    cb.setChecked(false);
                    AugsLanguageSelectionActivity.languageSelectionMap.put(currentLang, false);
                    AugsLanguageSelectionActivity.selectedLanguageCount = AugsLanguageSelectionActivity.selectedLanguageCount - 1;
                } else {
                    // With four languages already selected, a fifth tap shows the toast and
                    // unchecks the box again, leaving the map and the count unchanged.
                    if (AugsLanguageSelectionActivity.selectedLanguageCount < 4) {
                        cb.setChecked(true);
                        AugsLanguageSelectionActivity.languageSelectionMap.put(currentLang, true);
                        AugsLanguageSelectionActivity.selectedLanguageCount = AugsLanguageSelectionActivity.selectedLanguageCount + 1;
                    } else {
                        Toast.makeText(context, R.string.select_max_4_lang, Toast.LENGTH_SHORT).show();
                        cb.setChecked(false);
                    }
                }
            }
        });
    }

    @Override
    public LanguageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.language_recycler_item, parent, false);
        LanguageViewHolder holder = new LanguageViewHolder(v);
        return holder;
    }

    public class LanguageViewHolder extends RecyclerView.ViewHolder {
        CheckBox checkBox;
        /**
         * Left padding as inflated; binding adds to this stored value rather than to the current
         * padding, so rebinding never makes it grow.
         */
        int paddingLeft;

        public LanguageViewHolder(View v) {
            super(v);
            checkBox = (CheckBox) v.findViewById(R.id.lang_checkbox_item);
            paddingLeft = checkBox.getPaddingLeft();

        }
    }
}
