package com.lorsatro.views;

import android.content.Context;
import android.widget.GridLayout;

/** One page of the APK grid: the buttons added to it are laid out four to a row. */
public class Mana_GridView extends GridLayout {

	public Mana_GridView(Context context) {
		super(context);
		setColumnCount(4);
	}
}
