package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides two lists containing titles and all used corresponding fragments and gives access to both.
 * A FragmentStatePagerAdapter implementation.
 * @see FragmentStatePagerAdapter
 */
public final class TitledFragmentPagerAdapter extends FragmentStatePagerAdapter {

	/**
	 * Holds all titles of this adapter
	 */
	private List<String> titles = new ArrayList<String>();
	
	/**
	 * Holds all fragments of this adapter
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();
	
	/**
	 * Creates an instance of PagerAdapter with given FragmentManager, titles and fragments
	 * @param pFragmentManager the FragmentManager to deal with
	 * @param pTitles all titles for this PagerAdapter and it's FragmentStatePagerAdapter (corresponding to the given <code>pFragments</code> by <i>id</i>)
	 * @param pFragments all fragments to show (corresponding to the given <code>pTitles</code> by <i>id</i>)
	 */
	public TitledFragmentPagerAdapter(FragmentManager pFragmentManager, List<String> pTitles, List<Fragment> pFragments) {
		super(pFragmentManager);
		
		// The adapter keeps the caller's list objects themselves, not copies, so changes the
		// caller makes to them show up here.
		titles = pTitles;
		fragments = pFragments;
	}
	
	/**
	 * @see android.support.v4.view.PagerAdapter#getCount()
	 */
	@Override
	public final int getCount() {
		// The page count comes from the titles alone. The fragment list must hold at least as many
		// entries, or getItem throws IndexOutOfBoundsException for the extra positions.
		return titles.size();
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
		// POSITION_NONE makes the ViewPager drop every page on notifyDataSetChanged and rebuild it
		// through getItem, so replaced fragments show up.
		return POSITION_NONE;
	}

	/**
	 * @see android.support.v4.view.PagerAdapter#getPageTitle(int)
	 */
	@Override
	public final CharSequence getPageTitle(int position) {
		return titles.get(position);
	}

}
