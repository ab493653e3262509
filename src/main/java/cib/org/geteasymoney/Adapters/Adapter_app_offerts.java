/*
 * Feeds a list view from a list of data_app_offers entries. Each row shows the entry's title,
 * description and points as text, plus an icon loaded through Universal Image Loader. The
 * constructor builds the image options and the inflater once. getView then fills either a recycled
 * row or a newly inflated one for each position the list asks for.
 */
package cib.org.geteasymoney.Adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cib.org.geteasymoney.R;
import cib.org.geteasymoney.data.data_app_offers;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class Adapter_app_offerts extends BaseAdapter {
    private Activity activity;
    /**
     * The adapter keeps the caller's list itself rather than a copy, so getCount and getView see
     * any later changes the caller makes to it.
     */
    ArrayList<data_app_offers> dat_apps_list;
    private static LayoutInflater inflater = null;
    View vi;
    DisplayImageOptions options;
    public Adapter_app_offerts(Activity activity,  ArrayList<data_app_offers> dat_apps_list) {
        this.activity = activity;
        this.dat_apps_list = dat_apps_list;
        // While an icon loads, the noimage drawable is shown. The view is cleared first so a
        // recycled row never shows the previous row's icon, and downloaded images are cached both
        // in memory and on disc.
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
        return dat_apps_list.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when the list passes one, and the item layout is inflated only
        // when convertView is null. The lookups below work the same on either.
        vi=convertView;
        if (convertView == null) {
            vi = inflater.inflate(R.layout.item_app_offerts, null);
        }
        TextView title_te=(TextView)vi.findViewById(R.id.title_txt);
        TextView instr_t=(TextView)vi.findViewById(R.id.instr_txt);
        TextView price_t=(TextView)vi.findViewById(R.id.price_txt);
        title_te.setText(dat_apps_list.get(position).getTitle());
        instr_t.setText(dat_apps_list.get(position).getDescr());
        price_t.setText(dat_apps_list.get(position).getPoints());
        ImageView image_img=(ImageView) vi.findViewById(R.id.image_item);
        ImageLoader imageLoader =ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(activity));
        // The download runs asynchronously, so the stub image stays in the row until the icon
        // arrives from the network or a cache.
        imageLoader.displayImage(dat_apps_list.get(position).getIcon(), image_img, options);
        return vi;
    }
}
