package rei.jds.adl.os;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the offer-wall SDK's PointsManager: holds the earn listeners. The stand-in never
 * earns points, so no listener is ever called.
 */
public class PointsManager {

	private static PointsManager sInstance;

	private final List<PointsEarnNotify> mEarnNotifies = new ArrayList<>();

	public static synchronized PointsManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new PointsManager();
		}
		return sInstance;
	}

	public void unRegisterPointsEarnNotify(PointsEarnNotify notify) {
		mEarnNotifies.remove(notify);
	}
}
