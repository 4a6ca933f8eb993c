/*
 * Shows supervisor cash entries in a list view, one row per item, with the name, amount, cash and
 * to-supervisor values each parsed as HTML into its own TextView. The four child views are found
 * once per inflated row and cached in a ViewHolder stored in the row's tag, so recycled rows only
 * have their text reset.
 */
package com.zalrelor.fieldmarketer.other;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrelor.fieldmarketer.R;

import java.util.ArrayList;
import java.util.List;

public class SupervisorCashAdapter extends BaseAdapter{
    Context mContext;
    LayoutInflater inflater;
    /**
     * The caller's list reference is kept, and every adapter method reads from it.
     */
    private List<SupervisorCashItem> cashlist = null;
    private ArrayList<SupervisorCashItem> arraylist;
    /**
     * Caches the four TextViews of a row so that recycling avoids repeated lookups.
     */
    public class ViewHolder {
        TextView nameTxt;
        TextView amountTxt;
        TextView cashTxt;
        TextView toSupervisorTxt;
    }
    public SupervisorCashAdapter(Context context, List<SupervisorCashItem> listItems) {
        mContext = context;
        cashlist = listItems;
        inflater = LayoutInflater.from(mContext);
        this.arraylist = new ArrayList<SupervisorCashItem>();
        this.arraylist.addAll(listItems);
    }

    @Override
    public int getCount() {
        return cashlist.size();
    }

    @Override
    public SupervisorCashItem getItem(int position) {
        return cashlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position serves as the id, so ids shift whenever the list's order or size changes.
        return position;
    }

    public View getView(final int position, View view, ViewGroup parent) {
        final ViewHolder holder;
        // No recycled view: inflate supervisor_cash_item and tag it with a new holder; otherwise
        // reuse the holder from the tag.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.supervisor_cash_item, null);
            // Locate the TextViews in supervisor_cash_item.xml
            holder.nameTxt = view.findViewById(R.id.nameTxt);
            holder.amountTxt = view.findViewById(R.id.amountTxt);
            holder.cashTxt = view.findViewById(R.id.cashTxt);
            holder.toSupervisorTxt = view.findViewById(R.id.to_supervisorTxt);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Set the results into TextViews
        holder.nameTxt.setText(Html.fromHtml(cashlist.get(position).getName()));
        holder.amountTxt.setText(Html.fromHtml(cashlist.get(position).getAmount()));
        holder.cashTxt.setText(Html.fromHtml(cashlist.get(position).getCash()));
        holder.toSupervisorTxt.setText(Html.fromHtml(cashlist.get(position).getTo_supervisor()));
        return view;
    }


}
