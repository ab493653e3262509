package com.torbetia.sdk;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * Recycler view adapter for the offers
 */
class OffersAdapter extends RecyclerView.Adapter<OffersAdapter.OfferViewHolder> {

    /**
     * Holds the views of one row; only the action label reacts to taps.
     */
    static class OfferViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final ImageView mLogo;
        private final TextView mTitle;
        private final TextView mDescription;
        private final TextView mCategory;
        private final TextView mAction;

        private final WeakReference<OnItemClickListener> mListener;

        OfferViewHolder(View view, OnItemClickListener listener) {
            super(view);

            mLogo = (ImageView) view.findViewById(R.id.kiwi_item_logo);
            mTitle = (TextView) view.findViewById(R.id.kiwi_item_title);
            mDescription = (TextView) view.findViewById(R.id.kiwi_item_description);
            mCategory = (TextView) view.findViewById(R.id.kiwi_item_category);
            mAction = (TextView) view.findViewById(R.id.kiwi_item_action);
            mAction.setOnClickListener(this);

            mListener = new WeakReference<>(listener);
        }

        /**
         * Bind data with its view representation
         *
         * @param item       ad model
         * @param actionText action string formattable with the value of the item
         */
        void bind(OfferAd item, String actionText) {

            String url = Utils.replaceString(Constants.IMAGE_URL, Constants.LOGO_PLACEHOLDER, item.getLogo());
            // Loading into the same ImageView replaces any earlier request for it, so recycled
            // rows do not keep stale logos.
            Picasso.with(mLogo.getContext())
                    .load(url)
                    .placeholder(R.drawable.kiwi_placegolder)
                    .into(mLogo);

            // title can be without values
            setString(mTitle, item.getTitle());
            setString(mDescription, item.getDescription());
            // category can be without values
            setString(mCategory, item.getCategory());

            // With actionText "{$AMOUNT} coins" and an amount of "12.0", the label reads "12.0
            // coins".
            setString(mAction, Utils.replaceString(actionText, Constants.AMOUNT_PLACEHOLDER, item.getAmount()));

            // Both branches set the background because rows are recycled; otherwise a clicked
            // style would carry over to another offer.
            if (item.wasClicked()) {
                mAction.setBackgroundResource(R.drawable.kiwi_action_button_clicked);
            } else {
                mAction.setBackgroundResource(R.drawable.kiwi_action_button_default);
            }
        }

        /**
         * Helper method to set up label strings
         *
         * @param view  view representation of the data, must be a string label
         * @param value value to feed the text area if invalid then the view will be hidden, otherwise shown
         */
        void setString(TextView view, String value) {
            // Null or blank values hide the view so the empty field takes no space.
            if (value == null || value.trim().length() == 0) {
                view.setVisibility(View.GONE);
            } else {
                view.setText(value);
                view.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onClick(View v) {
            // Styled as clicked at once, before the model is marked through the listener.
            mAction.setBackgroundResource(R.drawable.kiwi_action_button_clicked);

            if (mListener.get() != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                mListener.get().onItemClicked(getAdapterPosition());
            }
        }

        interface OnItemClickListener {
            void onItemClicked(int position);
        }
    }

    /**
     * Marks the model as clicked so the clicked style survives rebinding, then passes the ad on.
     */
    private final OfferViewHolder.OnItemClickListener mItemClickListener = new OfferViewHolder.OnItemClickListener() {

        @Override
        public void onItemClicked(int position) {
            OfferAd offer = get(position);
            offer.setClicked();

            if (mListener.get() != null) {
                mListener.get().onOfferClicked(offer);
            }
        }
    };

    /**
     * Null until updateActionString is called.
     */
    private String mActionString = null;
    private final List<OfferAd> mOffers = new LinkedList<OfferAd>();
    private final WeakReference<OnOfferClickListener> mListener;

    OffersAdapter(OnOfferClickListener listener) {
        mListener = new WeakReference<>(listener);
    }

    /**
     * Update action string at all items.
     *
     * @param currencyFormat string to use, e.g. "{$AMOUNT} coins".
     */
    void updateActionString(String currencyFormat) {
        mActionString = currencyFormat;
    }

    @Override
    public OfferViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.kiwi_item_offer, parent, false);
        return new OfferViewHolder(v, mItemClickListener);
    }

    @Override
    public void onBindViewHolder(OfferViewHolder holder, int position) {

        OfferAd item = mOffers.get(position);
        holder.bind(item, mActionString);

        // see if we need to get more next items (load next)
        if ((getItemCount() - 3) <= position && mListener.get() != null) {
            mListener.get().loadNextPage();
        }
    }

    @Override
    public int getItemCount() {
        return mOffers.size();
    }

    /**
     * Get a item at a specific position
     *
     * @param index position of the item in the collection
     * @return item at index 'index'
     */
    private OfferAd get(int index) {
        return mOffers.get(index);
    }

    /**
     * Insert an element
     *
     * @param item element to insert
     * @return index where the item was inserted, -1 otherwise
     */
    public int add(OfferAd item) {
        // indexOf finds the first ad with an equal id, which can be an earlier ad sharing that id.
        if (mOffers.add(item)) {
            notifyItemInserted(indexOf(item));
        }

        return indexOf(item);
    }

    /**
     * Get index of object
     *
     * @param item item to look in the enclosing collenction
     * @return index of 'item' if it is inside the enclosing collection.
     */
    private int indexOf(OfferAd item) {
        return mOffers.indexOf(item);
    }

    /**
     * Replace item
     *
     * @param index index at which to replace item
     * @param item  item to replace
     */
    public void updateItemAt(int index, OfferAd item) {

        // An out-of-range index is ignored without error.
        if (index >= 0 && index < mOffers.size()) {
            mOffers.remove(index);
            mOffers.add(index, item);
            notifyItemChanged(index);
        }
    }

    /**
     * Insert a collenction of ads.
     *
     * @param items collenction to be inserted.
     */
    void addAll(List<OfferAd> items) {
        // Taken before adding, so 20 existing and 10 new items notify positions 20 to 29.
        int start = mOffers.size();
        mOffers.addAll(items);
        notifyItemRangeInserted(start, items.size());
    }

    /**
     * Add multiple items
     *
     * @param items elements to be inserted
     */
    public void addAll(OfferAd[] items) {
        this.addAll(Arrays.asList(items));
    }

    /**
     * Remove an item
     *
     * @param item item to remove
     * @return true if the item first existed and was removed
     */
    public boolean remove(OfferAd item) {
        return mOffers.remove(item);
    }

    /**
     * Remove an item at a specified index
     *
     * @param index index of the item in the collection
     * @return real object to remove.
     */
    public OfferAd removeItemAt(int index) {
        OfferAd item = null;

        // Returns null for an out-of-range index.
        if (index >= 0 && index < mOffers.size()) {
            item = mOffers.remove(index);
            notifyItemRemoved(index);
        }

        return item;
    }

    /**
     * Clear the contents of this adapter
     */
    void clear() {
        mOffers.clear();
        // A full data-set change, because every position disappears.
        notifyDataSetChanged();
    }
}
