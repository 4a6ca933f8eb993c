/*
 * Feeds a list of FieldWorkerCashItem rows to a list view using the view-holder pattern. The row
 * layout is inflated once per recycled view, and its five text views are cached in a ViewHolder
 * kept as the view's tag. Each row shows date, amount, cash, to_supervisor and company_cash
 * through Html.fromHtml. The list given to the constructor is held by reference and determines the
 * count and the items.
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

public class FieldWorkerCashAdapter extends BaseAdapter {
    Context mContext;
    LayoutInflater inflater;
    private List<FieldWorkerCashItem> cashlist = null;
    private ArrayList<FieldWorkerCashItem> arraylist;

    public FieldWorkerCashAdapter(Context context, List<FieldWorkerCashItem> cashlist) {
        mContext = context;
        this.cashlist = cashlist;
        inflater = LayoutInflater.from(mContext);
        this.arraylist = new ArrayList<FieldWorkerCashItem>();
        // A snapshot copy taken at construction, independent of later changes to cashlist. A null
        // list throws at addAll.
        this.arraylist.addAll(cashlist);
    }

    public class ViewHolder {
        TextView dateTxt;
        TextView amountTxt;
        TextView cashTxt;
        TextView toSupervisorTxt;
        TextView company_cashTxt;
    }

    @Override
    public int getCount() {
        return cashlist.size();
    }

    @Override
    public FieldWorkerCashItem getItem(int position) {
        return cashlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so it shifts whenever rows are inserted or removed before
        // it.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        final ViewHolder holder;
        // view is null only when there is no row to recycle. Only then is the layout inflated and
        // a new holder attached.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.field_worker_cash_item, null);
            holder.dateTxt = view.findViewById(R.id.dateTxt);
            holder.amountTxt = view.findViewById(R.id.amountTxt);
            holder.cashTxt = view.findViewById(R.id.cashTxt);
            holder.toSupervisorTxt = view.findViewById(R.id.toSupervisorTxt);
            holder.company_cashTxt = view.findViewById(R.id.company_cashTxt);
            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.dateTxt.setText(Html.fromHtml(cashlist.get(position).getDate()));
        holder.amountTxt.setText(Html.fromHtml(cashlist.get(position).getAmount()));
        holder.cashTxt.setText(Html.fromHtml(cashlist.get(position).getCash()));
        holder.toSupervisorTxt.setText(Html.fromHtml(cashlist.get(position).getTo_supervisor()));
        // company_cash is the only column not shared with CashAdapter. If the layout lacks
        // company_cashTxt, findViewById returns null and this setText throws.
        holder.company_cashTxt.setText(Html.fromHtml(cashlist.get(position).getCompany_cash()));

        return view;
    }
}
