/*
 * Third pager page of the offer screen: it inflates its layout and then renders the host
 * OneOfferActivity's profile HTML into its TextViewWithKeywords.
 */
package com.teldatix.sopragroupmobile.research.oneoffer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teldatix.android.ui.view.textviewwithkeywords.TextViewWithKeywords;
import com.teldatix.sopragroupmobile.R;

/**
 * Classe qui affiche le profil recherché dans une offre.
 */
public class OneOfferProfilFragment extends Fragment{

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.one_offer_profil_layout, container, false);
    }
	
	/**
	 * Runs after onCreateView; the cast needs a OneOfferActivity host, and Html.fromHtml turns the
	 * stored profile HTML into styled text.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		OneOfferActivity oneOfferActivity = (OneOfferActivity) this.getActivity();
		TextViewWithKeywords profilTextView = (TextViewWithKeywords) getActivity().findViewById(R.id.one_offer_profil_text_view);
		profilTextView.setText(Html.fromHtml(oneOfferActivity.getOfferProfil()));
	}
}
