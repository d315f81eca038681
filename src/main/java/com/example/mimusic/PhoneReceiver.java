/*
 * Reacts to outgoing-call and phone-state broadcasts by re-broadcasting the app's
 * Constants.BROADCASE_JIETING action, so other components can respond to a call. For phone-state
 * intents it also shows a toast while the phone rings and registers the shared static listener
 * with TelephonyManager. That listener then logs later call-state changes: ringing with the
 * incoming number, off-hook and idle.
 */
package com.example.mimusic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.Toast;

/**
 * 来电或去电时发出广播并监听通话状态
 */
public class PhoneReceiver extends BroadcastReceiver{
	Context mcontext;
	@Override
	public void onReceive(Context context, Intent intent) {


		System.out.println("action"+intent.getAction());
		this.mcontext=context;
		//android.intent.action.PHONE_STATE  来电
		//android.intent.action.NEW_OUTGOING_CALL 去电
		
		if(intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)){
			Intent intents = new Intent();
			intents.setAction(Constants.BROADCASE_JIETING);
			context.sendBroadcast(intents);
		}else{
			Intent intents = new Intent();
			intents.setAction(Constants.BROADCASE_JIETING);
			context.sendBroadcast(intents);
			
			// Calling equals on the constant keeps this false, instead of throwing, when the state
			// extra is absent.
			if (TelephonyManager.EXTRA_STATE_RINGING.equals(intent.getStringExtra(TelephonyManager.EXTRA_STATE))) {
				Toast.makeText(context, "来电", Toast.LENGTH_LONG).show();
			}
			
			//得到TelephonyManger
			TelephonyManager tm=(TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			//监听电话时的接听电话状态，并进行处官
			tm.listen(listener,PhoneStateListener.LISTEN_CALL_STATE);
		}
				
	}
	/**
	 * 监听电话时的接听电话状态，并进行处官
	 */
	static PhoneStateListener listener = new PhoneStateListener(){
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			
			// Only logs each state; any other state value falls to the default case and is
			// ignored.
			switch (state) {
			case TelephonyManager.CALL_STATE_RINGING:
				System.out.println("响铃"+":来电号码"+incomingNumber);
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				System.out.println("接听");
				break;
			case TelephonyManager.CALL_STATE_IDLE:
				System.out.println("挂断");
				break;
			default:
				break;
			}
		}

	
	};

}
