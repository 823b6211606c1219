/*
 * Shows each sign-in record as one plain TextView row in a RecyclerView. setNewData replaces the
 * list the rows are read from and redraws every row.
 */
package com.calvalix.im.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvalix.im.bean.SignInStatus;

import java.util.List;

public class SignInAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<SignInStatus.RecordsBean> data;

    /**
     * The context argument is not kept; only the list reference is stored, so later changes to
     * that list show after a redraw.
     */
    public SignInAdapter(Context context, List<SignInStatus.RecordsBean> data) {
        this.data = data;
    }

    public void setNewData(List<SignInStatus.RecordsBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows use a bare TextView built in code rather than an inflated layout, which lets
        // onBindViewHolder cast itemView straight to TextView.
        return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Row text is the date, two spaces, the money and 元; a record with money "1.23" ends in "
        // 1.23元".
        SignInStatus.RecordsBean record = data.get(position);
        ((TextView) holder.itemView).setText(record.getDate() + "  " + record.getMoney() + "元");
    }

    @Override
    public int getItemCount() {
        // The list is read directly, so it must not be null.
        return data.size();
    }
}
