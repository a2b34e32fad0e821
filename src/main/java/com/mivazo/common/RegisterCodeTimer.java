/*
 * Counts down and posts each tick's remaining whole seconds to a Handler as an IN_RUNNING message,
 * then END_RUNNING when done; the handler field is static, so every instance posts to the handler
 * passed most recently.
 */
package com.mivazo.common;

import android.os.CountDownTimer;
import android.os.Handler;

import com.mivazo.heicar.Const;

public class RegisterCodeTimer extends CountDownTimer{

	private static Handler mHandler;
	
	public RegisterCodeTimer(long millisInFuture, long countDownInterval,Handler handler) {
		super(millisInFuture, countDownInterval);
		mHandler = handler;
	}

	@Override
	public void onFinish() {
		if(mHandler != null){
			mHandler.obtainMessage(Const.END_RUNNING,"获取验证码").sendToTarget();
		}
	}

	@Override
	public void onTick(long millisUntilFinished) {
		if(mHandler != null){
			mHandler.obtainMessage(Const.IN_RUNNING,(millisUntilFinished / 1000) + " s 后重发").sendToTarget();
		}
	}

}
