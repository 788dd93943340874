/*
 * Holds fixed channel identifiers: a package and class name plus version strings, exposed through
 * instance getters and two public constants.
 */
package brasaria.android.channels.Info;

public class Brasaria_Channels_Info {

	private static final  String PackageName = "brasaria.android.channels.m4c.wandoujia";
	private static final  String ClassName = "Brasaria_4C_Charging";
	
	public static final  String Other_VER = "V20150V3.2.1L2111B0301V4.1.6V5.1.2";
	
	public static final  String CHANNELS_VER = "10203.005";
	
	public String getPackageName(){
		return PackageName;
	}
	
	public String getClassName(){
		return ClassName;
	}
	
	public String getChannelsVer(){
		return CHANNELS_VER;
	}
}
