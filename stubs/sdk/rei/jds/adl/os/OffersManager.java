package rei.jds.adl.os;

import android.content.Context;

/**
 * Stand-in for the offer-wall SDK's OffersManager: keeps the settings and the custom user id it
 * is given and whether a session is open. It shows no wall and grants no points.
 */
public class OffersManager {

	private static OffersManager sInstance;

	private boolean mServerCallBack;
	private String mCustomUserId;
	private boolean mLaunched;

	public static synchronized OffersManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new OffersManager();
		}
		return sInstance;
	}

	public void setUsingServerCallBack(boolean using) {
		mServerCallBack = using;
	}

	public void setCustomUserId(String userId) {
		mCustomUserId = userId;
	}

	public void onAppLaunch() {
		mLaunched = true;
	}

	public void onAppExit() {
		mLaunched = false;
	}
}
