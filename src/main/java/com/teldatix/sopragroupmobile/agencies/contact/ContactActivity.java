/*
 * Shows one agency's contact details and turns them into actions: dialling, directions on a maps
 * web page, e-mail and a new contact. onCreate reads the agency from the launching intent and
 * fills the text views. The four action handlers use that stored agency, so they rely on onCreate
 * having run. Both the options menu item and the hardware menu key open the navigation wheel.
 */
package com.teldatix.sopragroupmobile.agencies.contact;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.teldatix.sopragroupmobile.R;
import com.teldatix.sopragroupmobile.agencies.AgenciesWSResult;
import com.teldatix.sopragroupmobile.agencies.CustomItemizedOverlay;
import com.teldatix.sopragroupmobile.customnavigation.CustomNavigationActivity;
import com.teldatix.sopragroupmobile.utils.Utils;

public class ContactActivity extends CustomNavigationActivity {

	private AgenciesWSResult poi;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_layout);
		// The launching intent must carry a serializable agency under POI_EXTRA_NAME, because every
		// handler below reads it.
		poi = (AgenciesWSResult) getIntent().getSerializableExtra(CustomItemizedOverlay.POI_EXTRA_NAME);
		TextView contactTitleTextView = (TextView) this.findViewById(R.id.contact_title_text_view);
		TextView telTextView = (TextView) this.findViewById(R.id.agency_tel);
		TextView faxTextView = (TextView) this.findViewById(R.id.agency_fax);
		TextView placeTextView = (TextView) this.findViewById(R.id.agency_place);
		TextView emailTextView = (TextView) this.findViewById(R.id.agency_email);

		contactTitleTextView.setText(Html.fromHtml(poi.getCity()));
		telTextView.setText(Html.fromHtml(poi.getTel()));
		faxTextView.setText(Html.fromHtml(poi.getFax()));
		// Each field goes through Html.fromHtml, so markup in the agency data is rendered; the
		// place joins the street and the zip code plus city with a line break.
		placeTextView.setText(Html.fromHtml(poi.getAddress()+"<br/>"+poi.getZipcode()+" "+poi.getCity()));
		emailTextView.setText(Html.fromHtml(poi.getEmail()));

		Utils.applyTypeface(Utils.getParentPage(telTextView), Utils.getTextFont(this));

	}

	public void call(View v) {
		try{
		// Strips the written markers before dialling, for example +33 (0)1 23 45 becomes +33 1 23
		// 45.
		String tel=poi.getTel().replace("(0)", "").replace("(212)", "");
		// ACTION_DIAL only opens the dialer with the number filled in; the user still places the
		// call.
		Intent callIntent = new Intent(Intent.ACTION_DIAL);
		callIntent.setData(Uri.parse("tel:"+tel));
		startActivity(callIntent);
		}
		catch(ActivityNotFoundException ex){
			Log.i("Unable to call with the current device",ex.getMessage());
		}
	}

	public void viewItinerary(View v) {
		// The agency's coordinates are passed as the daddr destination.
		Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?daddr="+poi.getLatitude()+","+poi.getLongitude()));
		startActivity(intent);
	}

	public void sendEmail(View v) {
		Intent sendEmailIntent = new Intent(android.content.Intent.ACTION_SEND);
		// The message/rfc822 type narrows the chooser to apps that handle e-mail.
		sendEmailIntent.setType("message/rfc822");
		sendEmailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, poi.getName());
		String[] recipient = new String[] {poi.getEmail()};
		sendEmailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, recipient); 
		startActivity(Intent.createChooser(sendEmailIntent, getString(R.string.send_mail_with)));
	}

	public void addToContacts(View v) {
		Intent addToContactsIntent = new Intent(Intent.ACTION_INSERT);
		addToContactsIntent.setType(ContactsContract.Contacts.CONTENT_TYPE);
		addToContactsIntent.putExtra(ContactsContract.Intents.Insert.NAME, "Acme Corp "+poi.getCity());
		// Only the (0) marker is removed here, while call also removes (212).
		addToContactsIntent.putExtra(ContactsContract.Intents.Insert.PHONE, poi.getTel().replace("(0)", ""));
		addToContactsIntent.putExtra(ContactsContract.Intents.Insert.EMAIL, poi.getEmail());
		addToContactsIntent.putExtra(ContactsContract.Intents.Insert.POSTAL, poi.getAddress());
		startActivity(addToContactsIntent);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSherlock().getMenuInflater().inflate(R.menu.menu_with_only_show_wheel, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == R.id.menu_show_wheel) {
			// The wheel opens and the item is still passed on to super.
			showWheel(this);
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean consumed = true;

		// The menu key opens the wheel and is reported as handled instead of being passed to
		// super.
		if (keyCode == KeyEvent.KEYCODE_MENU) {

			showWheel(this);
		} else {
			consumed = super.onKeyDown(keyCode, event);
		}

		return consumed;
	}
}
