package brasaria.android.info;

public class GameInfo {

	// the kind of game that the SDK reports to its server
	public static String GameType = "1";

	private String mGameVersion;

	public GameInfo(String gameVersion) {
		mGameVersion = gameVersion;
	}

	public String getGameVersion() {
		return mGameVersion;
	}
}
