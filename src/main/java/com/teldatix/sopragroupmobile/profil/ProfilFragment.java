/*
 * Base class for the profile tabs. Once the host activity exists, it looks up the tab's views and
 * then applies ProfilActivity's edition mode, which enables or disables clicks across the whole
 * view and lets subclasses restyle through onEditionModeChanged. A fragment destroyed while in
 * edition mode calls save first.
 */
package com.teldatix.sopragroupmobile.profil;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import com.teldatix.sopragroupmobile.utils.Utils;

public abstract class ProfilFragment extends Fragment{

	protected boolean editionMode = false;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views must be found before setEditionMode runs, because the subclass hook called from it
		// styles those views.
		loadViews();
		setEditionMode(((ProfilActivity)getActivity()).isEditionMode());
	}
	
	protected void setEditionMode(boolean mode){
		this.editionMode = mode;
		if(!editionMode)
			Utils.disableClickAll((ViewGroup) getView());
		else
			Utils.enableClickAll((ViewGroup) getView());
		onEditionModeChanged(mode);
		getView().invalidate();
	}
	
	@Override
	public void onDestroy(){
		if(editionMode)
			save();
		super.onDestroy();
	}
	
	protected void onEditionModeChanged(boolean mode){
		//do nothing by default
	}
	public void save(){
		//do nothing by default
	}
	
	protected void loadViews(){
		//do nothing by default
	}
	
	/**
	 * Re-reads the mode from the activity; does nothing while the fragment is detached.
	 */
	void fillViews(){
		if(getActivity() != null)
			setEditionMode(((ProfilActivity)getActivity()).isEditionMode());
	}
	
	
}
