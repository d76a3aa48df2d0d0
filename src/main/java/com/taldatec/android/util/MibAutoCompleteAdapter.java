/*
 * Supplies an auto-complete dropdown with MIB entries. Without filter results it walks the
 * repository through a MibObjectCursor. Once filterState holds values, each item is the filter's
 * prefix joined to one value. getFilter hands out SnmpUriFilter objects that receive this adapter
 * and can reach the package fields filterState, filterEnabled and maxFilterLength. Each row is a
 * single text view showing the item's toString.
 */
package com.taldatec.android.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.taldatec.mib.MIBRepository;
import com.taldatec.repository.RepositoryManager;

import java.util.regex.Pattern;

import org.snmp4j.log.LogAdapter;
import org.snmp4j.log.LogFactory;

/**
 * This class provides an adapter to an
 * {@link com.taldatec.mib.MIBRepository}. It lists the MIB objects
 * and supports filtering them for auto completion.
 */
public class MibAutoCompleteAdapter extends BaseAdapter implements Filterable,
    ListAdapter {

  private Context context;
  private int layoutId;

  /**
   * The cursor is forward-only, so getItem calls at rising positions are cheap, and a lower
   * position restarts the enumeration.
   */
  MibObjectCursor enumerator;
  MIBRepository repository;
  private RepositoryManager repositoryManager;
  SnmpUriFilterResult filterState;
  boolean filterEnabled;
  static final LogAdapter log = LogFactory.getLogger(MibAutoCompleteAdapter.class);
  static final String[] FILTER_OPERATORS = new String[] {
      "+", ".*"
  };

  /**
   * Matches numeric OIDs such as 1.3.6 or 1.3.6. with one optional trailing dot, but not 1..3.
   */
  static Pattern OID_PATTERN = Pattern.compile("[0-9]+(\\.[0-9]+)*(\\.)?");
  int maxFilterLength = 20;

  public MibAutoCompleteAdapter(Context context, MIBRepository repository,
                                RepositoryManager repositoryManager) {
    this.context = context;
    layoutId = android.R.layout.simple_dropdown_item_1line;
    this.repository = repository;
    this.repositoryManager = repositoryManager;
    enumerator = new MibObjectCursor(this);
    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
    // The stored preference replaces the field default of 20, and 20 is also used when the key is
    // absent.
    maxFilterLength  = pref.getInt("maxAutoCompletionFilterLength", 20);
  }

  private boolean hasFilterResults() {
    // An empty result counts the same as no result, so the adapter falls back to the full
    // repository listing.
    return ((filterState != null) && (filterState.values.size() > 0));
  }

  @Override
  public int getCount() {
    // The unfiltered count comes from getObjectCount, but the cursor skips objects with a null
    // type name, so the last positions can yield null items, which getView shows as empty text.
    return hasFilterResults() ? filterState.values.size() :
        repository.getObjectCount();
  }

  @Override
  public Filter getFilter() {
    log.debug("getFilter called");
    return new SnmpUriFilter(this);
  }

  @Override
  public Object getItem(int ix) {
    return hasFilterResults() ? (filterState.prefix + (String) filterState.values.get(ix)) :
        enumerator.getObjectAt(ix);
  }

  @Override
  public long getItemId(int ix) {
    return ix;
  }

  @Override
  public int getItemViewType(int position) {
    return 0;
  }

  /**
   * Creates a MIB object item view for passed object.
   *
   * @param position Which view has to be created
   * @param convertView The previously created view or null if none
   * @param parent The parent view group
   * @return The MIB object item view
   */
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View v = convertView;
    // Only one view type exists, so any recycled view came from the same one-line layout and can
    // be cast to TextView.
    if (v == null) {
      LayoutInflater vi =
          (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      v = vi.inflate(layoutId, parent, false);
    }
    TextView tv = (TextView) v;
    Object item = getItem(position);
    tv.setText((item != null) ? item.toString() : "");
    return v;
  }

  @Override
  public int getViewTypeCount() {
    return 1;
  }

  @Override
  public boolean hasStableIds() {
    return false;
  }

  @Override
  public boolean isEmpty() {
    // The adapter is empty only when there are no filter results and the cursor has neither
    // counted an object nor has more to enumerate.
    return !hasFilterResults() &&
        ((enumerator.count == 0) && !enumerator.objects.hasMoreElements());
  }

}
