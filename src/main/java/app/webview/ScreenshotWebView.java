package app.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.WebView;

import app.AsyncTask;

public class ScreenshotWebView extends WebView {


	private boolean userClicked;

	public static void setButtonAttached(boolean attached) {
	}



	/**
	 * Return a new screen snapshot of the web page.
	 *
	 * @return
	 *    A uri of the web page screen snap shot, or null when it could not be stored
	 */
	protected Uri getScreenShotUri() {


		return new AsyncTask<Uri>() {
			@Override public Uri doWork() throws Exception {
				float scale = getScale();
				// Content height is scaled to pixels and truncated, e.g. 2000 at scale 1.5 gives
				// 3000.
				int height = (int)(ScreenshotWebView.this.getContentHeight() * scale);
				Bitmap bm = Bitmap.createBitmap(getWidth(), height, Bitmap.Config.ARGB_8888);
				Canvas bigCanvas = new Canvas(bm);

				ScreenshotWebView.this.draw(bigCanvas);

	            // insertImage returns a content URI string, or null when storing fails; the
	            // timestamp makes titles differ per millisecond.
	            String pathS = MediaStore.Images.Media.insertImage(getContext().getContentResolver(), bm, "sBitmapDrawableBitmapDrawablecreenshot"+System.currentTimeMillis(), null);
				return pathS == null ? null : Uri.parse(pathS);
			}
		}.execute();
	}

	public void setUserClicked(boolean userClicked) {
		this.userClicked = userClicked;
	}

	protected ScreenshotWebView(Context context) {
		super(context);
	}

}
