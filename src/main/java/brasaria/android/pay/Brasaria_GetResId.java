package brasaria.android.pay;

import android.content.Context;

public class Brasaria_GetResId {

	// the id of the resource that has this name and type in the app's package
	public static int GetId(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static String GetString(Context context, String name) {
		return context.getString(GetId(context, name, "string"));
	}
}
