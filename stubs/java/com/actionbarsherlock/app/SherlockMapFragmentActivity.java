/*
 * Stand-in for ActionBarSherlock's maps plug-in (a MapActivity that hosts support fragments),
 * which no registry serves. It is ActionBarSherlock's own SherlockFragmentActivity, implementing
 * the first commit's InterfaceFragmentActivity; the maps stand-in's MapView needs no MapActivity.
 */
package com.actionbarsherlock.app;

import android.support.v4.app.InterfacedFragmentActivity;

public abstract class SherlockMapFragmentActivity extends InterfacedFragmentActivity {
}
