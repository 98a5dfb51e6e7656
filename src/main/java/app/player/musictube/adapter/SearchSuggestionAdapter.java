package app.player.musictube.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Handler;
import android.provider.BaseColumns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import b.i.a.d_2;

import crab.mp3.converter.R;

import g.c0;
import g.e_2;
import g.f_2;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;

/**
 * Shows suggestions from a cursor with columns _ID and body, capped at five visible rows.
 */
public class SearchSuggestionAdapter extends d_2 {
    private final g.x client;
    private final Context context;

    private e_2 pendingCall = null;

    public SearchSuggestionAdapter(Context context, int flags) {
        super(context, flags, null, new String[]{"body"}, null, -1000);
        this.context = context;

        g.x.b_2 clientBuilder = new g.x.b_2();
        clientBuilder.e(false);
        clientBuilder.c(1, TimeUnit.SECONDS);
        clientBuilder.f(1, TimeUnit.SECONDS);
        clientBuilder.d(1, TimeUnit.SECONDS);

        client = clientBuilder.b();
        client.j().j(1);
    }

    private String buildUrl(String query) {
        StringBuffer sb = new StringBuffer();
        Formatter formatter = new Formatter(sb);
        try {
            // If encoding throws, the raw query is used unchanged.
            query = URLEncoder.encode(query, "UTF-8");
        } catch (UnsupportedEncodingException uee) {
            uee.printStackTrace();
        }

        // Language comes from the device default locale, e.g. "en".
        formatter.format("https://suggestqueries.google.com/complete/search?" +
                "hl=%s&" +  // Language
                "ds=yt&" +  // Restrict lookup to youtube
                "client=youtube&" +
                "hjson=t&" +
                "cp=1&" +
                "q=%s",  // query term
                Locale.getDefault().getLanguage(), query);
        return sb.toString();
    }

    private void swapSuggestions(ArrayList<String> suggestions) {
        MatrixCursor cursor = new MatrixCursor(new String[]{BaseColumns._ID, "body"});
        for (int i = 0; i < suggestions.size(); i++) {
            // Row ids are the list indices 0 to n-1, which keeps _ID values unique.
            cursor.addRow(new String[]{String.valueOf(i), suggestions.get(i)});
        }
        b(cursor);
    }

    @Override
    public void e(View view, Context context, Cursor cursor) {
        String query = cursor.getString(cursor.getColumnIndexOrThrow("body"));
        TextView suggestion = view.findViewById(R.id.suggestion_text);
        suggestion.setText(query);
    }

    @Override
    public View h(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.autocomplete_item, parent, false);
    }

    @Override
    public int getCount() {
        // Caps the visible rows at five even if the cursor holds more.
        return Math.min(super.getCount(), 5);
    }

    public void clearSuggestions() {
        b(null);
    }

    public void fetchSuggestions(String query) {
        g.a0.a requestBuilder = new g.a0.a();
        requestBuilder.i(buildUrl(query));
        g.a0 request = requestBuilder.b();

        // Only one call is kept: the previous one is cancelled before the new one replaces it.
        if (pendingCall != null && !pendingCall.isCanceled()) {
            pendingCall.cancel();
        }

        pendingCall = client.a(request);
        pendingCall.d(new f_2() {
            @Override
            public void onFailure(e_2 call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(e_2 call, c0 response) {
                ArrayList<String> suggestions = new ArrayList<>();
                try {
                    // Element 1 of the response is an array of entries, each with its text at
                    // index 0. With fewer than five entries the loop throws, and the entries
                    // already read are kept.
                    String data = Objects.requireNonNull(response.a()).string();
                    JSONArray outerArray = new JSONArray(data);
                    JSONArray innerArray = (JSONArray) outerArray.get(1);

                    for (int i = 0; i < 5; i += 1) {
                        suggestions.add(((JSONArray) innerArray.get(i)).getString(0));
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                // The response callback is not on the main thread, so the cursor swap is posted to
                // the main looper. It is posted even after a parse failure, with an empty or
                // partial list.
                new Handler(context.getMainLooper()).post(() -> {
                    swapSuggestions(suggestions);
                });
            }
        });
    }
}
