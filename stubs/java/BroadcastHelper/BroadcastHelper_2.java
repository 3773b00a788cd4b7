// Project code kept in its own package BroadcastHelper (stubs/ root, as the team contract places it):
// sends the app-wide EXIT broadcast that every BaseActivity finishes on.
package BroadcastHelper;

import android.content.Intent;

import com.jaltenor.trade.assistor.JaltenorApp;
import com.jaltenor.trade.assistor.constant.BroadcastConstant;

public class BroadcastHelper_2 {

	public static void sendExit() {
		JaltenorApp.get().sendLocalBroadcast(new Intent(BroadcastConstant.EXIT));
	}
}
