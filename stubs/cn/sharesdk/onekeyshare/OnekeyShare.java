// Stand-in for ShareSDK's OnekeyShare: no platform can be reached, so the content is dropped and show() tells the
// user in a toast that sharing to the chosen platform failed.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Toast;

public class OnekeyShare {

	private String platform;

	public void setTitle(String title) {
	}

	public void setTitleUrl(String titleUrl) {
	}

	public void setText(String text) {
	}

	public void setImagePath(String imagePath) {
	}

	public void setImageUrl(String imageUrl) {
	}

	public void setUrl(String url) {
	}

	/**
	 * ShareSDK shares straight to the set platform; this stub only keeps the name for the toast.
	 */
	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setSilent(boolean silent) {
	}

	public void setDialogMode() {
	}

	public void disableSSOWhenAuthorize() {
	}

	public void setCustomerLogo(Bitmap enableLogo, Bitmap disableLogo, String label, View.OnClickListener listener) {
	}

	public void show(Context context) {
		Toast.makeText(context, "分享失败：无法连接" + (platform == null ? "分享平台" : platform), Toast.LENGTH_SHORT).show();
	}
}
