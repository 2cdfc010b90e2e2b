package rei.jds.adl.os;

import java.util.ArrayList;

/**
 * Stand-in for the offer-wall SDK's list of earned-points orders.
 */
public class EarnPointsOrderList {

	private final ArrayList<EarnPointsOrderInfo> mOrders = new ArrayList<>();

	public int size() {
		return mOrders.size();
	}

	public EarnPointsOrderInfo get(int index) {
		return mOrders.get(index);
	}
}
