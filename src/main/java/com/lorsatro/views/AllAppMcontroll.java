package com.lorsatro.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.packageall.R;

/** A grid button: an icon over a name, on a background that shows its state. */
public class AllAppMcontroll extends FrameLayout {
	private RelativeLayout layout1;
	private ImageView imageview;
	private TextView textview;

	/** type is the caller's kind of button; this screen has only the one layout. */
	public AllAppMcontroll(Context context, int type) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.allapp_custombt, this, true);
		layout1 = (RelativeLayout) findViewById(R.id.mlayout);
		imageview = (ImageView) findViewById(R.id.iv);
		textview = (TextView) findViewById(R.id.tv);
	}

	public ImageView getImageview() {
		return imageview;
	}

	public TextView getTextview() {
		return textview;
	}

	public RelativeLayout getlayout1() {
		return layout1;
	}
}
