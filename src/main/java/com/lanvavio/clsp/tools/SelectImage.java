/*
 * A circular image that toggles a selected state when clicked. When selected it shows the launcher
 * drawable and adds its id to SelectImageHelper; otherwise it clears the image and removes the id.
 * init must be called first so that the id is set and the listener is attached.
 */
package com.lanvavio.clsp.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.lanvavio.clsp.R;

public class SelectImage extends CircleImageView {
	private boolean isSelect = false;
	private String id = null;
	
	public SelectImage(Context context) {
		super(context);
	}

	public SelectImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SelectImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void init(String id) {
		this.id = id;
		setOnClick();
	}
    
    public void setOnClick() {
    	setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isSelect = !isSelect;
				if (isSelect) {
					setImageResource(R.drawable.ic_launcher);
					SelectImageHelper.addId(id);
				} else {
					// Resource 0 clears the image instead of loading a drawable.
					setImageResource(0);
					SelectImageHelper.removeId(id);
				}
			}
		});
	}
}
