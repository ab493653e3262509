/*
 * Backs the notifications list, where each data_notifications entry fills a row with a title, a
 * message and a logo image. getView reuses a recycled row or inflates the item layout, then reads
 * the entry through getData. The title is set in a rounded font loaded from the app's assets. The
 * image address is handed to Universal Image Loader with the stub-and-cache options built in the
 * constructor.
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
import android.widget.TextView;

import cib.org.geteasymoney.R;
import cib.org.geteasymoney.data.data_notifications;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class Adapter_notifications extends BaseAdapter {
    private Activity activity;
    ArrayList<data_notifications> objects;
    private static LayoutInflater inflater = null;
    View vi;
    DisplayImageOptions options;
    public Adapter_notifications(Activity activity,  ArrayList<data_notifications> history_list) {
        this.activity = activity;
        objects = history_list;
        // Shows the noimage stub during loading, and clears the view first so recycled rows never
        // flash an old logo. Results are cached in memory and on disc.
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
        vi=convertView;
        // A recycled row is filled in place, and the layout is inflated only when convertView is
        // null.
        if (convertView == null) {
            vi = inflater.inflate(R.layout.item_notification_list, null);
        }
        data_notifications data_notif=getData(position);
        TextView tit=(TextView)vi.findViewById(R.id.title_ale);
        TextView mes=(TextView)vi.findViewById(R.id.mesage);
        tit.setText(data_notif.getTitle());
        mes.setText(data_notif.getMessage());
        // The font file is read from the assets folder on every getView call and applied to the
        // title only. The message keeps the typeface from the layout.
        Typeface typeFace=Typeface.createFromAsset(activity.getAssets(),"fonts/arial_rounded.ttf");
        tit.setTypeface(typeFace);
        ImageView image_img=(ImageView) vi.findViewById(R.id.logo);
        ImageLoader imageLoader =ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(activity));
        // Loading runs asynchronously, and the stub image remains until the download or cache
        // lookup finishes.
        imageLoader.displayImage(data_notif.getImage(), image_img, options);
        return vi;
    }

    /**
     * The cast holds because getItem returns the list element itself.
     */
    data_notifications getData(int position) {
        return (data_notifications) getItem(position);
    }
}
