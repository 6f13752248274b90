// Stand-in for the photo and sticker picker library com.km.gallerywithstickerlibrary, which is not
// part of this project: a small working replacement, written from its callers.
package com.km.gallerywithstickerlibrary.gallery;

import static com.km.gallerywithstickerlibrary.gallery.GalleryConstants.GALLERY_SUB_TAB_BG_ID;
import static com.km.gallerywithstickerlibrary.gallery.GalleryConstants.GALLERY_THUMB_BG_ID;
import static com.km.gallerywithstickerlibrary.gallery.GalleryConstants.GALLERY_UPPER_TAB_BG_ID;
import static com.km.gallerywithstickerlibrary.gallery.GalleryConstants.RIGHT_ICON_RES_ID;
import static com.km.gallerywithstickerlibrary.gallery.GalleryConstants.SEARCH_PLACE_HOLDER;
import static com.km.gallerywithstickerlibrary.gallery.GalleryConstants.TITLE_TXT;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.km.photomirrorscamerareflections.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Shows the photos of the public Pictures and DCIM folders as thumbnails, newest first; a tap
 * returns that photo's path as "path". The other pickers reuse its list.
 */
public class GalleryTabActivity extends Activity implements AdapterView.OnItemClickListener {

	private static final String READ_PERMISSION = Build.VERSION.SDK_INT >= 33
			? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;

	/** What the list shows and returns: file paths, or image loader URIs. */
	protected final ArrayList<String> items = new ArrayList<String>();
	/** The items checked in a multi-selection. */
	protected final ArrayList<String> chosen = new ArrayList<String>();
	protected ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gallery_tab);
		Intent intent = getIntent();
		findViewById(R.id.top_bar).setBackgroundResource(intent.getIntExtra(GALLERY_UPPER_TAB_BG_ID, 0));
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(intent.getStringExtra(TITLE_TXT));
		title.setBackgroundResource(intent.getIntExtra(GALLERY_SUB_TAB_BG_ID, 0));
		if (intent.getBooleanExtra(SEARCH_PLACE_HOLDER, false)) {
			ImageView icon = (ImageView) findViewById(R.id.right_icon);
			icon.setImageResource(intent.getIntExtra(RIGHT_ICON_RES_ID, 0));
			icon.setVisibility(View.VISIBLE);
		}
		final int thumbBackground = intent.getIntExtra(GALLERY_THUMB_BG_ID, 0);
		adapter = new ArrayAdapter<String>(this, 0, items) {
			@Override
			public View getView(int position, View view, ViewGroup parent) {
				if (view == null) {
					view = getLayoutInflater().inflate(R.layout.gallery_item, parent, false);
					view.setBackgroundResource(thumbBackground);
				}
				String item = items.get(position);
				// The loader decodes each thumbnail sampled down to the size of its view.
				ImageLoader.getInstance().displayImage(item.startsWith("/")
						? ImageDownloader.Scheme.FILE.wrap(item) : item, (ImageView) view.findViewById(R.id.thumb));
				view.findViewById(R.id.check).setVisibility(chosen.contains(item) ? View.VISIBLE : View.GONE);
				return view;
			}
		};
		GridView grid = (GridView) findViewById(R.id.grid);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(this);
		loadItems();
	}

	/**
	 * Fills the list with the photos, once reading them is allowed.
	 */
	protected void loadItems() {
		if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(READ_PERMISSION) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] { READ_PERMISSION }, 0);
			return;
		}
		items.clear();
		addImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
		addImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
		Collections.sort(items, (a, b) -> Long.compare(new File(b).lastModified(), new File(a).lastModified()));
		adapter.notifyDataSetChanged();
	}

	private void addImages(File folder) {
		File[] files = folder.listFiles();
		if (files == null)
			return;
		for (File file : files) {
			String type = URLConnection.guessContentTypeFromName(file.getName());
			if (file.isDirectory())
				addImages(file);
			else if (type != null && type.startsWith("image/"))
				items.add(file.getPath());
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
			loadItems();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		setResult(RESULT_OK, new Intent().putExtra("path", items.get(position)));
		finish();
	}

	/**
	 * Shows a top bar button with the given drawable behind its word.
	 */
	protected void showButton(int id, int background) {
		View button = findViewById(id);
		button.setBackgroundResource(background);
		button.setVisibility(View.VISIBLE);
	}

	public void onClickBack(View v) {
		finish();
	}
}
