package brasaria.android.info;

/** What the SDK's server gives at init; until it has answered, the billing URL is null. */
public class NetInitData {

	private String Billing_Url;

	public String getBilling_Url() {
		return Billing_Url;
	}
}
