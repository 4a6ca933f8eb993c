/*
 * Backs a list view with service entries. Each row shows the entry's name, parsed as HTML, and a
 * delete icon whose tap opens DeleteServiceActivity carrying that entry's id, cid, name and
 * company as extras. Rows are recycled through a ViewHolder kept in the view's tag, so child views
 * are looked up only when a row is first inflated.
 */
package com.zalrelor.fieldmarketer.other;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrelor.fieldmarketer.R;
import com.zalrelor.fieldmarketer.activity.DeleteServiceActivity;

import java.util.ArrayList;
import java.util.List;

public class ServiceAdapter extends BaseAdapter{
    Context mContext;
    LayoutInflater inflater;
    /**
     * The adapter keeps the caller's list reference, so getCount, getItem and getView all read
     * whatever that list holds at the time they run.
     */
    private List<ServiceItem> servicelist = null;
    private ArrayList<ServiceItem> arraylist;
    /**
     * Holds a row's child views so that a recycled row skips findViewById.
     */
    public class ViewHolder {
        TextView txtName;
        ImageView delImv;
    }
    public ServiceAdapter(Context context, List<ServiceItem> listItems) {
        mContext = context;
        servicelist = listItems;
        inflater = LayoutInflater.from(mContext);
        this.arraylist = new ArrayList<ServiceItem>();
        this.arraylist.addAll(listItems);
    }

    @Override
    public int getCount() {
        return servicelist.size();
    }

    @Override
    public ServiceItem getItem(int position) {
        return servicelist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so an item's id changes if items before it are
        // inserted or removed.
        return position;
    }

    public View getView(final int position, View view, ViewGroup parent) {
        final ViewHolder holder;
        // A null view means no recycled row is available, so a new one is inflated and its holder
        // attached as the tag; otherwise the holder is read back from the tag.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.service, null);
            // Locate the views in service.xml
            holder.txtName = view.findViewById(R.id.txtName);
            holder.delImv = view.findViewById(R.id.delImv);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Set the results into TextViews
        holder.txtName.setText(Html.fromHtml(servicelist.get(position).getName()));

		/*OnClick Listener*/
        holder.delImv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(mContext, DeleteServiceActivity.class);
                //Send the clicked item's data to DeleteServiceActivity
                i.putExtra("id", (servicelist.get(position).getId()));
                // All four extras come from the item at the captured position, read when the icon
                // is tapped rather than when the row was bound.
                i.putExtra("cid", (servicelist.get(position).getCid()));
                i.putExtra("name", (servicelist.get(position).getName()));
                i.putExtra("company", (servicelist.get(position).getCompany()));
                // Start DeleteServiceActivity
                mContext.startActivity(i);

            }
        });
        return view;
    }


}
