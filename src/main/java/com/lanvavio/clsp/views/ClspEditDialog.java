/*
 * Keeps one shared helper that shows a text-input popup with a title, a clear button and a submit
 * button. Each show call first dismisses any popup still open, builds a fresh AlertDialog,
 * replaces its window content with the edit layout, and rebinds the title, input field and submit
 * listener, so the fields always point at the latest popup. Callers read the entered text through
 * getText or the public edText field, usually from inside their submit listener, and may change
 * the keyboard type with setInputType after show.
 */
package com.lanvavio.clsp.views;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvavio.clsp.R;
import com.lanvavio.clsp.utils.ApplicationHelper;

/**
 * 编辑框弹窗
 * 输入框弹窗
 */
public class ClspEditDialog {
	// 弹窗
	AlertDialog dlg;
	// 单例
	private static ClspEditDialog instance = null;
	// 输入框
	public EditText edText;
	// 确定按钮
	private Button btn;
	// 标题
	private TextView tTitle;

	private ClspEditDialog() {
	}

	/**
	 * Creates the shared instance on the first call and returns that same object on every later
	 * call.
	 */
	public static ClspEditDialog getInstance() {
		if (instance == null) {
			instance = new ClspEditDialog();
		}
		return instance;
	}

	/**
	 * 显示空白输入弹窗
	 */
	public void show(Context context, String title,
			View.OnClickListener onClickListener) {
		// Closes the previous popup so only one dialog from this helper is on screen; before the
		// first show dlg is still null and dismiss swallows that.
		dismiss();
		try {
			// 初始化
			dlg = new AlertDialog.Builder(context).create();
			// 设置弹窗布局
			dlg.setView(View.inflate(context, R.layout.layout_dialog_edit, null));
			// 显示
			dlg.show();

			// 获取dialog 页面对象
			Window window = dlg.getWindow();
			// 设置
			window.setContentView(R.layout.layout_dialog_edit);
			// 获取标题和输入框
			tTitle = (TextView) window.findViewById(R.id.dialog_title);
			// The views are looked up on the window after show, because setContentView above
			// replaced the inflated view and only the window's views are on screen.
			edText = (EditText) window.findViewById(R.id.dialog_edit);

			// Re-evaluated on every text change: the clear button is hidden while the field is
			// empty and shown as soon as it holds any character.
			edText.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					// 判断长度：清空按钮显示和消失
					if (edText.getText().toString().length() == 0) {
						window.findViewById(R.id.text_clean).setVisibility(
								View.GONE);
					} else {
						window.findViewById(R.id.text_clean).setVisibility(
								View.VISIBLE);
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});

			// 清空
			edText.setText("");
			// 默认输入模式
			edText.setInputType(InputType.TYPE_CLASS_TEXT);

			// The caller's listener is attached as is; nothing here closes the popup on submit, so
			// the listener has to call dismiss itself.
			btn = (Button) window.findViewById(R.id.dialog_submit);
			tTitle.setText(title);
			btn.setOnClickListener(onClickListener);

			// Emptying the text fires the watcher above, which in turn hides this same clear
			// button.
			window.findViewById(R.id.text_clean).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							edText.setText("");
						}
					});

		} catch (Exception e) {
		}
	}

	/**
	 * 显示Dialog
	 * 
	 * @param context
	 *            上下文
	 * @param content
	 *            显示内容
	 * @param onClickListener
	 *            接口
	 */
	public void show(Context context, String title, String content,
			View.OnClickListener onClickListener) {
		// Content that ApplicationHelper.isEmpty rejects, or that equals either of the two literal
		// strings, opens as an empty field instead of being shown as text.
		if (ApplicationHelper.isEmpty(content) || content.equals("未设置")
				|| content.equals("请设置")) {
			content = "";
		}
		// Unlike the blank variant, this one has no try/catch, so a failure while building the
		// dialog reaches the caller.
		dismiss();
		// 初始化
		dlg = new AlertDialog.Builder(context).create();
		// 设置弹窗布局
		dlg.setView(View.inflate(context, R.layout.layout_dialog_edit, null));
		// 显示
		dlg.show();

		// 获取dialog 页面对象
		Window window = dlg.getWindow();
		// 设置
		window.setContentView(R.layout.layout_dialog_edit);
		// 获取标题和输入框
		tTitle = (TextView) window.findViewById(R.id.dialog_title);
		edText = (EditText) window.findViewById(R.id.dialog_edit);

		edText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 判断长度：清空按钮显示和消失
				if (edText.getText().toString().length() == 0) {
					window.findViewById(R.id.text_clean).setVisibility(
							View.GONE);
				} else {
					window.findViewById(R.id.text_clean).setVisibility(
							View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// 设置初始内容，光标移到末尾
		edText.setText(content);
		// Puts the cursor after the preset text, e.g. content "abc" gives selection 3, so typing
		// appends rather than inserts at the start.
		edText.setSelection(content.length());
		// 默认输入模式
		edText.setInputType(InputType.TYPE_CLASS_TEXT);

		btn = (Button) window.findViewById(R.id.dialog_submit);
		tTitle.setText(title);
		btn.setOnClickListener(onClickListener);

		window.findViewById(R.id.text_clean).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						edText.setText("");
					}
				});
	}

	/**
	 * Reads the field of the most recently shown popup, so it must be called after a show, which
	 * is what assigns edText.
	 */
	public String getText() {
		return edText.getText().toString();
	}

	/**
	 * 销毁
	 */
	public void dismiss() {
		// Any exception is swallowed, including the null dlg before the first show, so this may be
		// called at any time.
		try {
			dlg.dismiss();
		} catch (Exception e) {

		}
	}

	/**
	 * Must follow show, since every show resets the field to plain text input.
	 */
	public void setInputType(int inputType) {
		edText.setInputType(inputType);
	}

}
