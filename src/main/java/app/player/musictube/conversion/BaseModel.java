/*
 * Base for data-binding models that can be rebuilt from a Parcelable snapshot. Subclasses pass a
 * SavedState to their constructor, and SavedState subclasses add their own fields when written to
 * a Parcel. The base snapshot writes no data and reads nothing back.
 */
package app.player.musictube.conversion;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.databinding.BaseObservable;

public abstract class BaseModel extends BaseObservable {

    /**
     * Receives the snapshot so subclasses can copy their fields from it; the base keeps nothing
     * from it.
     */
    BaseModel(SavedState in) {

    }

    public static class SavedState implements Parcelable {
        SavedState(BaseModel state) {

        }

        SavedState(Parcel in) {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {

        }

        /**
         * Android uses this to rebuild snapshots and arrays of them; createFromParcel always
         * returns the base SavedState type.
         */
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

    }
}
