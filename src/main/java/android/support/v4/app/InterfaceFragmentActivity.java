/*
 * Declares the activity services that fragment and loader code can reach through one type: a
 * context, a class loader, resources, text, the window, a handler, view lookup, fragment and
 * loader managers, and callbacks for fragment attachment, context menus, starting activities and
 * invalidating the options menu. Any class implementing it can host these callers.
 */
package android.support.v4.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

public interface InterfaceFragmentActivity {
	public void invalidateSupportFragmentIndex(int index);

	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo);

	public void startActivityFromFragment(Fragment fragment, Intent intent,
			int requestCode);

	public Context getApplicationContext();

	public ClassLoader getClassLoader();

	public void onAttachFragment(Fragment fragment);

	public FragmentManagerImpl getFragments();

	public Handler getHandler();

	public LayoutInflater getLayoutInflater();

	public Resources getResources();

	public CharSequence getText(int resId);

	public Window getWindow();

	public boolean isFinishing();

	public boolean isRetaining();

	public LoaderManagerImpl getLoaderManager(int index, boolean started,
			boolean create);

	public View findViewById(int id);

	public void supportInvalidateOptionsMenu();

}
