/*
 * Wraps one Dialog styled as a toast, built once in the constructor and reused by every show call,
 * which sets the text and can dismiss it after a delay.
 */
package com.belderix.tcsmart.drawview;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.belderix.tcsmart.R;

public class ToastDialog {

	private Activity mContext;
	private TextView dialog_txt;
	Dialog toastDialog;

	public ToastDialog(Activity context){
		mContext = context;
		buildDialog();
	}



	private void buildDialog(){
		toastDialog = new Dialog(mContext, R.style.toastDialogStyle);
		View toastInflate = LayoutInflater.from(mContext).inflate(R.layout.dialog_toast, null);
		toastDialog.setContentView(toastInflate);
		Window dialogWindow = toastDialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams p = dialogWindow.getAttributes();
		// This overwrites the BOTTOM gravity set just above, so the window ends up centered.
		p.gravity = Gravity.CENTER;
		dialogWindow.setAttributes(p);
		dialog_txt = (TextView) toastDialog.findViewById(R.id.dialog_txt);
	}

	public void show(String text,int time){

		if (toastDialog!=null){
			dialog_txt.setText(text);
			toastDialog.show();

			if (time>0){

				// The no-argument Handler binds to the calling thread's Looper, so show must run
				// on a thread that has one; a time of zero or less leaves the dialog up until
				// dismiss.
				Handler handler = new Handler();
				Runnable runnable = new Runnable() {
					@Override
					public void run() {

						toastDialog.dismiss();
					}
				};
				handler.postDelayed(runnable, time);
			}
		}
	}

	public void dismiss(){
		if (toastDialog!=null)
			toastDialog.dismiss();
	}
}
