/*
 * Feeds a list of CashItem rows to a list view using the view-holder pattern. Each row layout is
 * inflated once, and its four text views are cached in a ViewHolder kept as the view's tag.
 * Recycled rows reuse that holder instead of looking the views up again. Count, items and row text
 * all come from the list given to the constructor, which is held by reference rather than copied.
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

public class CashAdapter extends BaseAdapter {
    Context mContext;
    LayoutInflater inflater;
    private List<CashItem> cashlist = null;
    private ArrayList<CashItem> arraylist;

    public CashAdapter(Context context, List<CashItem> cashlist) {
        mContext = context;
        this.cashlist = cashlist;
        inflater = LayoutInflater.from(mContext);
        // arraylist is a separate snapshot taken at construction, so later changes to cashlist do
        // not reach it. A null list throws here at addAll.
        this.arraylist = new ArrayList<CashItem>();
        this.arraylist.addAll(cashlist);
    }

    public class ViewHolder {
        TextView dateTxt;
        TextView amountTxt;
        TextView cashTxt;
        TextView toSupervisorTxt;
    }

    @Override
    public int getCount() {
        return cashlist.size();
    }

    @Override
    public CashItem getItem(int position) {
        return cashlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so the same item gets a different id if the list is
        // reordered.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        final ViewHolder holder;
        // view is null when no row is available for recycling. Only then is the layout inflated
        // and a new holder built and attached as the tag.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.cash_item, null);
            holder.dateTxt = view.findViewById(R.id.dateTxt);
            holder.amountTxt = view.findViewById(R.id.amountTxt);
            holder.cashTxt = view.findViewById(R.id.cashTxt);
            holder.toSupervisorTxt = view.findViewById(R.id.toSupervisorTxt);
            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Every field passes through Html.fromHtml, so item values may contain markup.
        holder.dateTxt.setText(Html.fromHtml(cashlist.get(position).getDate()));
        holder.amountTxt.setText(Html.fromHtml(cashlist.get(position).getAmount()));
        holder.cashTxt.setText(Html.fromHtml(cashlist.get(position).getCash()));
        holder.toSupervisorTxt.setText(Html.fromHtml(cashlist.get(position).getTo_supervisor()));

        return view;
    }
}
