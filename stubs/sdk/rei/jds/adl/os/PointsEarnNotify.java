package rei.jds.adl.os;

import android.content.Context;

/**
 * Stand-in for the offer-wall SDK's points-earned callback.
 */
public interface PointsEarnNotify {
	void onPointEarn(Context context, EarnPointsOrderList list);
}
