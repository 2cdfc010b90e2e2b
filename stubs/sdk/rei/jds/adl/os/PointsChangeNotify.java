package rei.jds.adl.os;

/**
 * Stand-in for the offer-wall SDK's points-balance callback.
 */
public interface PointsChangeNotify {
	void onPointBalanceChange(float pointBalance);
}
