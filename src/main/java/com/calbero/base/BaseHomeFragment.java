/*
 * Fragment base that inflates the subclass's layout into mView, runs initView and then initValue,
 * and returns that view.
 */
package com.calbero.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseHomeFragment extends Fragment {
	public View mView;
	
	private LayoutInflater inflater;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		// Passing false leaves attaching to the fragment manager, while container only supplies
		// layout parameters.
		mView = inflater.inflate(getLayoutResID(),container, false);
		initView();
		initValue();
		return mView;
	}

	abstract public int getLayoutResID();

	abstract public void initView();

	abstract public void initValue();
	
	public LayoutInflater getInflater() {
		return inflater;
	}

	/**
	 * Searches only mView, so calling this before onCreateView throws NullPointerException.
	 */
	public View findViewById(int id){
		return mView.findViewById(id);
	}
	
	public View getBaseView(){
		return mView;
	}
	
	
}
