/*
 * Backs the credit history list, turning each data_history entry into one row. A row shows the
 * entry's name and points, a date formatted from an epoch-millisecond string, and a state label
 * whose container background depends on the state text. getView reads the entry through getData,
 * which casts the result of getItem, and formats the timestamp with the static getDate helper. The
 * row icon is fetched from the entry's URL by Universal Image Loader, using the stub-and-cache
 * options built in the constructor.
 */
package cib.org.geteasymoney.Adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cib.org.geteasymoney.R;
import cib.org.geteasymoney.data.data_history;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class Adapter_history extends BaseAdapter {
    private Activity activity;
    ArrayList<data_history> objects;
    private static LayoutInflater inflater = null;
    View vi;
    DisplayImageOptions options;
    public Adapter_history(Activity activity,  ArrayList<data_history> history_list) {
        this.activity = activity;
        objects = history_list;
        // The stub image shows while an icon loads, and the view is reset so a recycled row drops
        // the old icon. Images are cached in memory and on disc.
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
        // Reuses the row the list passes back, and inflates the item layout only when there is
        // none.
        if (convertView == null) {
            vi = inflater.inflate(R.layout.item_history, null);
        }
        data_history data_hist=getData(position);
        TextView name_te=(TextView)vi.findViewById(R.id.name_txt);
        TextView date_te=(TextView)vi.findViewById(R.id.date_txt);
        TextView credit_te=(TextView)vi.findViewById(R.id.credit_txt);
        TextView state_te=(TextView)vi.findViewById(R.id.state_txt);
        LinearLayout lin_state=(LinearLayout)vi.findViewById(R.id.state_lin);
        name_te.setText(data_hist.getName());

        // The trimmed state text picks the background, matched exactly and case-sensitively
        // against Rejected, Pending, Completed or Paid. Any other text leaves the background the
        // row already had, which on a recycled row is the previous entry's.
        if(data_hist.getState().trim().equals("Rejected"))
            lin_state.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.rejected_style));
        if(data_hist.getState().trim().equals("Pending"))
            lin_state.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.pending_style));
        if(data_hist.getState().trim().equals("Completed"))
            lin_state.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.history_item_style));
        if(data_hist.getState().trim().equals("Paid"))
            lin_state.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.paid_style));
        // OR-ing the underline flag into the current flags keeps every other paint flag. Setting
        // it again on a recycled row has no further effect.
        state_te.setPaintFlags(state_te.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // The entry's getData value holds epoch milliseconds as text. Long.parseLong throws
        // NumberFormatException if that text is not a plain number. For example, "0" formats as
        // 01/01/1970, 00:00 when the device time zone is UTC.
        date_te.setText(getDate(Long.parseLong(data_hist.getData()), "dd/MM/yyyy, HH:mm"));
        credit_te.setText(data_hist.getPoints());
        state_te.setText(data_hist.getState());
        ImageView image_img=(ImageView) vi.findViewById(R.id.image_url);
        ImageLoader imageLoader =ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(activity));
        imageLoader.displayImage(data_hist.getUrl(), image_img, options);

        return vi;
    }
    /**
     * Formats an epoch-millisecond value with the given SimpleDateFormat pattern, using the
     * device's default locale and time zone. A new formatter is created on every call.
     */
    public static String getDate(long milliSeconds, String dateFormat){
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);
        return formatter.format(calendar.getTime());
    }
    /**
     * Gives typed access to the entry at a position. The cast holds because getItem returns the
     * list element, and an index outside 0 to size minus one throws IndexOutOfBoundsException.
     */
    data_history getData(int position) {
        return (data_history) getItem(position);
    }
}
