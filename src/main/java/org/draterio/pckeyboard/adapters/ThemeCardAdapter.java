/*
 * Fills a fixed list of six keyboard theme thumbnails, drawables keyboard1 to keyboard6, loaded
 * through Universal Image Loader, and reports taps to an OnThemeItemClickListener with type 2. The
 * constructor configures and initialises the shared ImageLoader singleton, and onBindViewHolder
 * then uses it to load each thumbnail. getItemViewType reports type 1 for every position, so
 * onCreateViewHolder builds a ThemeCardViewHolder for each item. selectItem records a position and
 * asks the RecyclerView to rebind the old and the new item.
 */
package org.draterio.pckeyboard.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import quavoria.appslab.com.R;

import org.draterio.pckeyboard.helpers.OnThemeItemClickListener;

public class ThemeCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    ImageLoader imageLoader;
    /**
     * Index that selectItem passes to notifyItemChanged; it starts as the constructor argument and
     * afterwards holds pos + 1.
     */
    int position;
    /**
     * The listener passed to this adapter; it is separate from ThemeRowAdapter's.
     */
    private OnThemeItemClickListener listener;
    ImageLoaderConfiguration loaderConfig;

    public ThemeCardAdapter(Context context, OnThemeItemClickListener listenerItems, int position) {
        this.context = context;
        this.position = position;

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        loaderConfig = new ImageLoaderConfiguration.Builder(this.context).build();
        DisplayImageOptions.Builder defaultOptions = new DisplayImageOptions.Builder();
        defaultOptions.cacheInMemory(false);
        defaultOptions.cacheOnDisk(false);
        defaultOptions.considerExifParams(true);
        defaultOptions.build();
        listener = listenerItems;
        // ImageLoader is a process-wide singleton that ThemeRowAdapter also initialises; the
        // library keeps the first configuration and ignores later init calls, so creating a second
        // adapter does not replace it.
        ImageLoader.getInstance().init(loaderConfig);
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getItemCount() {
        // Fixed count tied to the six keyboard drawables that onBindViewHolder looks up.
        return 6;
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder= null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Type 0 inflates the ad layout; type 1 and any other value get the theme item layout.
        switch (viewType) {
            case 0:
                View v1 = inflater.inflate(R.layout.theme_native_ad, parent, false);
                viewHolder = new CardNativeAdViewHolder(v1);
                break;
            case 1:
                View v2 = inflater.inflate(R.layout.theme_list_item, parent, false);
                viewHolder = new ThemeCardViewHolder(v2);
                break;
            default:
                View v3 = inflater.inflate(R.layout.theme_list_item, parent, false);
                viewHolder = new ThemeCardViewHolder(v3);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int pos) {
        Log.e("ADAPTER_TEST_POS", "pos: " + pos);
        switch (getItemViewType(pos)) {
            case 0:                                                  //Native Ads
                Log.e("ADAPTER_TEST_POS", "pos: " + pos);
                CardNativeAdViewHolder themeNativeAdViewHolder = (CardNativeAdViewHolder) holder;
                break;
            case 1:                                                 //Themes
                ThemeCardViewHolder themeCardViewHolder = (ThemeCardViewHolder) holder;
                String uri = "drawable://" + context.getResources().getIdentifier(("keyboard" + (pos + 1)), "drawable", context.getPackageName());
                // Loads asynchronously into the thumbnail with the configuration's default display
                // options.
                imageLoader.displayImage(uri, themeCardViewHolder.thumbnail);
                break;
        }
    }

    public class ThemeCardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView thumbnail;

        public ThemeCardViewHolder(View view) {
            super(view);
            RelativeLayout choose = (RelativeLayout) view.findViewById(R.id.choose);
            thumbnail = (ImageView) view.findViewById(R.id.row_image);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // getAdapterPosition gives the item's current position at tap time; type 2 tells
                // the listener the tap came from this adapter, while ThemeRowAdapter sends 1.
                listener.onItemClick(v, this.getAdapterPosition(),2);
            }
        }
    }

    public class CardNativeAdViewHolder extends RecyclerView.ViewHolder{
        public CardNativeAdViewHolder(View view) {
            super(view);
            RelativeLayout native_ad_click = (RelativeLayout)view.findViewById(R.id.theme_native_ad_click);
            TextView nativead_title = (TextView) view.findViewById(R.id.theme_native_ad_title);
            ImageView iv = (ImageView) view.findViewById(R.id.theme_native_ad_image);
            TextView btn = (TextView) view.findViewById(R.id.theme_native_ad_button);
            RelativeLayout choise = (RelativeLayout) view.findViewById(R.id.theme_native_ad_choise);
        }
    }

    /**
     * The stored position is kept one above pos; notifyItemChanged() is called for the previous value first, then
     * for the new one.
     */
    public void selectItem(int pos) {
        notifyItemChanged(this.position);
        Log.v("THEME_TEST", "1 ct = "+this.position);
        // For example, with position 3, selectItem(4) notifies 3, stores 5 and notifies 5; for pos
        // 0 to 5 the stored value runs from 1 to 6.
        this.position = pos+1;
        Log.v("THEME_TEST", "2 ct = "+this.position);
        notifyItemChanged(this.position);
    }
}
