/*
 * Shows one image full screen: onCreate loads the "url" extra into the layout's single ImageView
 * through an ImageFetcher that is sized to the screen's pixel width.
 */
package net.melbeno.sociax.android;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.melbeno.sociax.gimgutil.ImageFetcher;

/**
 * 全屏查看图片(全屏主题见清单)，intent中的url为图片地址。
 */
public class ThinksnsImageView extends Activity {
	private ImageView imageView;
	/**
	 * This fetcher is built in each onCreate, so every opening of the screen gets its own.
	 */
	private ImageFetcher mImageFetcher;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.thinksns_image_view);
		imageView = (ImageView) findViewById(R.id.image_view);
		// 按屏幕宽度取图
		mImageFetcher = new ImageFetcher(this, getResources().getDisplayMetrics().widthPixels);
		mImageFetcher.loadImage(getIntent().getStringExtra("url"), imageView);
	}
}
