package rei.jds.adl.os;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the offer-wall SDK's PointsManager: holds the earn and balance listeners. The
 * stand-in never earns points, so no listener is ever called.
 */
public class PointsManager {

	private static PointsManager sInstance;

	private final List<PointsEarnNotify> mEarnNotifies = new ArrayList<>();
	private final List<PointsChangeNotify> mChangeNotifies = new ArrayList<>();

	public static synchronized PointsManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new PointsManager();
		}
		return sInstance;
	}

	public void registerPointsEarnNotify(PointsEarnNotify notify) {
		mEarnNotifies.add(notify);
	}

	public void unRegisterPointsEarnNotify(PointsEarnNotify notify) {
		mEarnNotifies.remove(notify);
	}

	public void registerNotify(PointsChangeNotify notify) {
		mChangeNotifies.add(notify);
	}

	public void unRegisterNotify(PointsChangeNotify notify) {
		mChangeNotifies.remove(notify);
	}
}
