/*
 * Sells diamonds through PayConnect. Init registers the SDK and a caller sets price and add_d.
 * startPay then opens the payment view with a generated order id, and the shared listener credits
 * add_d diamonds on success. The listener reads add_d when the result arrives, so add_d must stay
 * unchanged until then.
 */
package game.root;

import android.app.Activity;
import android.content.Context;
import android.os.Message;

import com.endless.box.MainActivity;
import com.wanpu.pay.PayConnect;
import com.wanpu.pay.PayResultListener;

import game.data.DAll;

import java.util.Date;
import java.util.Random;

import xa.main.rbrs.OAudio;

public class PayLogic {
	public static int price,add_d;//交易金额
	public  static boolean isFree=false,onPay=true;
	public static void Init(Activity activity){
		PayConnect.getInstance("YOUR_APP_ID","self", activity);
	}
	public void pay(){

	}
	public static void Login(){

	}
	static PayResultListener pl = new PayResultListener() {
		@Override
		public void onPayFinish(Context payViewContext, String order_id,
								int resultCode, String resultString, int payType,
								float amount, String goods_name) {
			// On success the credit is saved before the order is confirmed with PayConnect, and
			// the payment view is closed before background music restarts.
			if (resultCode == 0) {//支付成功
				StaticValue.Diamonds+=add_d;
				DAll.max_d+=add_d;
				StaticValue.SaveShop();
				Message msg=new Message();
				msg.obj="恭喜您成功购买钻石*"+add_d;
				MainActivity.SHOWMESSAGE.sendMessage(msg);
				PayConnect.getInstance(StaticValue.activity).closePayView(payViewContext);
				PayConnect.getInstance(StaticValue.activity).confirm(order_id, payType);
				OAudio.StartBGM("res/audio/"+StaticValue.data.bgm, 80);
			} else {//支付失败！
				Message msg=new Message();
				msg.obj="支付失败_(:з」∠)_";
				MainActivity.SHOWMESSAGE.sendMessage(msg);
			}
		}
	};

	//生成订单号
	public static String makerOrderId() {
		String id = "";
		Date date = new Date();
		id += date.getTime();
		Random random = new Random();
		// nextInt(8000) gives 0..7999, so the suffix is always four digits from 1000 to 8999,
		// appended to the millisecond count.
		int temp = random.nextInt(8000) + 1000;
		id += temp;
		return id;
	}
	public static void startPay(){
		PayConnect.getInstance(StaticValue.activity).pay(
				StaticValue.activity,
				makerOrderId(),//生成随机的订单号
				"ones",
				price,
				add_d + "钻石",
				add_d + "钻石",
				"",//额外参数
				pl
		);
	}


}
