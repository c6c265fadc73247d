/*
 * Shows a grid of background picture thumbnails and marks the chosen one. The owner passes the
 * list, the selected position and the selected theme type through setThemes, which must run before
 * the RecyclerView asks for getItemCount, because drawables stays null until then. Each bind loads
 * the picture into the row with Glide and shows the selection overlay only when the type is 2 and
 * the position matches. Row clicks go to the shared listener with adapter type 2, so the receiver
 * can tell them apart from keyboard-theme clicks.
 */
package quavoria.appslab.com.mainActivity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import quavoria.appslab.com.R;

import java.util.ArrayList;

import org.draterio.pckeyboard.helpers.OnThemeItemClickListener;

public class BackgroundThemeAdapter extends RecyclerView.Adapter<BackgroundThemeAdapter.BackgroundThemeViewHolder> {

    private ArrayList<Drawable> drawables;
    /**
     * Static, so every instance of this adapter reports to the listener given to the most recent
     * constructor call.
     */
    private static OnThemeItemClickListener clickListener;
    private int selectedPosition,
                themeType;

    public BackgroundThemeAdapter(Context context, OnThemeItemClickListener listener) {
        clickListener = listener;
    }


    @Override
    public int getItemCount() {
        return drawables.size();
    }


    @Override
    public void onBindViewHolder(BackgroundThemeViewHolder holder, int position) {

        Log.e("ADAPTER_TEST_POS", "pos: " + position);

        Glide.with(holder.context).load(drawables.get(position)).into(holder.rowImage);
        // Hidden first because holders are recycled, and a row that showed the overlay at its old
        // position would keep it otherwise. Example: selected 3 with type 2 shows it on row 3
        // only; with type 1 no row shows it.
        holder.selectionOverlay.setVisibility(View.GONE);

        if(themeType == 2) {
            if (position == selectedPosition) {
                holder.selectionOverlay.setVisibility(View.VISIBLE);
            }
        }

    }


    public void setThemes(ArrayList<Drawable> drawables, int selected, int themeType){
        this.drawables = drawables;
        this.themeType = themeType;
        selectedPosition = selected;
        notifyDataSetChanged();
    }


    @Override
    public BackgroundThemeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.theme_list_item, parent, false);
        return new BackgroundThemeViewHolder(v);
    }


    public class BackgroundThemeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        Context context;
        ImageView rowImage;
        RelativeLayout selectionOverlay;

        public BackgroundThemeViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();

            selectionOverlay = (RelativeLayout) itemView.findViewById(R.id.choose);
            rowImage = (ImageView) itemView.findViewById(R.id.row_image);
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            if (clickListener != null) clickListener.onItemClick(view, getAdapterPosition(), 2);
        }
    }
}
