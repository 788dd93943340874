package brasaria.android.pay;

/** The game's listener for the result of a pay. */
public interface Brasaria_ChargingResult {

	public void Brasaria_PaymentSuccess(int code, String msg, String propId);

	public void Brasaria_PaymentFail(int code, String msg, String propId);
}
