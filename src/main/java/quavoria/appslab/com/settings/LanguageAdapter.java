/*
 * Shows an array of language labels as a RecyclerView list, where each row's check mark mirrors
 * the shared static map LanguageSelectionActivity.languageChecked. The two-letter code for each
 * row is cut from its label: the two characters just before the last one, so "Deutsch (de)" gives
 * "de". Tapping a row flips that map entry and keeps LanguageSelectionActivity.checkedCount in
 * step. A fifth selection is refused with a toast. The map must already hold an entry for every
 * label's code, because the Boolean it returns is unboxed directly.
 */
package quavoria.appslab.com.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import quavoria.appslab.com.R;

public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.LanguageViewHolder> {

    /**
     * Scratch value shared by all rows: each bind and each click overwrites it before reading it,
     * so the "en" default is never used as a lookup key.
     */
    private String languageCode = "en";
    private Context context;
    private String [] languages;


    LanguageAdapter(Context context, String[] languages) {

        this.context = context;
        this.languages = languages;
    }

    @Override
    public int getItemCount() {

        return languages.length;
    }

    @Override
    public void onBindViewHolder(final LanguageViewHolder holder, final int position) {

        holder.title.setText(languages[position]);
        // Example: "Deutsch (de)" has length 12, so substring(9, 11) is "de"; a label shorter than
        // three characters would make substring throw.
        languageCode = languages[position].substring(languages[position].length() - 3, languages[position].length() - 1);
        if(LanguageSelectionActivity.languageChecked.get(languageCode))
            holder.checkIcon.setVisibility(View.VISIBLE);
        else
            holder.checkIcon.setVisibility(View.GONE);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
                                               @Override
                                               public void onClick(View v) {
                                                   // Recomputed from this row's own position, because
                                                   // the field holds the code of whichever row was
                                                   // bound last.
                                                   languageCode = languages[position].substring(languages[position].length() - 3, languages[position].length() - 1);
                                                   if(LanguageSelectionActivity.languageChecked.get(languageCode)){
                                                       holder.checkIcon.setVisibility(View.GONE);
                                                       LanguageSelectionActivity.languageChecked.put(languageCode, false);
                                                       LanguageSelectionActivity.checkedCount -= 1;

                                                   } else{
                                                       // checkedCount already at 4 means four languages are
                                                       // checked, so a fifth is refused and the icon stays
                                                       // hidden.
                                                       if(LanguageSelectionActivity.checkedCount >= 4){
                                                           Toast.makeText(context, R.string.select_max_4_lang, Toast.LENGTH_SHORT).show();
                                                           holder.checkIcon.setVisibility(View.GONE);
                                                       } else{
                                                           holder.checkIcon.setVisibility(View.VISIBLE);
                                                           LanguageSelectionActivity.languageChecked.put(languageCode, true);
                                                           LanguageSelectionActivity.checkedCount += 1;

                                                       }

                                                   }

                                               }
                                           }
        );

    }

    @Override
    public LanguageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        return new LanguageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.language_item, parent, false));
    }

    /**
     * Caches the title and check views once per row view so binding does not call findViewById
     * again.
     */
    class LanguageViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        ImageView checkIcon;

        LanguageViewHolder(View itemView) {

            super(itemView);
            title = itemView.findViewById(R.id.title);
            checkIcon = itemView.findViewById(R.id.check);
        }

    }

}
