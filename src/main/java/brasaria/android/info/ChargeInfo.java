/*
 * Holds one purchase: the six fields the game supplies, plus the order id, charge type and
 * combined price that come from the server's options. The game's constructor leaves the server
 * fields null. praseToChargeInfo builds the other kind, taking only the prop id and currency type
 * from the caller. Brasaria_SendOrderLog reads the prop, price and order fields from the pay in
 * progress.
 */
package brasaria.android.info;

import org.json.JSONObject;

public class ChargeInfo {

	private String propId;
	private String propName;
	private String propDes;
	/**
	 * Counts and prices are kept as the strings given; nothing here parses or checks them.
	 */
	private String propCount;
	private String currencyPrice;
	private String currencyType;
	/**
	 * chargeType, combinePrice and orderId have getters but no setters; only praseToChargeInfo
	 * fills them.
	 */
	private String chargeType;
	private String combinePrice;
	private String orderId;
	/**
	 * Set-only here: no getter reads these two.
	 */
	private String virtualCoinUnit;
	private String virtualCoin;

	/** What the game sells: the prop, how many, and the price in the currency type. */
	public ChargeInfo(String propId, String propName, String propDes, String propCount,
			String currencyPrice, String currencyType) {
		this.propId = propId;
		this.propName = propName;
		this.propDes = propDes;
		this.propCount = propCount;
		this.currencyPrice = currencyPrice;
		this.currencyType = currencyType;
	}

	/** The charge that the server's options describe, or null when orderId, chargeType or combinePrice is missing. */
	public static ChargeInfo praseToChargeInfo(String propId, String currencyType, JSONObject options) {
		try {
			// In a parsed charge, name, description, count and price stay null.
			ChargeInfo info = new ChargeInfo(propId, null, null, null, null, currencyType);
			info.orderId = options.getString("orderId");
			info.chargeType = options.getString("chargeType");
			info.combinePrice = options.getString("combinePrice");
			return info;
		} catch (Exception e) {
			return null;
		}
	}

	public String getPropId() {
		return propId;
	}

	public String getPropName() {
		return propName;
	}

	public void setPropName(String propName) {
		this.propName = propName;
	}

	public String getPropDes() {
		return propDes;
	}

	public void setPropDes(String propDes) {
		this.propDes = propDes;
	}

	public String getPropCount() {
		return propCount;
	}

	public void setPropCount(String propCount) {
		this.propCount = propCount;
	}

	public String getCurrencyPrice() {
		return currencyPrice;
	}

	public void setCurrencyPrice(String currencyPrice) {
		this.currencyPrice = currencyPrice;
	}

	public String getCurrencyType() {
		return currencyType;
	}

	public String getChargeType() {
		return chargeType;
	}

	public String getCombinePrice() {
		return combinePrice;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setVirtualCoinUnit(String virtualCoinUnit) {
		this.virtualCoinUnit = virtualCoinUnit;
	}

	public void setVirtualCoin(String virtualCoin) {
		this.virtualCoin = virtualCoin;
	}
}
