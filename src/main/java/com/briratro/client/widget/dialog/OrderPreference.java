/*
 * A dialog preference that lets the user reorder named entries and stores each entry's position as
 * an int under that entry's own key. Callers fill names and orderKeys, then loadOrderedPreferences
 * builds and caches an ordered OrderHolder list. The dialog adapter swaps items in that same list,
 * and persist saves the positions while reset drops the cache. The cached list also survives
 * recreation of the screen through SavedState.
 */
package com.briratro.client.widget.dialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;

import androidx.legacy.preference.R;
import androidx.preference.DialogPreference;
import androidx.preference.Preference;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OrderPreference extends DialogPreference {
    // OrderKeys and names do not need to be saved, they should be set before the Dialog is displayed
    protected List<CharSequence> orderKeys;
    protected List<CharSequence> names;

    private List<OrderHolder> orderedHolders;

    public OrderPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Nothing is stored under this preference's own key, because persist writes one int per
        // entry key instead.
        setPersistent(false);
    }

    public OrderPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public OrderPreference(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.dialogPreferenceStyle);
    }

    @Override
    public void setDefaultValue(Object defaultValue) {
        super.setDefaultValue(defaultValue);
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getTextArray(index);
    }


    /**
     * Requires orderKeys and names to be set, with names at least as long as orderKeys. The cached
     * list is returned unchanged while its size matches orderKeys, which keeps adapter swaps and
     * restored state; otherwise it is rebuilt from the stored positions.
     */
    public List<OrderHolder> loadOrderedPreferences() {
        SharedPreferences prefs = getSharedPreferences();

        int size = orderKeys.size();
        if (orderedHolders == null || orderedHolders.size() != size) {
            orderedHolders = new ArrayList<>();

            // calculate the order from preferences
            //normally in order, but user could have changed it
            for (int i = 0; i < size; i++) {
                String name = names.get(i).toString();
                String key = orderKeys.get(i).toString();
                // A key with no stored value defaults to its own index, so with nothing saved the
                // resource order is kept.
                int order = prefs.getInt(key, i);

                // Each entry goes to its stored order: nulls pad the list up to that index, then
                // the first null at or after it among existing slots is filled, else the entry is
                // appended. For stored orders A=2, B=0, C=1, A gives [null, null, A], B fills
                // index 0 and C fills index 1, giving [B, C, A].
                int currentSize = orderedHolders.size();
                for (int j = currentSize; j < order; j++) {
                    orderedHolders.add(j, null);
                }

                OrderHolder orderHolder = new OrderHolder(name, key);
                boolean reOrdered = false;
                // When two entries share a stored order, both are kept: the second takes the next
                // free slot or goes to the end.
                for (int j = order; j < currentSize; j++) {
                    if (orderedHolders.get(j) == null) {
                        orderedHolders.set(j, orderHolder);
                        reOrdered = true;
                        break;
                    }
                }

                if (!reOrdered) {
                    orderedHolders.add(orderHolder);
                }
            }

            // remove placeholders left by gaps in the stored order
            Iterator<OrderHolder> it = orderedHolders.iterator();
            // Gaps appear when stored orders skip indexes, for example when an entry the subclass
            // removed held a lower position.
            while (it.hasNext()) {
                if (it.next() == null) {
                    it.remove();
                }
            }
        }

        return orderedHolders;
    }

    /**
     * Stores each entry's current index under its key, so the list order becomes the saved order.
     * loadOrderedPreferences must have run first, and apply writes asynchronously.
     */
    public void persist() {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        int size = orderedHolders.size();
        for (int i = 0; i < size; i++) {
            editor.putInt(orderedHolders.get(i).key, i);
        }
        editor.apply();
    }

    /**
     * The next loadOrderedPreferences then rereads the stored positions, discarding swaps that
     * were never persisted.
     */
    public void reset() {
        orderedHolders = null;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();

        SavedState savedState = new SavedState(superState);
        // Keeps the unsaved, in-progress order when the screen is recreated.
        savedState.value = orderedHolders;
        return savedState;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state == null) {
            super.onRestoreInstanceState(state);
            return;
        }

        // Any non-null state must be the SavedState built in onSaveInstanceState, or this cast
        // fails.
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        orderedHolders = savedState.value;
    }

    public static class OrderHolder implements Parcelable {
        public String name;
        public String key;

        public OrderHolder(String name, String key) {
            this.name = name;
            this.key = key;
        }

        private OrderHolder(Parcel in) {
            this.name = in.readString();
            this.key = in.readString();
        }

        public static final Parcelable.Creator<OrderHolder> CREATOR = new Parcelable.Creator<OrderHolder>() {
            public OrderHolder createFromParcel(Parcel in) {
                return new OrderHolder(in);
            }

            public OrderHolder[] newArray(int size) {
                return new OrderHolder[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Name is written before key, matching the read order in the Parcel constructor.
            dest.writeString(this.name);
            dest.writeString(this.key);
        }
    }

    private static class SavedState extends Preference.BaseSavedState {
        public List<OrderHolder> value;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        public SavedState(Parcel source) {
            super(source);
            // The list is read after the superclass state, matching the write order in
            // writeToParcel.
            value = new ArrayList<>();
            source.readTypedList(this.value, OrderHolder.CREATOR);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeTypedList(value);
        }

        public static final Parcelable.Creator<SavedState> CREATOR =
                new Parcelable.Creator<SavedState>() {

                    @Override
                    public SavedState createFromParcel(Parcel source) {
                        return new SavedState(source);
                    }

                    @Override
                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }

                };
    }
}
