package rei.jds.adl.os;

/**
 * Stand-in for one earned-points order of the offer-wall SDK.
 */
public class EarnPointsOrderInfo {

	private int mPoints;
	private String mMessage;

	public int getPoints() {
		return mPoints;
	}

	public String getMessage() {
		return mMessage;
	}
}
