/*
 * Shows one shared dialog object: getInstance lazily creates it, and each show call first closes
 * the dialog from the previous call, then builds a new one, fills the view fields from its window
 * and passes the bean to bindData. Every show reassigns the view fields, so the close button and
 * setCancelOnClick act on the most recent dialog, and only after show has run at least once.
 */
package com.lanvavio.clsp.views;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lanvavio.clsp.R;
import com.lanvavio.clsp.bean.ServiceBean;

public class ClspDialogGood {

	/**
	 * The single object returned by getInstance, created on its first call.
	 */
	private static ClspDialogGood instance;
	/**
	 * Dialog from the latest show call; it stays null until the first show, which dismiss copes
	 * with by catching the exception.
	 */
	AlertDialog dlg;
	
	TextView tvBusinessName;
	TextView tvBusinessContact;
	TextView tvBusinessLocation;
	TextView tvBusinessPhone;
	
	TextView tvDistance;
	TextView tvPrice;
	TextView tvPriceOld;
	RatingBar ratingBar;
	Button btnBuy;
	Button btnNavigation;
	Button btnComment;
	Button btnDetails;
	Button btnClose;
	ImageView imageView;
	
	private ClspDialogGood() {
	}
	
	public static ClspDialogGood getInstance() {
		if (instance == null)
			instance = new ClspDialogGood();
		return instance;
	}

	public void show(final Context context, final ServiceBean bean) {
		// Closes the dialog left from an earlier call before dlg is overwritten, so that dialog
		// does not stay on screen with nothing referencing it.
		dismiss();
		// Any failure while building or binding is caught and ignored, so the caller gets no
		// signal and the dialog may stay visible only partly set up.
		try {
			dlg = new AlertDialog.Builder(context).create();
			// The content view is set on the window only after show(), because AlertDialog
			// installs its own layout when first shown and would replace content set earlier.
			dlg.show();
			Window window = dlg.getWindow();
			window.setContentView(R.layout.layout_alert_good);
			dlg.setCancelable(true);
			
			findViews(window);
			
			bindData(bean);
			
		} catch (Exception e) {
		}

	}
	
	private void findViews(Window window) {
		tvBusinessName = (TextView) window.findViewById(R.id.tvBusinessName);
		tvBusinessContact = (TextView) window.findViewById(R.id.tvBusinessContact);
		tvBusinessLocation = (TextView) window.findViewById(R.id.tvBusinessAddress);
		tvBusinessPhone = (TextView) window.findViewById(R.id.tvBusinessPhone);
		tvDistance = (TextView) window.findViewById(R.id.distance);
		tvPrice = (TextView) window.findViewById(R.id.price);
		tvPriceOld = (TextView) window.findViewById(R.id.priceOld);
		ratingBar = (RatingBar) window.findViewById(R.id.ratingBar);
		btnBuy = (Button) window.findViewById(R.id.btnBuy);
		btnNavigation = (Button) window.findViewById(R.id.btnNavigation);
		btnComment = (Button) window.findViewById(R.id.btnComment);
		btnDetails = (Button) window.findViewById(R.id.btnDetails);
		btnClose = (Button) window.findViewById(R.id.btnClose);
		// The default close action only dismisses; setCancelOnClick can replace it.
		btnClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
	}
	
	private void bindData(final ServiceBean bean) {
	}

	/**
	 * Replacing the listener drops the default dismiss, so the new listener must close the dialog
	 * itself if it should close; btnClose is null until show has run.
	 */
	public void setCancelOnClick(OnClickListener cancel) {
		btnClose.setOnClickListener(cancel);
	}
	
	/**
	 * On the first call dlg is still null; the resulting exception is caught, so dismiss may be
	 * called before any dialog exists.
	 */
	public void dismiss() {
		try {
			dlg.dismiss();
		} catch (Exception e) {}
	}
}
