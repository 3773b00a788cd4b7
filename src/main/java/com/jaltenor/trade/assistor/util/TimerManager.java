/*
 * Holds one static two-minute countdown whose remaining milliseconds stay in timeml4Type77, so a
 * screen that is recreated can read how long is left.
 */
package com.jaltenor.trade.assistor.util;

import android.os.CountDownTimer;

/**
 * 短信验证码的倒计时，静态保存，离开页面后再回来仍可接着计时
 */
public class TimerManager {
	/** 完善资料验证码(77)剩余毫秒数，0 表示可重发 */
	public static long timeml4Type77;

	private static CountDownTimer timer4Type77;

	public static CountDownTimer getTimer4Type77() {
		if (timer4Type77 != null) {
			timer4Type77.cancel();
		}
		timeml4Type77 = 2 * 60 * 1000;
		timer4Type77 = new CountDownTimer(timeml4Type77, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				timeml4Type77 = millisUntilFinished;
			}

			@Override
			public void onFinish() {
				timeml4Type77 = 0;
			}
		};
		// The timer comes back unstarted, and timeml4Type77 already reads 120000 until the caller
		// calls start() and ticks begin.
		return timer4Type77;
	}
}
