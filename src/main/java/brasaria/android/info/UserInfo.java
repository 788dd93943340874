package brasaria.android.info;

public class UserInfo {

	// the tokenId of the last successful login check
	private String mUserToken;

	public String getUserToken() {
		return mUserToken;
	}

	public void setUserToken(String userToken) {
		mUserToken = userToken;
	}
}
