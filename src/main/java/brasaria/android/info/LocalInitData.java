package brasaria.android.info;

/** The game's ids from the SDK's config file. */
public class LocalInitData {

	public String serviceId;
	public String channelId;
	public String deviceGroupId;
	public String localeId;
}
