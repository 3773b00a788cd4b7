/*
 * Hosts prebuilt views in untitled dialogs and keeps them in static fields so any caller can close
 * them later. There are three slots: the password confirmation, the uninstall prompt, and one
 * shared slot for the info, logout, time-range and upgrade dialogs. Showing anything in the shared
 * slot first closes the dialog already in it.
 */
package com.jaltenor.trade.assistor.util;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.jaltenor.trade.assistor.ui.UpgradeActivity;
import com.jaltenor.trade.assistor.ui.widget.InfoMationConfirmLayout;
import com.jaltenor.trade.assistor.ui.widget.InputPwConfirmLayout;
import com.jaltenor.trade.assistor.ui.widget.LogoutConfirmLayout;
import com.jaltenor.trade.assistor.ui.widget.TimeAreaDialog;
import com.jaltenor.trade.assistor.ui.widget.UninstallDialogLayout;
import com.jaltenor.trade.assistor.ui.widget.UpgradeDialog;

/**
 * 把给定的视图放进一个普通对话框显示；给定的点击监听设在视图上
 */
public class DialogHelper {

	public static Dialog uninstallDialog;

	private static Dialog sInputPwDialog;

	/** 其余对话框（信息、退出确认、时段、升级）中最近显示的一个 */
	private static Dialog sDialog;

	/**
	 * A non-null listener is set on the view itself, and views such as UninstallDialogLayout route
	 * it to their own button.
	 */
	private static Dialog show(View view, View.OnClickListener listener) {
		if (listener != null) {
			view.setOnClickListener(listener);
		}
		// A view can have only one parent, so it is detached from any earlier dialog before
		// setContentView adds it again.
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		Dialog dialog = new Dialog(view.getContext());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		dialog.show();
		return dialog;
	}

	/**
	 * Does nothing for null or for dialogs that are already hidden.
	 */
	private static void dismiss(Dialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public static void showInputPwConfirmDialog(InputPwConfirmLayout view, View.OnClickListener listener) {
		// Closes any earlier password dialog so two are never stacked.
		dismiss(sInputPwDialog);
		sInputPwDialog = show(view, listener);
	}

	public static void dissmissInputPwConfirmDialog() {
		dismiss(sInputPwDialog);
		sInputPwDialog = null;
	}

	public static void showInfoMationDialog(InfoMationConfirmLayout view, View.OnClickListener listener) {
		// Whatever is in the shared slot is closed first, so at most one of these four dialogs is
		// open through this helper.
		dismissDialog();
		sDialog = show(view, listener);
	}

	public static void showLogoutConfirmDialog(LogoutConfirmLayout view) {
		dismissDialog();
		sDialog = show(view, null);
	}

	public static void showTimeAreaDialog(TimeAreaDialog view) {
		dismissDialog();
		sDialog = show(view, null);
	}

	/** 说明取自 UPGRADE_INFO；确认打开 UpgradeActivity，取消则忽略此版本 */
	public static void showUpgradeDialog(final UpgradeDialog view) {
		dismissDialog();
		view.setWebInfo(PreferenceUtil.getInstance(view.getContext()).getString("UPGRADE_INFO", ""));
		// Confirm closes the dialog before starting UpgradeActivity from the view's context.
		view.setConfirm(new View.OnClickListener() {
			public void onClick(View v) {
				dismissDialog();
				view.getContext().startActivity(new Intent(view.getContext(), UpgradeActivity.class));
			}
		});
		view.setCancel(new View.OnClickListener() {
			public void onClick(View v) {
				// The ignore flag is saved before the dialog closes.
				PreferenceUtil.getInstance(view.getContext()).saveBoolean("UPGRADE_IGNORE", true);
				dismissDialog();
			}
		});
		sDialog = show(view, null);
	}

	/**
	 * TimeAreaDialog's buttons call this to close themselves.
	 */
	public static void dismissDialog() {
		dismiss(sDialog);
		sDialog = null;
	}

	public static void showUninstallDialog(UninstallDialogLayout view, View.OnClickListener listener,
			DialogInterface.OnKeyListener keyListener) {
		dissmissuninstallDialog();
		uninstallDialog = show(view, listener);
		// The key listener is attached after showing, to the dialog just created.
		uninstallDialog.setOnKeyListener(keyListener);
	}

	public static void dissmissuninstallDialog() {
		// Only dismisses; the public field still refers to this dialog afterwards.
		dismiss(uninstallDialog);
	}
}
