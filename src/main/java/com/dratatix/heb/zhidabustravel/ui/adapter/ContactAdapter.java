/*
 * Lists contact entries in a RecyclerView and dials on tap. Each row shows an entry's name and
 * value, and a tap on the row opens the dialer with the value as the number. The list given to the
 * constructor is held as is, so later changes to it appear once the caller notifies the adapter.
 */
package com.dratatix.heb.zhidabustravel.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratatix.heb.zhidabustravel.R;
import com.dratatix.heb.zhidabustravel.model.json.ContactBean;

import java.util.List;

public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.ContactViewHolder> {

    private List<ContactBean.ContactListBean> mList;
    private Context mContext;

    public ContactAdapter(Context context, List<ContactBean.ContactListBean> mList) {
        mContext = context;
        this.mList = mList;
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_contact_layout, parent, false);
        return new ContactViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ContactViewHolder holder, final int position) {
        // The name goes to tvPhoto and the value to tvTelName, by the ids bound in the holder.
        holder.tvContactName.setText(mList.get(position).getName());
        holder.tvContactValue.setText(mList.get(position).getValue());

        holder.mRcyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in and places no call,
                // so it needs no call permission.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // The value is read from the list at click time through the position captured at
                // bind; a value of 12345 gives the URI tel:12345.
                Uri data = Uri.parse("tel:" + mList.get(position).getValue().toString());
                intent.setData(data);
                // Starting an activity from a Context that is not an Activity needs
                // FLAG_ACTIVITY_NEW_TASK, so the context passed in is expected to be an Activity.
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields no rows.
        return mList == null ? 0 : mList.size();
    }

    class ContactViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout mRcyLayout;
        private TextView tvContactName;
        private TextView tvContactValue;

        public ContactViewHolder(View itemView) {
            super(itemView);
            mRcyLayout = (RelativeLayout) itemView.findViewById(R.id.rl_contactLayout);
            tvContactName = (TextView) itemView.findViewById(R.id.tvPhoto);
            tvContactValue = (TextView) itemView.findViewById(R.id.tvTelName);
        }
    }
}
