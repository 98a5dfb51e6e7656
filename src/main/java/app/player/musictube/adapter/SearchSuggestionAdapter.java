/*
 * Fills a search box's drop-down with query suggestions. fetchSuggestions cancels the previous
 * request and enqueues a new one. The response is parsed on OkHttp's thread, handed to the main
 * thread, turned into a MatrixCursor with _id and body columns, and swapped in. pendingCall is the
 * only request state and is shared by fetchSuggestions and clearSuggestions. getCount caps the
 * visible rows at five.
 */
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

import androidx.cursoradapter.widget.SimpleCursorAdapter;

import app.player.musictube.utils.mediaservice.youtube.YouTubeUrls;

import crab.mp3.converter.R;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;

public class SearchSuggestionAdapter extends SimpleCursorAdapter {
    private final OkHttpClient client;
    private final Context context;

    private Call pendingCall = null;

    public SearchSuggestionAdapter(Context context, int layout) {
        // Binds the "body" column; bindView draws the views rather than a to-view mapping.
        super(context, layout, null, new String[]{"body"}, null, -1000);
        this.context = context;

        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        // No retries and 1 s timeouts, so a slow reply is dropped rather than shown late. A
        // maximum of one request means enqueued calls run one at a time.
        clientBuilder.retryOnConnectionFailure(false);
        clientBuilder.connectTimeout(1, TimeUnit.SECONDS);
        clientBuilder.readTimeout(1, TimeUnit.SECONDS);
        clientBuilder.writeTimeout(1, TimeUnit.SECONDS);

        client = clientBuilder.build();
        client.dispatcher().setMaxRequests(1);
    }

    private String buildUrl(String query) {
        StringBuffer sb = new StringBuffer();
        Formatter formatter = new Formatter(sb);
        try {
            // URLEncoder turns "lo fi" into "lo+fi". UTF-8 is always supported on Java, and if the
            // exception were thrown the raw text would be used.
            query = URLEncoder.encode(query, "UTF-8");
        } catch (UnsupportedEncodingException uee) {
            uee.printStackTrace();
        }

        // hl comes from the default locale's language code, such as "en" for an English locale.
        // The two %s slots are filled in order by the language and the query.
        formatter.format(YouTubeUrls.host("https://suggestqueries.google.com") + "/complete/search?" +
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
        // CursorAdapter needs an _id column; rows get ids 0, 1, 2 and so on. changeCursor closes
        // the previous cursor.
        MatrixCursor cursor = new MatrixCursor(new String[]{BaseColumns._ID, "body"});
        for (int i = 0; i < suggestions.size(); i++) {
            cursor.addRow(new String[]{String.valueOf(i), suggestions.get(i)});
        }
        changeCursor(cursor);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        String query = cursor.getString(cursor.getColumnIndexOrThrow("body"));
        TextView suggestion = view.findViewById(R.id.suggestion_text);
        suggestion.setText(query);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.autocomplete_item, parent, false);
    }

    @Override
    public int getCount() {
        // Eight rows give five; fewer rows pass through unchanged.
        return Math.min(super.getCount(), 5);
    }

    public void clearSuggestions() {
        // A call still in flight would fill the list again for text that is gone.
        if (pendingCall != null) {
            pendingCall.cancel();
        }
        // A null cursor empties the list.
        changeCursor(null);
    }

    public void fetchSuggestions(String query) {
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(buildUrl(query));
        Request request = requestBuilder.build();

        // Only the call for the latest query may finish and post results.
        if (pendingCall != null && !pendingCall.isCanceled()) {
            pendingCall.cancel();
        }

        pendingCall = client.newCall(request);
        pendingCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) {
                ArrayList<String> suggestions = new ArrayList<>();
                try {
                    // Expects a JSON array whose element 1 is an array of arrays, each holding a
                    // suggestion string at index 0.
                    String data = Objects.requireNonNull(response.body()).string();
                    JSONArray outerArray = new JSONArray(data);
                    JSONArray innerArray = (JSONArray) outerArray.get(1);

                    // Reads exactly five entries. With three, items 0 to 2 are added, index 3
                    // throws, and the three gathered are still shown. A failure before the first
                    // entry leaves an empty list, which clears the shown suggestions.
                    for (int i = 0; i < 5; i += 1) {
                        suggestions.add(((JSONArray) innerArray.get(i)).getString(0));
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                new Handler(context.getMainLooper()).post(() -> {
                    // Checked on the main thread, so a call cancelled after its reply arrived does
                    // not overwrite newer results.
                    if (!call.isCanceled()) {
                        swapSuggestions(suggestions);
                    }
                });
            }
        });
    }
}
