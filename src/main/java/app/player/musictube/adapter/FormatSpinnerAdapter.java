/*
 * Holds format names for a spinner. The closed spinner always shows a down arrow, while in the
 * open list only the first entry shows an up arrow, so promoteItem decides which format sits
 * beside that arrow.
 */
package app.player.musictube.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import crab.mp3.converter.R;

public class FormatSpinnerAdapter extends ArrayAdapter<String> {

    public FormatSpinnerAdapter(Context context, int resource, int textViewResourceId) {
        super(context, resource, textViewResourceId);
    }

    /**
     * Moves an entry to the front; index 0 and out-of-range values do nothing. ["a","b","c"] with
     * 2 gives ["c","a","b"]. remove drops the first equal string, so with duplicates ["x","y","x"]
     * and 2 the result is ["x","y","x"].
     */
    public void promoteItem(int index) {
        if(index > 0 && index < getCount()) {
            String item = getItem(index);
            remove(item);
            insert(item, 0);
        }
    }

    public void replaceItems(String[] items) {
        super.clear();
        super.addAll(items);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);

        // The arrow is found through the text view's parent, so the layout must keep format_arrow
        // under that parent.
        TextView textView = view.findViewById(R.id.format_text);
        View containerView = (View) textView.getParent();
        ImageView imageView = containerView.findViewById(R.id.format_arrow);

        if(position == 0) {
            imageView.setImageResource(R.drawable.ic_keyboard_arrow_up_white_24dp);
            imageView.setVisibility(View.VISIBLE);
        } else {
            // Both branches set visibility because convertView may be a recycled row that showed
            // the arrow.
            imageView.setVisibility(View.INVISIBLE);
        }

        containerView.setBackgroundResource(R.color.colorPrimary);
        return view;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);

        TextView textView = view.findViewById(R.id.format_text);
        View containerView = (View) textView.getParent();
        ImageView imageView = containerView.findViewById(R.id.format_arrow);
        imageView.setImageResource(R.drawable.ic_keyboard_arrow_down_white_24dp);
        imageView.setVisibility(View.VISIBLE);
        containerView.setBackgroundResource(R.color.colorPrimary);
        return view;
    }

}
