// Stand-in for the text art library com.km.textartlib, which is not part of this project: a small
// working replacement, written from its callers.
package com.km.textartlib;

import static com.km.textartlib.TextArtExtras.EXTRA_BACK_BUTTON;
import static com.km.textartlib.TextArtExtras.EXTRA_DONE_BUTTON;
import static com.km.textartlib.TextArtExtras.EXTRA_PAID_VERSION;
import static com.km.textartlib.TextArtExtras.EXTRA_PROGRESS_DRAWABLE;
import static com.km.textartlib.TextArtExtras.EXTRA_SEEKBAR_THUMB;
import static com.km.textartlib.TextArtExtras.EXTRA_SHOW_AD;
import static com.km.textartlib.TextArtExtras.EXTRA_SUB_TAB_SELECTED_BACKGROUND;
import static com.km.textartlib.TextArtExtras.EXTRA_TOP_TAB_BACKGROUND;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Toast;

import com.dexati.adclient.AdClient;
import com.km.photomirrorscamerareflections.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The user types a text and presses Done: the text, drawn on a transparent bitmap at the chosen
 * opacity, is saved as a PNG in the cache and its path returned as "textimgurl".
 */
public class TextArtLibActivity extends Activity {

	private EditText text;
	private SeekBar opacity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.text_art_lib);
		Intent intent = getIntent();
		findViewById(R.id.top_bar).setBackgroundResource(intent.getIntExtra(EXTRA_TOP_TAB_BACKGROUND, 0));
		findViewById(R.id.tab).setBackgroundResource(intent.getIntExtra(EXTRA_SUB_TAB_SELECTED_BACKGROUND, 0));
		findViewById(R.id.back).setBackgroundResource(intent.getIntExtra(EXTRA_BACK_BUTTON, 0));
		findViewById(R.id.done).setBackgroundResource(intent.getIntExtra(EXTRA_DONE_BUTTON, 0));
		text = (EditText) findViewById(R.id.text);
		opacity = (SeekBar) findViewById(R.id.opacity);
		if (intent.hasExtra(EXTRA_SEEKBAR_THUMB))
			opacity.setThumb(getDrawable(intent.getIntExtra(EXTRA_SEEKBAR_THUMB, 0)));
		if (intent.hasExtra(EXTRA_PROGRESS_DRAWABLE))
			opacity.setProgressDrawable(getDrawable(intent.getIntExtra(EXTRA_PROGRESS_DRAWABLE, 0)));
		if (intent.getBooleanExtra(EXTRA_SHOW_AD, false) && !intent.getBooleanExtra(EXTRA_PAID_VERSION, false)
				&& AdClient.isAdReady(getApplication()))
			AdClient.showAd();
	}

	public void onClickBack(View v) {
		finish();
	}

	public void onClickDone(View v) {
		String typed = text.getText().toString();
		if (typed.trim().isEmpty()) {
			Toast.makeText(this, R.string.text_art_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		paint.setAlpha(opacity.getProgress());
		paint.setTextSize(48 * getResources().getDisplayMetrics().density);
		Paint.FontMetrics metrics = paint.getFontMetrics();
		Bitmap bitmap = Bitmap.createBitmap((int) Math.ceil(paint.measureText(typed)),
				(int) Math.ceil(metrics.descent - metrics.ascent), Bitmap.Config.ARGB_8888);
		new Canvas(bitmap).drawText(typed, 0, -metrics.ascent, paint);
		try {
			File file = File.createTempFile("textart", ".png", getCacheDir());
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			setResult(RESULT_OK, new Intent().putExtra("textimgurl", file.getPath()));
			finish();
		} catch (IOException e) {
			Toast.makeText(this, R.string.unabletosave, Toast.LENGTH_SHORT).show();
		}
	}
}
