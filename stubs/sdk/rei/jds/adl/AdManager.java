package rei.jds.adl;

import android.content.Context;

/**
 * Stand-in for the offer-wall SDK's AdManager (the real SDK is not served by any registry).
 * It only keeps the app id/secret it is given; no ads are shown and no points are granted.
 */
public class AdManager {

	private static AdManager sInstance;

	private String mAppId;
	private String mAppSecret;

	public static synchronized AdManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new AdManager();
		}
		return sInstance;
	}

	public void init(String appId, String appSecret, boolean testMode) {
		mAppId = appId;
		mAppSecret = appSecret;
	}
}
