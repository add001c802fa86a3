/*
 * Stand-in: part of the ActionBarSherlock maps plug-in, which no registry serves. It lets an
 * ActionBarSherlock activity implement the first commit's InterfaceFragmentActivity: the members
 * that name support-v4's package-private types are written here, in their package, delegating to
 * FragmentActivity's own fields and methods.
 */
package android.support.v4.app;

import android.os.Handler;
import android.view.View;

import com.actionbarsherlock.app.SherlockFragmentActivity;

public abstract class InterfacedFragmentActivity extends SherlockFragmentActivity implements InterfaceFragmentActivity {

	/** The name support-v4 gives a top-level fragment of this index */
	private static String who(int index) {
		return "android:fragment:" + index;
	}

	@Override
	public void invalidateSupportFragmentIndex(int index) {
		((FragmentActivity) this).invalidateSupportFragment(who(index));
	}

	@Override
	public FragmentManagerImpl getFragments() {
		return ((FragmentActivity) this).mFragments;
	}

	@Override
	public Handler getHandler() {
		return ((FragmentActivity) this).mHandler;
	}

	@Override
	public boolean isRetaining() {
		return ((FragmentActivity) this).mRetaining;
	}

	@Override
	public LoaderManagerImpl getLoaderManager(int index, boolean started, boolean create) {
		return ((FragmentActivity) this).getLoaderManager(who(index), started, create);
	}

	@Override
	public View findViewById(int id) {
		return super.findViewById(id);
	}
}
