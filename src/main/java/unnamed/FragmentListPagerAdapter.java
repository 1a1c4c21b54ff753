package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the fragments of one list as pages, in list order and without titles.
 */
public final class FragmentListPagerAdapter extends FragmentStatePagerAdapter {

	/**
	 * Holds all fragments of this adapter
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();
	
	/**
	 * Creates an instance of PagerAdapter with given FragmentManager and fragments
	 * @param pFragmentManager the FragmentManager to deal with
	 * @param pFragments all fragments to show
	 */
	public FragmentListPagerAdapter(FragmentManager pFragmentManager, List<Fragment> pFragments) {
		super(pFragmentManager);

		// The caller's list itself is kept, so later changes to it show up here.
		fragments = pFragments;
	}
	
	/**
	 * @see android.support.v4.view.PagerAdapter#getCount()
	 */
	@Override
	public final int getCount() {
		return fragments.size();
	}

	/**
	 * @see android.support.v4.app.FragmentStatePagerAdapter#getItem(int)
	 */
	@Override
	public final Fragment getItem(int position) {
		return fragments.get(position);
	}
	
	/**
	 * @see android.support.v4.view.PagerAdapter#getItemPosition(java.lang.Object)
	 */
	@Override
	public final int getItemPosition(Object object) {
		// Every page counts as changed on notifyDataSetChanged, so pages are rebuilt from the
		// list.
		return POSITION_NONE;
	}

}
