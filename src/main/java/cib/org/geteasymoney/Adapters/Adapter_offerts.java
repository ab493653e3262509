/*
 * Backs the offers list, which mixes section headers and offer rows in one data_offers list. An
 * entry whose description is exactly "group" becomes a header that shows its title in the rounded
 * asset font. Every other entry becomes an offer row with a title, a description, an icon from
 * Universal Image Loader and an optional badge chosen by its newoff value. The layout is picked
 * per position from the entry itself, so getView inflates a fresh view from the matching layout on
 * every call.
 */
package cib.org.geteasymoney.Adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cib.org.geteasymoney.R;
import cib.org.geteasymoney.data.data_offers;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class Adapter_offerts extends BaseAdapter {
    private Activity activity;
    ArrayList<data_offers> objects;
    private static LayoutInflater inflater = null;
    View vi;
    DisplayImageOptions options;
    public Adapter_offerts(Activity activity,  ArrayList<data_offers> offers_list) {
        this.activity = activity;
        objects = offers_list;
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.noimage)
                .resetViewBeforeLoading()
                .cacheInMemory()
                .cacheOnDisc()
                .build();
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return objects.size();
    }

    @Override
    public Object getItem(int position) {
        return objects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        data_offers data_off=getData(position);
        // The "group" marker is compared case-sensitively, and a header's own description text is
        // never shown.
        if(data_off.getDescr().equals("group"))
        {
            vi = inflater.inflate(R.layout.item_groups, null);
            TextView title=(TextView)vi.findViewById(R.id.group_name);
            title.setText(data_off.getTitle());
            Typeface typeFace=Typeface.createFromAsset(activity.getAssets(),"fonts/arial_rounded.ttf");
            title.setTypeface(typeFace);
            // Only a header at position 0 gets a top margin of 40, which setMargins takes in
            // pixels, pushing the first section down. Headers further down keep the layout's own
            // parameters.
            if(position==0) {
                LinearLayout lay_gr = (LinearLayout) vi.findViewById(R.id.lauout_group);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 40, 0, 0);
                lay_gr.setLayoutParams(params);
            }
        }
        else {
            vi = inflater.inflate(R.layout.item_offerts, null);

            TextView title_te = (TextView) vi.findViewById(R.id.title_txt);
            TextView instr_t = (TextView) vi.findViewById(R.id.instr_txt);
            title_te.setText(data_off.getTitle());
            instr_t.setText(data_off.getDescr());
            ImageView image_img = (ImageView) vi.findViewById(R.id.image_item);
            ImageView image_new = (ImageView) vi.findViewById(R.id.image_new);
            // A newoff value of "new" shows the new-offer badge and "best" shows the best badge.
            // Any other value hides the badge with INVISIBLE, which keeps its space so the rows
            // line up.
            if (data_off.getNewoff().equals("new")) {
                image_new.setVisibility(View.VISIBLE);
                image_new.setImageDrawable(activity.getResources().getDrawable(R.drawable.new_offer));
            } else if (data_off.getNewoff().equals("best")) {
                image_new.setVisibility(View.VISIBLE);
                image_new.setImageDrawable(activity.getResources().getDrawable(R.drawable.best));
            } else {
                image_new.setVisibility(View.INVISIBLE);
            }

            ImageLoader imageLoader = ImageLoader.getInstance();
            imageLoader.init(ImageLoaderConfiguration.createDefault(activity));
            // The icon loads asynchronously with the noimage stub shown meanwhile.
            imageLoader.displayImage(data_off.getIcon(), image_img, options);
        }
        return vi;
    }

    /**
     * The cast holds because getItem returns the list element itself.
     */
    data_offers getData(int position) {
        return (data_offers) getItem(position);
    }
}
