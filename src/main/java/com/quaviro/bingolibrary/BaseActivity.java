/*
 * Sets up every subclass screen in a fixed order in onCreate: first setLayout, then init, then
 * setListener. It also offers helpers that turn resource names into integer IDs through RHelper,
 * so subclasses can look up layouts, views, strings, drawables and colors by name instead of by
 * compiled ID.
 */
package com.quaviro.bingolibrary;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.quaviro.bingolibrary.util.RHelper;

public abstract class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Because setLayout runs first, views it finds or inflates already exist when init and
		// setListener run.
		setLayout();
		init();
		setListener();
	}

	abstract void setLayout();
	abstract void init();
	abstract void setListener();
	
	public int getLayoutResIDByName(String layoutName){
		return RHelper.getLayoutResIDByName(this, layoutName);
	}
	public int getIdResIDByName(String idName){
		return RHelper.getIdResIDByName(this, idName);
	}
	public int getStringResIDByName(String stringName){
		return RHelper.getStringResIDByName(this, stringName);
	}
	public int getDrawableResIDByName(String drawableName){
		return RHelper.getDrawableResIDByName(this, drawableName);
	}
	public int getColorResIDByName(String colorName){
		return RHelper.getColorResIDByName(this, colorName);
	}
	public View findViewByName(String viewName){
		return findViewById(getIdResIDByName(viewName));
	}
	
}
