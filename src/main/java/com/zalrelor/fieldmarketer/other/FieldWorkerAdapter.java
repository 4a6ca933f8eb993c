/*
 * Feeds a list of FieldWorkerItem rows to a list view using the view-holder pattern. Each row
 * shows name, amount, signups and last signup as HTML. Tapping a row's workerRel starts
 * FieldWorkerCashActivity, passing that worker's id and name as extras. The list given to the
 * constructor is held by reference and drives the count, the items and the row content.
 */
package com.zalrelor.fieldmarketer.other;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrelor.fieldmarketer.R;
import com.zalrelor.fieldmarketer.activity.FieldWorkerCashActivity;

import java.util.ArrayList;
import java.util.List;

public class FieldWorkerAdapter extends BaseAdapter {
    Context mContext;
    LayoutInflater inflater;
    private List<FieldWorkerItem> workerlist = null;
    private ArrayList<FieldWorkerItem> arraylist;

    public FieldWorkerAdapter(Context context, List<FieldWorkerItem> workerlist) {
        mContext = context;
        this.workerlist = workerlist;
        inflater = LayoutInflater.from(mContext);
        this.arraylist = new ArrayList<FieldWorkerItem>();
        // A snapshot copy made at construction, so later changes to workerlist are not reflected
        // here. A null list throws at addAll.
        this.arraylist.addAll(workerlist);
    }

    public class ViewHolder {
        TextView nameTxt;
        TextView amountTxt;
        TextView signupsTxt;
        TextView last_signupTxt;
        RelativeLayout workerRel;
    }

    @Override
    public int getCount() {
        return workerlist.size();
    }

    @Override
    public FieldWorkerItem getItem(int position) {
        return workerlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, not the worker's id from getId.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        final ViewHolder holder;
        // The layout is inflated and the holder built only when no recycled view is passed in.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.field_worker_item, null);
            holder.nameTxt = view.findViewById(R.id.nameTxt);
            holder.amountTxt = view.findViewById(R.id.amountTxt);
            holder.signupsTxt = view.findViewById(R.id.signupsTxt);
            holder.last_signupTxt = view.findViewById(R.id.last_signupTxt);
            holder.workerRel = view.findViewById(R.id.workerRel);

            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.nameTxt.setText(Html.fromHtml(workerlist.get(position).getName()));
        holder.amountTxt.setText(Html.fromHtml(workerlist.get(position).getAmount()));
        holder.signupsTxt.setText(Html.fromHtml(workerlist.get(position).getSignups()));
        holder.last_signupTxt.setText(Html.fromHtml(workerlist.get(position).getLast_signup()));

        // A fresh listener is set on every getView call, including for recycled rows. It replaces
        // the previous listener, so a reused row opens the worker now at this position rather than
        // the one it first showed.
        holder.workerRel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(mContext, FieldWorkerCashActivity.class);
                // The extras use the keys "id" and "name", and the receiving activity must read
                // them under those same keys.
                i.putExtra("id", workerlist.get(position).getId());
                i.putExtra("name", workerlist.get(position).getName());
                // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed when mContext is not an
                // Activity, such as an application context.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(i);
            }
        });

        return view;
    }
}
