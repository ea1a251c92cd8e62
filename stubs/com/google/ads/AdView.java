// Stand-in for the ad SDK's AdView: not the real SDK, only what MainCanvasTestActivity calls.
// It takes the banner's place on the screen and shows no ad.
package com.google.ads;

import android.app.Activity;
import android.view.View;

/** An empty banner of its AdSize. */
public class AdView extends View {
	private final AdSize adSize;

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
		this.adSize = adSize;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (adSize.width * density), widthMeasureSpec),
				resolveSize((int) (adSize.height * density), heightMeasureSpec));
	}

	/** The stand-in loads no ad. */
	public void loadAd(AdRequest request) {
	}

	public void destroy() {
	}
}
