/*
 * Shows a dialog holding a DrawSuccessView, drives its percent from a background thread, then
 * closes the dialog without caller action. create inflates the layout, finds the view and starts
 * that thread. setFigure, called from any thread, ends the ring early and picks a tick or a cross.
 */
package com.belderix.tcsmart.drawview;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.belderix.tcsmart.R;

public class SuccessDialog extends Dialog {

	public SuccessDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		DrawSuccessView ds;
		SuccessDialog mDialog;
		View layout;
		/**
		 * Milliseconds slept per percent step, so a full ring takes about 101 × 38 ≈ 3.8s;
		 * setCircleDelay ignores zero or negative values.
		 */
		int _CIRCLE_TIME = 38;
		private static final int DISMISS_DELAY = 2500;
		/**
		 * These are volatile because the caller's thread writes them and the worker thread reads
		 * them.
		 */
		volatile boolean mIsSuccess = false;
		volatile boolean _DISMISS = false;
		public static final int INTENT_DELAY = 3000;


		public Builder(Context context) {
			this.context = context;
		}


		public SuccessDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			SuccessDialog dialog = new SuccessDialog(context, R.style.Dialog);
			layout = inflater.inflate(R.layout.view_success_circle, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));


			Window dialogWindow = dialog.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
			dialogWindow.setAttributes(lp);

			ds = (DrawSuccessView)layout.findViewById(R.id.drawsuccessid);

			init();
			mDialog = dialog;

			return dialog;
		}



		private void init(){

			new Thread(new Runnable() {
				@Override
				public void run() {
					for(int i=0; i<101; i++){
						try {
							setPercent(i);
							Thread.sleep(_CIRCLE_TIME);

							// On the last step, or after setFigure, this pushes the figure, jumps
							// progress to 100 and waits DISMISS_DELAY (2.5s) so the figure
							// animation can play before dismissal.
							if (i==100||_DISMISS){
								ds.setFigure(mIsSuccess);
								// jump to the end so the loop stops after this pass
								i = 100;
								setPercent(i);
								Thread.sleep(DISMISS_DELAY);
								mDialog.dismiss();
							}

						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}).start();
		}



		public void setPercent(int progress) {
			ds.setProgress(progress);
		}

		public void setFigure(boolean isSuccess){
			mIsSuccess = isSuccess;
			_DISMISS = true;
		}

		public void setCircleDelay(int delaytime){
			if (delaytime>0)
			_CIRCLE_TIME = delaytime;
		}
	}
}
