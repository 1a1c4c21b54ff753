/*
 * Shows a list of WalletEntity records as rows with the formatted unit amount and the creation
 * time as a short date and time. Row views are reused: the first inflation stores a ViewHolder in
 * the view tag, and later calls read it back instead of looking the views up again.
 */
package de.miralor.applike.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import de.miralor.applike.R;
import de.miralor.applike.databaseutils.WalletEntity;

import java.text.DateFormat;
import java.util.List;

import unnamed.AppLog;
import unnamed.TextFormatter;

public final class GameFragment_WalletAdapter extends BaseAdapter {

  /**
   * Held by reference, so getCount and getView always read the list's current contents.
   */
  private List<WalletEntity> entries;
  private LayoutInflater inflater;
  private DateFormat dateFormat;

  public GameFragment_WalletAdapter(Context context, List<WalletEntity> entries) {
    // Built once in the default locale and reused for every row.
    this.dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
    this.inflater = LayoutInflater.from(context);
    this.entries = entries;
  }

  @Override
  public final int getCount() {
    return entries.size();
  }

  @Override
  public final Object getItem(int position) {
    return entries.get(position);
  }

  @Override
  public final long getItemId(int position) {
    // The position doubles as the id, so ids change when entries are inserted or removed.
    return position;
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent) {
    WalletEntity currentItem = null;
    ViewHolder holder = null;

    try {
      currentItem = entries.get(position);

      // A null convertView means no row can be reused; the new row gets a holder in its tag so
      // later reuse finds it.
      if (convertView == null) {
        convertView = inflater.inflate(R.layout.fragment_game_wallet_entry, parent, false);
        holder = new ViewHolder(convertView);
        convertView.setTag(holder);
      } else {
        holder = (ViewHolder) convertView.getTag();
      }

      holder.unitsAmount.setText(parent.getContext().getString(R.string.units_amount, TextFormatter.formatUnits(currentItem.getItemAmount())));
      holder.date.setText(dateFormat.format(currentItem.getCreated()));
    } catch(Exception e) {
      AppLog.wtf("Fatal error: could not get view in GameFragment_WalletAdapter: ", e, parent == null ? null : parent.getContext());
    }

    return convertView;
  }

  /**
   * Holds the two TextViews of one row so recycled rows skip the view lookup.
   */
  public static class ViewHolder {

    @BindView(R.id.fragment_game_wallet_entry_units_amount)
    TextView unitsAmount;

    @BindView(R.id.fragment_game_wallet_entry_date)
    TextView date;

    public ViewHolder(View view) {
      try {
        // Fills the annotated fields from the row; if binding fails the error is logged and the
        // fields stay null.
        ButterKnife.bind(this, view);
      } catch(Throwable e) {
        AppLog.wtf("Fatal error: could not instantiate ViewHolder class of GameFragment_WalletAdapter: ", e, view == null ? null : view.getContext());
      }
    }
  }
}
